/*
 * Checks that SafeJSONObject and SafeJSONArray never throw. Unparsable text, missing keys and
 * wrong types give empty strings, zero, false or empty containers. Numeric strings are read as
 * ints, objects taken from an array are the stored ones so writes to them stick, and
 * removeSafeJsonString drops every matching string.
 */
package com.braritor.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeJsonTest {

	@Test
	public void objectGivesEmptyValuesForBadTextMissingKeysAndWrongTypes() {
		SafeJSONObject bad = new SafeJSONObject("<html>Server error</html>");
		// HTML text parses as an empty object, so chained lookups still return empty values.
		assertEquals("", bad.getJSONObject("response").getString("message"));
		assertEquals(0, bad.getJSONObject("response").getJSONArray("channels").length());

		SafeJSONObject row = new SafeJSONObject("{\"response\":{\"p_ChannelID\":\"7\",\"status\":\"1\"}}").getJSONObject("response");
		// The string "7" is read as the int 7.
		assertEquals(7, row.getInt("p_ChannelID"));
		assertEquals("1", row.getString("status"));
		assertEquals(0, row.getInt("status2"));
		assertFalse(row.getBoolean("isChecked"));
		// "status" holds a string, so asking for it as an array or object gives an empty one.
		assertEquals(0, row.getJSONArray("status").length());
		assertEquals("", row.getJSONObject("status").getString("message"));
	}

	@Test
	public void arrayNeverThrowsSharesItsObjectsAndRemovesEveryEqualString() {
		assertEquals(0, new SafeJSONArray("").length());
		assertEquals(0, new SafeJSONArray("General").length());

		SafeJSONArray channels = new SafeJSONArray("[{\"p_CustomChannels\":\"General\"},\"Sports\"]");
		channels.getJSONObject(0).putBoolean("isChecked", true);
		// A second getJSONObject(0) sees the flag set through the first call, so both calls return
		// the same stored object.
		assertTrue(channels.getJSONObject(0).getBoolean("isChecked"));
		// Element 1 is a string, not an object, so it reads as an empty object. Index 5 is past
		// the end and reads as "".
		assertEquals("", channels.getJSONObject(1).getString("p_CustomChannels"));
		assertEquals("", channels.getString(5));

		SafeJSONArray selected = new SafeJSONArray("[\"General\",\"Year 1\",\"General\",\"Sports\"]");
		// Both "General" entries are removed and the remaining strings keep their order.
		assertEquals("[\"Year 1\",\"Sports\"]", selected.removeSafeJsonString("General", selected).toString());
	}
}
