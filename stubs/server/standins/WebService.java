package standins;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the school's web service (ws/*.php on the hosts the app names): in memory,
 * seeded from a settings file (stubs/data/webservice.properties). Every call carries
 * txtClientID/txtClientKey; admin calls carry txtUserName/txtPassword; devices are keyed by
 * txtObjectID. Replies are {"response":{...}}, or {"error":{"message":...}} when refused. It does
 * not push: GCM's delivery is played by handing the app GCM's intent.
 */
final class WebService {

	private static final String BAD_LOGIN = "Username or password is not correct";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final String clientId;
	private final String clientKey;
	private final String adminUser;
	private final String adminPassword;
	private String pin;
	private int lastId;
	/** Channel id -> name. */
	private final Map<String, String> channels = new LinkedHashMap<>();
	/** Device (txtObjectID) -> the channels it subscribes to. */
	private final Map<String, List<String>> devices = new HashMap<>();
	private final List<Alert> alerts = new ArrayList<>();

	private static final class Alert {
		String id;
		String message;
		List<String> channels;
		LocalDateTime sendDate;
	}

	WebService(Path settingsFile) throws IOException {
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
			p.load(in);
		}
		clientId = p.getProperty("client_id");
		clientKey = p.getProperty("client_key");
		adminUser = p.getProperty("admin_user");
		adminPassword = p.getProperty("admin_password");
		pin = p.getProperty("pin");
		for (String name : p.getProperty("channels").trim().split("\\s*,\\s*")) {
			channels.put(nextId(), name);
		}
		// alert.N=channel,channel|message: alerts already sent when the stand-in starts
		for (int n = 1; p.containsKey("alert." + n); n++) {
			String[] alert = p.getProperty("alert." + n).split("\\|", 2);
			add(alert[1], Arrays.asList(alert[0].trim().split("\\s*,\\s*")), now());
		}
	}

	synchronized void handle(Call c, String name) throws IOException {
		if (!clientId.equals(c.param("txtClientID")) || !clientKey.equals(c.param("txtClientKey"))) {
			c.json(200, error("Client ID or key is not correct"));
			return;
		}
		String device = c.param("txtObjectID");
		boolean admin = adminUser.equals(c.param("txtUserName"))
				&& adminPassword.equals(c.param("txtPassword"));
		boolean all = "all".equals(c.param("txtShow"));
		switch (name) {
			case "authenticatepin":
				c.json(200, pin.equals(c.param("txtPin"))
						? response("\"message\":\"Pin successfully authenticate\"")
						: error("Pin code is not correct"));
				return;
			case "authenticateschool":
				c.json(200, admin
						? response("\"status\":\"1\",\"message\":\"School successfully authenticate\"")
						: response("\"status\":\"0\",\"message\":" + Call.q(BAD_LOGIN)));
				return;
			case "device":
			case "listchannel":
			case "listalert":
				// devices name themselves (txtObjectID); the admin screens list the channels and,
				// with txtShow=all, all the alerts
				boolean asAdmin = name.equals("listalert") ? all : name.equals("listchannel") && device == null;
				if (asAdmin ? !admin : device == null) {
					c.json(200, error(asAdmin ? BAD_LOGIN : "Object ID is missing"));
					return;
				}
				List<String> mine = asAdmin ? Collections.<String>emptyList() : channelsOf(device);
				if (name.equals("device")) {
					if (c.param("txtChannels") != null) {
						mine.clear();
						mine.addAll(Call.strings(c.param("txtChannels")));
					}
					c.json(200, response("\"message\":\"Device Installation successfully updated\""));
				} else {
					String list = name.equals("listchannel") ? channelsJson() : alertsJson(asAdmin ? null : mine);
					c.json(200, response(list + ",\"mychannels\":" + Call.q(mine)));
				}
				return;
		}
		if (!admin) {
			c.json(200, error(BAD_LOGIN));
			return;
		}
		switch (name) {
			case "changepin":
				if (!pin.equals(c.param("txtOldPin"))) {
					c.json(200, error("Old pin is not correct"));
					return;
				}
				pin = c.param("txtNewPin");
				c.json(200, response("\"message\":\"Pin successfully changed\""));
				return;
			case "channel":
				String added = c.param("txtCustomChannels");
				if (!channels.containsValue(added)) {
					channels.put(nextId(), added);
				}
				c.json(200, response("\"message\":\"Channel successfully added\"," + channelsJson()));
				return;
			case "editchannel":
				String from = c.param("txtOldChannelsName");
				String to = c.param("txtNewChannelsName");
				boolean found = channels.containsValue(from);
				if (found) {
					channels.replaceAll((id, n) -> n.equals(from) ? to : n);
					for (List<String> list : allChannelLists()) {
						list.replaceAll(n -> n.equals(from) ? to : n);
					}
				}
				c.json(200, response("\"status\":\"" + (found ? "1" : "0") + "\""));
				return;
			case "deletechannel":
				String removed = channels.remove(c.param("txtChannelID"));
				for (List<String> list : allChannelLists()) {
					list.remove(removed);
				}
				c.json(200, response("\"message\":\"Channel successfully deleted\"," + channelsJson()));
				return;
			case "alert":
				Alert alert = find(c.param("txtID"));
				String date = c.param("txtSendDate");
				LocalDateTime sendDate = date == null ? now() : LocalDateTime.parse(date, DATE);
				List<String> toChannels = Call.strings(c.param("txtChannels"));
				if (alert == null) {
					add(c.param("txtMessage"), toChannels, sendDate);
				} else {
					alert.message = c.param("txtMessage");
					alert.channels = new ArrayList<>(toChannels);
					alert.sendDate = sendDate;
				}
				String done = alert == null ? "added" : "updated";
				c.json(200, response("\"message\":\"Alert successfully " + done + "\""));
				return;
			case "deletealert":
				alerts.remove(find(c.param("txtAlertID")));
				c.json(200, response("\"message\":\"Alert successfully deleted\"," + alertsJson(null)));
				return;
		}
		c.json(404, error("Unknown service " + name));
	}

	private String nextId() {
		return String.valueOf(++lastId);
	}

	private static LocalDateTime now() {
		return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
	}

	/** A device's channels; a device not seen before subscribes to every channel. */
	private List<String> channelsOf(String device) {
		return devices.computeIfAbsent(device, d -> new ArrayList<>(channels.values()));
	}

	private List<List<String>> allChannelLists() {
		List<List<String>> lists = new ArrayList<>(devices.values());
		for (Alert alert : alerts) {
			lists.add(alert.channels);
		}
		return lists;
	}

	private void add(String message, List<String> to, LocalDateTime sendDate) {
		Alert alert = new Alert();
		alert.id = nextId();
		alert.message = message;
		alert.channels = new ArrayList<>(to);
		alert.sendDate = sendDate;
		alerts.add(alert);
	}

	private Alert find(String id) {
		for (Alert alert : alerts) {
			if (alert.id.equals(id)) {
				return alert;
			}
		}
		return null;
	}

	private String channelsJson() {
		List<String> list = new ArrayList<>();
		channels.forEach((id, name) -> list.add(
				"{\"p_ChannelID\":" + Call.q(id) + ",\"p_CustomChannels\":" + Call.q(name) + "}"));
		return "\"channels\":[" + String.join(",", list) + "]";
	}

	/**
	 * Alerts, newest first: with mychannels, those already due sent to one of them; with null,
	 * all (p_IsSend "0" for those still scheduled).
	 */
	private String alertsJson(List<String> mychannels) {
		LocalDateTime now = LocalDateTime.now();
		List<Alert> sorted = new ArrayList<>(alerts);
		sorted.sort(Comparator.comparing((Alert a) -> a.sendDate)
				.thenComparing(a -> Integer.parseInt(a.id)).reversed());
		List<String> list = new ArrayList<>();
		for (Alert a : sorted) {
			boolean due = !a.sendDate.isAfter(now);
			if (mychannels != null && (!due || Collections.disjoint(a.channels, mychannels))) {
				continue;
			}
			list.add("{\"p_AlertID\":" + Call.q(a.id) + ",\"p_Message\":" + Call.q(a.message)
					+ ",\"p_Channels\":" + Call.q(Call.q(a.channels)) + ",\"p_SendDate\":"
					+ Call.q(a.sendDate.format(DATE)) + ",\"p_IsSend\":\"" + (due ? "1" : "0") + "\"}");
		}
		return "\"alerts\":[" + String.join(",", list) + "]";
	}

	private static String response(String members) {
		return "{\"response\":{" + members + "}}";
	}

	private static String error(String message) {
		return "{\"error\":{\"message\":" + Call.q(message) + "}}";
	}
}
