package com.braritor.rssfeedreaders;

public class FeedParserFactory {

	// Set by the screens right before getParser; the parser keeps the value it was given.
	public static String feedUrl;

	public static FeedParser getParser(ParserType type) {
		return new FeedParser(feedUrl);
	}
}
