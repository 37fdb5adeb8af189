package standins;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Google Cloud Translation v2 (https://translation.googleapis.com/language/
 * translate/v2): /languages lists stubs/data/translate/languages.properties (names in English);
 * /v2 translates each q to target, as a GET, a form POST, or the client library's gzipped form
 * POST with X-HTTP-Method-Override: GET. Translation is a plain glossary look-up: each word
 * outside markup found in stubs/data/translate/<target>.properties is replaced; markup and
 * unknown words are left as they are. The API key is not checked.
 */
final class TranslateApi {

	private static final Pattern MARKUP_OR_WORD = Pattern.compile("<[^>]*>|\\p{L}+");

	private final Path dir;

	TranslateApi(Path dir) {
		this.dir = dir;
	}

	void handle(Call c) throws IOException {
		List<String> items = new ArrayList<>();
		if (c.path.endsWith("/languages")) {
			new TreeMap<>(load("languages")).forEach((code, name) -> items.add(
					"{\"language\":" + Call.q((String) code) + ",\"name\":" + Call.q((String) name) + "}"));
			c.json(200, "{\"data\":{\"languages\":[" + String.join(",", items) + "]}}");
			return;
		}
		Properties glossary = load(c.param("target"));
		for (String q : c.params("q")) {
			items.add("{\"translatedText\":" + Call.q(translate(q, glossary))
					+ (c.param("source") == null ? ",\"detectedSourceLanguage\":\"en\"}" : "}"));
		}
		c.json(200, "{\"data\":{\"translations\":[" + String.join(",", items) + "]}}");
	}

	private static String translate(String text, Properties glossary) {
		StringBuilder sb = new StringBuilder();
		Matcher m = MARKUP_OR_WORD.matcher(text);
		while (m.find()) {
			String word = m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(glossary.getProperty(word, word)));
		}
		return m.appendTail(sb).toString();
	}

	private Properties load(String name) throws IOException {
		Properties p = new Properties();
		Path file = dir.resolve(name + ".properties");
		if (Files.isRegularFile(file)) {
			try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				p.load(in);
			}
		}
		return p;
	}
}
