/*
 * Checks that JSONUtils turns a map into compact JSON and back into an equal map. It also checks
 * that null or empty input in either direction gives null, not "{}" or an empty map.
 */
package com.belnotec.rgs.client.utils;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class JSONUtilsTest {

	@Test
	public void mapToJSONAndBack() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dept", "sales");
		String json = JSONUtils.getJSONFromMap(map);
		assertEquals("{\"dept\":\"sales\"}", json);
		assertEquals(map, JSONUtils.getMapsFromJSON(json));
	}

	@Test
	public void nullForNullOrEmpty() {
		assertNull(JSONUtils.getJSONFromMap(null));
		assertNull(JSONUtils.getJSONFromMap(new HashMap<String, Object>()));
		assertNull(JSONUtils.getMapsFromJSON(null));
		assertNull(JSONUtils.getMapsFromJSON(""));
	}
}
