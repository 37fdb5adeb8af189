package standins;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stands in for the school's web site (www.school-site.example: feeds, pages, images), and for
 * any other host a run or a test gives files for: serves the files of a folder laid out as
 * <host>/<path>; a folder path serves its index.html. A file here wins over the API stand-ins
 * for the same host and path (e.g. an RSS feed at the Google Calendar URL).
 */
final class SchoolSite {

	private final Path root;

	SchoolSite(Path root) {
		this.root = root.toAbsolutePath().normalize();
	}

	/** Answers the call with the file for its host and path; false when there is none. */
	boolean serve(Call call) throws IOException {
		Path hostDir = root.resolve(call.host);
		Path file = hostDir.resolve(call.path.substring(1)).normalize();
		if (Files.isDirectory(file)) {
			file = file.resolve("index.html");
		}
		if (call.host.isEmpty() || !file.startsWith(hostDir) || !Files.isRegularFile(file)) {
			return false;
		}
		call.reply(200, type(file.getFileName().toString()), Files.readAllBytes(file));
		return true;
	}

	private static String type(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			// Feeds go out as HTML: the app reads them with Jsoup.connect(..).get(), whose HTML
			// parser (chosen for any non-XML type) its parsing relies on (lower-case <pubdate>,
			// <lastbuilddate>); its SAX feed parser does not look at the type.
			case "rss":
			case "html":
				return "text/html; charset=UTF-8";
			case "png":
				return "image/png";
			case "jpg":
				return "image/jpeg";
			case "pdf":
				return "application/pdf";
			case "ics":
				return "text/calendar; charset=UTF-8";
			default:
				return "text/plain; charset=UTF-8";
		}
	}
}
