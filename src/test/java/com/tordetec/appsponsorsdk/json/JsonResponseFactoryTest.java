/*
 * Checks JsonResponseFactory on both the cached ad response and the external args: missing fields
 * read as defaults, only videoStateTrack keys count as track URLs, and malformed input raises
 * ParseException from both methods.
 */
package com.tordetec.appsponsorsdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseFactoryTest {
	private final JsonResponseFactory factory = new JsonResponseFactory();

	@Test
	public void missingFieldsReadAsTheirDefaults() throws ParseException {
		// width given as the string "300" still reads as the int 300; the absent fields read as
		// 200, "both" and "".
		AdMetadataObject ad = factory.parseCachedResponse("{\"width\":\"300\"}");
		assertEquals(300, ad.getWidth());
		assertEquals(200, ad.getHeight());
		assertEquals("both", ad.getOrientation());
		assertEquals("", ad.getHtml());
		assertEquals("", ad.getWinUrl());
		ExternalArgsObject args = factory.parseExternalArgs("{}");
		assertEquals(500, args.getVastMaxLatency());
		assertEquals(0, args.getVastDuration());
		assertEquals(0, args.getVoxelCampaignId());
		assertEquals("", args.getVastMediaFile());
	}

	@Test
	public void trackUrlsAreTheKeysWithTheTrackPrefix() throws ParseException {
		JSONObject tracks = factory.parseExternalArgs("{\"vast_track_url_videoStateTrack25\":\"a\","
				+ "\"vast_track_url_videoStateTrack75\":\"b\",\"vast_track_url_end\":\"c\",\"vast_duration\":30}").getTrackUrls();
		// Only the two keys starting with vast_track_url_videoStateTrack are kept;
		// vast_track_url_end and vast_duration are left out.
		assertEquals(2, tracks.length());
		assertEquals("a", tracks.optString("vast_track_url_videoStateTrack25"));
		assertEquals("b", tracks.optString("vast_track_url_videoStateTrack75"));
	}

	@Test
	public void malformedAnswersRaiseParseException() {
		// Empty text, non-JSON, an array instead of an object and a cut-off object; fail(answer)
		// names any input that parsed.
		for (String answer : new String[] { "", "not json", "[1, 2]", "{\"html\":" }) {
			try {
				factory.parseCachedResponse(answer);
				fail(answer);
			} catch (ParseException expected) {
			}
			try {
				factory.parseExternalArgs(answer);
				fail(answer);
			} catch (ParseException expected) {
			}
		}
	}
}
