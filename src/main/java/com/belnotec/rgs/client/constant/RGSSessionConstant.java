/*
 * Session attribute names shared by the servlets: the login ones are filled after token
 * validation, the register ones are read before registering.
 */
package com.belnotec.rgs.client.constant;

public class RGSSessionConstant {

	public static final String SESSION_RGS_LOGINNAME = "rgs_loginname";

	public static final String SESSION_RGS_LANG = "rgs_lang";
	
	public static final String SESSION_RGS_ATTRIBUTE_MAP = "rgs_attribute_map";
	
	public static final String SESSION_RGS_REGISTER_LOGINNAME = "rgs_register_loginname";
	
	public static final String SESSION_RGS_REGISTER_ATTRIBUTE_MAP = "rgs_register_attribute_map";

}
