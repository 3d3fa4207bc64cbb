package com.belnotec.rgs.client.constant;

import com.belnotec.rgs.client.utils.ConfigLoader;

public class ConfigPathConstant {
	
	/**
	 * rgs server name
	 */
	public static final String CONFIG_RGSSERVERNAME = (String) ConfigLoader.getInstance().getProperties("/rgsClient.properties").get("rgs.rgsServerName");
	
	/**
	 * rgs client ID
	 */
	public static final String CONFIG_RGSCLIENTID = (String) ConfigLoader.getInstance().getProperties("/rgsClient.properties").get("rgs.rgsClientId");
	
	/**
	 * rgs key
	 */
	public static final String CONFIG_RGSKEY = (String) ConfigLoader.getInstance().getProperties("/rgsClient.properties").get("rgs.rgsKey");
	
	
	/**
	 * back url when validate failed
	 */
	public static final String CONFIG_BACKURL = (String) ConfigLoader.getInstance().getProperties("/rgsClient.properties").get("rgs.backURL");

	/**
	 * hosts besides this one that a service may name, comma-separated
	 */
	public static final String CONFIG_SERVICEHOSTS = (String) ConfigLoader.getInstance().getProperties("/rgsClient.properties").get("rgs.serviceHosts");

}
