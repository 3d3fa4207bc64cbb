package com.belnotec.rgs.client.utils;

import com.belnotec.rgs.client.constant.ConfigPathConstant;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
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

	/**
	 * whether the url's host is this request's own or one in rgs.serviceHosts
	 */
	public static boolean isServiceHost(HttpServletRequest request, String url) {
		try {
			String host = new URI(url).getHost();
			return host != null && (host.equalsIgnoreCase(request.getServerName())
					|| ArrayUtils.contains(StringUtils.split(StringUtils.defaultString(ConfigPathConstant.CONFIG_SERVICEHOSTS).toLowerCase(), ", "), host.toLowerCase()));
		} catch (URISyntaxException e) {
			return false;
		}
	}
}
