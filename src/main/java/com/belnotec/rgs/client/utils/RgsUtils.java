package com.belnotec.rgs.client.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class RgsUtils {

	/**
	 * the first address of X-Forwarded-For, else the remote address
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (StringUtils.isEmpty(ip)) {
			return request.getRemoteAddr();
		}
		return ip.split(",")[0].trim();
	}
}
