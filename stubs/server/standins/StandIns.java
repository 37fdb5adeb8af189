package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for every server the app reaches, in one process on 127.0.0.1 ports 80 (HTTP) and
 * 443 (HTTPS); stubs/hosts points the host names at this machine. One handler serves them all:
 * a file of the school's web site for the request's host and path first (SchoolSite), then by
 * path: /ws/*.php the school's web service (WebService), /calendar/v3/ Google Calendar
 * (CalendarApi), /language/translate/v2 Google Translate (TranslateApi), /oauth/ and /1.1/
 * Twitter (TwitterApi).
 *
 * HTTPS uses stubs/server.p12 (password changeit); the app's JVM trusts stubs/truststore.p12.
 * Both were made with these commands, run in stubs/ (each wrapped here; the SAN value has no
 * spaces and lists the names of stubs/hosts):
 *   keytool -genkeypair -alias standins -keyalg RSA -keysize 2048 -startdate 2020/01/01 -validity 9125
 *     -dname CN=standins -ext SAN=dns:www.portal.example,dns:www.school-app.example,
 *     dns:www.alerts-service.example,dns:www.apps.example,dns:www.backend-host.example,
 *     dns:www.app-service.example,dns:ws-host.example,dns:www.school-site.example,
 *     dns:www.googleapis.com,dns:translation.googleapis.com,dns:api.twitter.com
 *     -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
 *   keytool -exportcert -alias standins -keystore server.p12 -storepass changeit -rfc -file /tmp/standins.crt
 *   keytool -importcert -noprompt -alias standins -file /tmp/standins.crt -keystore truststore.p12
 *     -storetype PKCS12 -storepass changeit
 */
public final class StandIns implements Closeable {

	private static StandIns running;

	private final Path dataDir;
	private final Path siteDir;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpServer http;
	private final HttpsServer https;
	private final SchoolSite site;
	private final WebService webService;
	private final CalendarApi calendar;
	private final TranslateApi translate;
	private final TwitterApi twitter = new TwitterApi();

	/**
	 * Starts the stand-ins, or returns the running ones if they were started with the same
	 * folders (their state is kept; close() then start() again for a fresh web service). The
	 * keystore is read from the folder named by the system property stubs.dir (default "stubs").
	 */
	public static synchronized StandIns start(Path dataDir, Path siteDir) throws Exception {
		if (running != null) {
			if (running.dataDir.equals(dataDir) && running.siteDir.equals(siteDir)) {
				return running;
			}
			running.close();
		}
		running = new StandIns(dataDir, siteDir);
		return running;
	}

	/**
	 * Args: data folder (default stubs/data), site folder (default <data folder>/site). From the
	 * project folder: mvn -q -B test-compile exec:java -Dexec.classpathScope=test
	 * -Dexec.mainClass=standins.StandIns -Dexec.arguments=stubs/data (not -Dexec.args: pom.xml's
	 * android-build exec execution would take it as its command line).
	 */
	public static void main(String[] args) throws Exception {
		Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/data");
		start(dataDir, args.length > 1 ? Paths.get(args[1]) : dataDir.resolve("site"));
		System.out.println("Stand-ins listening on 127.0.0.1:80 and 127.0.0.1:443 (data " + dataDir + ")");
		Thread.currentThread().join();
	}

	private StandIns(Path dataDir, Path siteDir) throws Exception {
		this.dataDir = dataDir;
		this.siteDir = siteDir;
		site = new SchoolSite(siteDir);
		webService = new WebService(dataDir.resolve("webservice.properties"));
		calendar = new CalendarApi(dataDir.resolve("calendar-events.txt"));
		translate = new TranslateApi(dataDir.resolve("translate"));

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(
				Paths.get(System.getProperty("stubs.dir", "stubs"), "server.p12").toFile())) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", this::handle);
			server.setExecutor(executor);
			server.start();
		}
	}

	@Override
	public void close() {
		synchronized (StandIns.class) {
			http.stop(0);
			https.stop(0);
			executor.shutdownNow();
			if (running == this) {
				running = null;
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call(exchange);
			String path = call.path;
			if (site.serve(call)) {
				return;
			}
			if (path.startsWith("/ws/") && path.endsWith(".php")) {
				webService.handle(call, path.substring(4, path.length() - 4));
			} else if (path.startsWith("/calendar/v3/calendars/") && path.endsWith("/events")) {
				calendar.handle(call);
			} else if (path.startsWith("/language/translate/v2")) {
				translate.handle(call);
			} else if (path.startsWith("/oauth/") || path.startsWith("/1.1/")) {
				twitter.handle(call);
			} else {
				call.reply(404, "text/plain; charset=UTF-8", "Not found: " + call.host + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}
}
