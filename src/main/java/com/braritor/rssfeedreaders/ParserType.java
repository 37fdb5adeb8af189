/*
 * Names the feed parser kinds; ANDROID_SAX is the only constant.
 */
package com.braritor.rssfeedreaders;

public enum ParserType {
	ANDROID_SAX
}
