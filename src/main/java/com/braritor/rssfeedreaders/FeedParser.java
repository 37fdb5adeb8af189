/*
 * Downloads the feed at feedUrl, parses it into a DOM and turns each item element into a Message
 * using XMLParser.getValue. Instances come from FeedParserFactory through the package-private
 * constructor. Any network or parse failure is rethrown unchecked, so the caller gets either the
 * whole list or an exception, never a partial list.
 */
package com.braritor.rssfeedreaders;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the items of an RSS feed. A calendar item also carries startDate and endDate, written in
 * the calendar format; the start is the item's date.
 */
public class FeedParser {

	private final String feedUrl;

	FeedParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public List<Message> parse() {
		List<Message> messages = new ArrayList<Message>();
		XMLParser xmlParser = new XMLParser();
		try {
			InputStream in = new URL(feedUrl).openStream();
			Document doc;
			try {
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				// Closes the stream even when parsing fails.
				in.close();
			}
			// getElementsByTagName searches the whole document, so items at any depth are read, in
			// document order.
			NodeList items = doc.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				Message message = new Message();
				message.setTitle(xmlParser.getValue(item, "title"));
				message.setLink(xmlParser.getValue(item, "link"));
				message.setDescription(xmlParser.getValue(item, "description"));
				message.setDate(xmlParser.getValue(item, "pubDate"));
				String startDate = xmlParser.getValue(item, "startDate");
				// Only a non-empty startDate replaces the pubDate just set and causes endDate to
				// be read; otherwise endDate stays null.
				if (startDate.length() > 0) {
					message.setStartDate(startDate);
					message.setEndDate(xmlParser.getValue(item, "endDate"));
				}
				messages.add(message);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return messages;
	}
}
