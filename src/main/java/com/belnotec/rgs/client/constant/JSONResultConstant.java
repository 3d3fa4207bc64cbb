/*
 * Code strings that the rgs server's JSON replies are compared against.
 */
package com.belnotec.rgs.client.constant;

public class JSONResultConstant {

	public static String RETURNCODE_SUCCESS = "success";

	public static String RETURNCODE_FAILED = "failed";
}
