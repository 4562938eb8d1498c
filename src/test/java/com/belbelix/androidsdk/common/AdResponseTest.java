/*
 * Builds Apache HTTP responses by hand, runs them through AdResponse.createFromHttpResponse and
 * processResponse, and checks the parsed fields. The configuration tests depend on processResponse
 * handing a filled answer's dynamicConfiguration to DynamicConfiguration, whose state is static
 * and kept in preferences, so setUp initializes it on the application before each test.
 */
package com.belbelix.androidsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbelix.androidsdk.common.DynamicConfiguration.Settings;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How an ad server answer is read, and the server configuration it may carry. */
@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {

	/**
	 * Template with two %s slots: the placement's dynamicLayout value, then extra top-level
	 * members that must start with a comma.
	 */
	private static final String FILLED = "{'code':200,'message':'OK','isFilled':true,'requestId':'r1',"
			+ "'placement':{'name':'p','dynamicLayout':%s},'ads':[{'json':{}}]%s}";

	@Before
	public void setUp() {
		DynamicConfiguration.initialize(RuntimeEnvironment.getApplication());
	}

	private static AdResponse parse(int status, String body) throws Exception {
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, status, "Status " + status));
		// Single quotes become double quotes so the test JSON stays readable; any quote inside a
		// value is swapped too.
		response.setEntity(new StringEntity(body.replace('\'', '"'), "UTF-8"));
		AdResponse adResponse = AdResponse.createFromHttpResponse(response);
		// processResponse is called here so any configuration in the body is applied as part of
		// parsing.
		adResponse.processResponse();
		return adResponse;
	}

	/** A filled answer carrying configuration, which processResponse hands to DynamicConfiguration. */
	private static void configure(String configuration) throws Exception {
		parse(200, String.format(FILLED, "null", ",'dynamicConfiguration':" + configuration));
	}

	@Test
	public void readsAFilledAnswer() throws Exception {
		AdResponse filled = parse(200, String.format(FILLED, "{'widget':'View'}", ""));
		assertTrue(filled.isValid());
		assertTrue(filled.isFilled());
		assertEquals("r1", filled.getRequestID());
		assertEquals(1, filled.getJSONSlots().length());
		assertEquals("View", filled.getDynamicLayout().getString("widget"));

		// A dynamicLayout that is a string instead of an object gives null, not an error.
		assertNull(parse(200, String.format(FILLED, "'not a layout'", "")).getDynamicLayout());
	}

	@Test
	public void readsAnAnswerWithNoAds() throws Exception {
		AdResponse empty = parse(200, "{'code':204,'message':'No ads','isFilled':false,'requestId':'r2'}");
		assertTrue(empty.isValid());
		assertFalse(empty.isFilled());
		assertEquals("No ads", empty.getMessage());
		// An unfilled answer gives no slots at all, not an empty array.
		assertNull(empty.getJSONSlots());
	}

	@Test
	public void readsErrorAnswers() throws Exception {
		// A 500 with a JSON body is still parsed: message and code come from the body, but the
		// answer is not valid.
		AdResponse error = parse(500, "{'code':500,'message':'boom'}");
		assertFalse(error.isValid());
		assertEquals("boom", error.getMessage());
		assertEquals(500, error.getCode());

		// An empty body, a non-JSON body and JSON without a message must all throw; only the empty
		// body's message is checked, and it is the status line.
		for (String body : new String[] {"", "<html>Bad gateway</html>", "{'code':502}"}) {
			try {
				parse(502, body);
				fail(body);
			} catch (Exception expected) {
				if (body.isEmpty()) {
					assertEquals("HTTP/1.1 502 Status 502", expected.getMessage());
				}
			}
		}
	}

	@Test
	public void keepsOnlyANewerConfiguration() throws Exception {
		// Version 0 means nothing has been stored yet.
		assertEquals(0, DynamicConfiguration.getVersion());
		configure("{'VERSION':3,'p':{'frequency':'7'},'skipped':'text'}");
		configure("{'VERSION':3,'p':{'frequency':'8'}}");
		configure("{'VERSION':2,'p':{'frequency':'9'}}");
		configure("{'p':{'frequency':'10'}}");
		// Version 3 with frequency 7 is kept, even with the non-object member skipped; the second
		// has the same version, the third a lower one and the fourth none, so all three are
		// ignored and 7 remains.
		assertEquals(7, DynamicConfiguration.getInt("p", Settings.FREQUENCY));

		// Kept in the preferences: a new start reads it back.
		DynamicConfiguration.initialize(RuntimeEnvironment.getApplication());
		assertEquals(3, DynamicConfiguration.getVersion());
		assertEquals(7, DynamicConfiguration.getInt("p", Settings.FREQUENCY));
	}

	@Test
	public void fallsBackToDefaults() throws Exception {
		configure("{'VERSION':1,'p':{'first':'x','frequency':'2'}}");
		// The three-argument form gives the placement's value when it parses, otherwise the
		// fallback, except that a fallback of -1 gives the built-in default: unknown placement q
		// yields 9 with fallback 9 but 5 with -1, and the unparsable first of p yields 1.
		assertEquals(2, DynamicConfiguration.getInt("p", Settings.FREQUENCY, 9));
		// The two-argument form gives -1 when the value does not parse as a number.
		assertEquals(-1, DynamicConfiguration.getInt("p", Settings.FIRST));
		assertEquals(1, DynamicConfiguration.getInt("p", Settings.FIRST, -1));
		assertEquals(9, DynamicConfiguration.getInt("q", Settings.FREQUENCY, 9));
		assertEquals(5, DynamicConfiguration.getInt("q", Settings.FREQUENCY, -1));
		assertEquals("ERROR", DynamicConfiguration.getDefaultString(Settings.LOGGER));
		// The LOGGER default is text, so reading it as a number gives -1.
		assertEquals(-1, DynamicConfiguration.getDefaultInt(Settings.LOGGER));
	}
}
