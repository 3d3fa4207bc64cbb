package com.belnotec.rgs.client.utils;

import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class JSONUtils {
	
	public static final Map<String,Object> getMapsFromJSON(String jsonStr){
		Map<String, Object>  map = null;
		if(StringUtils.isEmpty(jsonStr)){
			return null;
		}
		JSONObject jasonObject = JSONObject.fromObject(jsonStr);
		// JSONObject implements Map, so the parsed object is returned directly.
		map = (Map<String, Object>)jasonObject;
		return map;
	}

	public static final String getJSONFromMap(Map<String, Object> attributeMap) {
		// Null or empty maps return null, not an empty JSON object.
		if(attributeMap==null || attributeMap.size()==0){
			return null;
		}
		JSONObject jasonObject  = JSONObject.fromObject(attributeMap);
		return jasonObject.toString();
	}
	
}
