/*
 * Checks that PopupAdOptions keeps only certain public options, reads zone type and precache from
 * setOptions, and holds keywords apart from the options.
 */
package com.tordetec.appsponsorsdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PopupAdOptionsTest {

	@Test
	public void keepsOnlyTheListedOptionsAndKeywordsApart() {
		PopupAdOptions options = new PopupAdOptions();
		assertEquals("1", options.getZoneType());
		assertFalse(options.isPrecache());
		options.setPublicOption("yob", "1990");
		options.setPublicOption("zone_type", "2");
		options.setPublicOption("color", "red");
		// gender with a null value is absent from the result below.
		options.setPublicOption("gender", null);
		options.setKeywords("sport");
		Map<String, Object> map = new HashMap<>();
		map.put("city", "Oslo");
		map.put("precache_at_init", "TRUE");
		map.put("flavour", "mint");
		options.setOptions(map);

		// Only yob and city survive; color, flavour, gender and zone_type are dropped, and
		// zone_type set as a public option leaves the zone type at "1".
		assertEquals(Map.of("yob", "1990", "city", "Oslo"), options.getPublicOptions());
		assertEquals("1", options.getZoneType());
		// precache_at_init given as "TRUE" turns precache on.
		assertTrue(options.isPrecache());
		assertEquals("sport", options.getKeywords());

		options.setOptions(Map.of("zone_type", "2"));
		assertEquals("2", options.getZoneType());
		options.setOptions(Map.of("zone_type", "3"));
		// "3" is not kept and the zone type goes back to "1", while "2" was accepted.
		assertEquals("1", options.getZoneType());
	}
}
