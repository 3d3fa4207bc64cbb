/*
 * Converts between JSON text and maps using json-lib, returning null rather than converting empty
 * input.
 */
package com.belnotec.rgs.client.utils;

import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class JSONUtils {
	
	public static final Map<String,Object> getMapsFromJSON(String jsonStr){
		if(StringUtils.isEmpty(jsonStr)){
			return null;
		}
		// JSONObject implements Map, so the parsed object is returned directly as the map.
		return JSONObject.fromObject(jsonStr);
	}

	public static final String getJSONFromMap(Map<String, Object> attributeMap) {
		// A null or empty map gives null rather than the text "{}".
		if(attributeMap==null || attributeMap.size()==0){
			return null;
		}
		return JSONObject.fromObject(attributeMap).toString();
	}
	
}
