package standins;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Twitter API as twitter4j 3.0.6 calls it (https://api.twitter.com): a sign-in
 * service with OAuth 1.0a request_token, authorize (no sign-in page: it sends the browser straight
 * back to the oauth_callback with oauth_token and oauth_verifier, or shows the verifier as a PIN
 * when there is no callback), access_token (checks the verifier), and 1.1/statuses/update.json,
 * which answers the status it was sent. Signatures are not checked.
 */
final class TwitterApi {

	private static final DateTimeFormatter CREATED_AT =
			DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

	private int last;
	/** Request token -> its oauth_callback; request token -> its oauth_verifier once authorized. */
	private final Map<String, String> callbacks = new HashMap<>();
	private final Map<String, String> verifiers = new HashMap<>();

	synchronized void handle(Call c) throws IOException {
		// twitter4j sends oauth_token in the Authorization header, oauth_callback and
		// oauth_verifier in the body
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(c.header("Authorization")));
		while (m.find()) {
			c.params.putIfAbsent(m.group(1), List.of(URLDecoder.decode(m.group(2), StandardCharsets.UTF_8)));
		}
		String token = c.param("oauth_token");
		switch (c.path) {
			case "/oauth/request_token":
				String requestToken = "standin-request-" + ++last;
				callbacks.put(requestToken, c.param("oauth_callback"));
				form(c, "oauth_token=" + requestToken + "&oauth_token_secret=standin-request-secret"
						+ "&oauth_callback_confirmed=true");
				return;
			case "/oauth/authorize":
			case "/oauth/authenticate":
				if (!callbacks.containsKey(token)) {
					c.reply(401, "text/plain; charset=UTF-8", "Invalid request token");
					return;
				}
				String callback = callbacks.get(token);
				String verifier = "standin-verifier-" + ++last;
				verifiers.put(token, verifier);
				if (callback == null || callback.equals("oob")) {
					// no callback: the page shows the PIN (the verifier) to type into the app
					c.reply(200, "text/html; charset=UTF-8", "<html><body>PIN " + verifier + "</body></html>");
				} else {
					c.redirect(callback + (callback.contains("?") ? "&" : "?") + "oauth_token="
							+ URLEncoder.encode(token, StandardCharsets.UTF_8) + "&oauth_verifier=" + verifier);
				}
				return;
			case "/oauth/access_token":
				if (!verifiers.containsKey(token) || !verifiers.get(token).equals(c.param("oauth_verifier"))) {
					c.reply(401, "text/plain; charset=UTF-8", "Invalid request token");
					return;
				}
				verifiers.remove(token);
				callbacks.remove(token);
				form(c, "oauth_token=1-standin-access-" + ++last + "&oauth_token_secret=standin-access-secret"
						+ "&user_id=1&screen_name=school");
				return;
			case "/1.1/statuses/update.json":
				long id = ++last;
				String status = String.valueOf(c.param("status"));
				c.json(200, "{\"created_at\":" + Call.q(ZonedDateTime.now(ZoneOffset.UTC).format(CREATED_AT))
						+ ",\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":" + Call.q(status)
						+ ",\"source\":\"web\",\"truncated\":false"
						+ ",\"user\":{\"id\":1,\"id_str\":\"1\",\"name\":\"School\",\"screen_name\":\"school\"}}");
				return;
		}
		c.json(404, "{\"errors\":[{\"message\":\"Sorry, that page does not exist\",\"code\":34}]}");
	}

	private static void form(Call c, String body) throws IOException {
		c.reply(200, "text/html; charset=utf-8", body);
	}
}
