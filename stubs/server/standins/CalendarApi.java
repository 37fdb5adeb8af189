package standins;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Google Calendar API v3 events list (GET
 * https://www.googleapis.com/calendar/v3/calendars/{id}/events?timeMin=..&maxResults=..): the
 * events of a data file (stubs/data/calendar-events.txt, one "start | end | summary |
 * description" a line) that start at or after timeMin, at most maxResults, in start order.
 */
final class CalendarApi {

	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

	private final Path eventsFile;

	CalendarApi(Path eventsFile) {
		this.eventsFile = eventsFile;
	}

	void handle(Call c) throws IOException {
		String timeMin = c.param("timeMin");
		long from = timeMin == null ? Long.MIN_VALUE : OffsetDateTime.parse(timeMin).toEpochSecond();
		int max = c.param("maxResults") == null ? 250 : Integer.parseInt(c.param("maxResults"));
		List<String[]> events = new ArrayList<>();
		for (String line : Files.readAllLines(eventsFile, StandardCharsets.UTF_8)) {
			String[] event = line.split("\\s*\\|\\s*");
			if (!line.startsWith("#") && event.length == 4 && start(event[0]).toEpochSecond() >= from) {
				events.add(event);
			}
		}
		events.sort((a, b) -> start(a[0]).compareTo(start(b[0])));
		List<String> items = new ArrayList<>();
		for (String[] e : events.subList(0, Math.min(max, events.size()))) {
			String id = "standin" + Math.abs((e[0] + e[2]).hashCode());
			items.add("{\"kind\":\"calendar#event\",\"id\":" + Call.q(id) + ",\"status\":\"confirmed\""
					+ ",\"htmlLink\":" + Call.q("https://www.google.com/calendar/event?eid=" + id)
					+ ",\"summary\":" + Call.q(e[2]) + ",\"description\":" + Call.q(e[3])
					+ ",\"start\":" + time(e[0]) + ",\"end\":" + time(e[1]) + "}");
		}
		c.json(200, "{\"kind\":\"calendar#events\",\"summary\":\"School calendar\",\"items\":["
				+ String.join(",", items) + "]}");
	}

	/** "2025-06-02", "2025-06-02T18:00", "+3" or "+3T18:00" (days from today), in this zone. */
	private static ZonedDateTime start(String when) {
		String[] parts = when.split("T");
		LocalDate date = parts[0].matches("[+-]\\d+")
				? LocalDate.now().plusDays(Integer.parseInt(parts[0])) : LocalDate.parse(parts[0]);
		LocalTime time = parts.length > 1 ? LocalTime.parse(parts[1]) : LocalTime.MIDNIGHT;
		return ZonedDateTime.of(date, time, ZoneId.systemDefault());
	}

	/** {"date":..} for an all-day event, {"dateTime":..} otherwise. */
	private static String time(String when) {
		ZonedDateTime t = start(when);
		return when.contains("T")
				? "{\"dateTime\":" + Call.q(t.format(DATE_TIME)) + "}"
				: "{\"date\":" + Call.q(t.toLocalDate().toString()) + "}";
	}
}
