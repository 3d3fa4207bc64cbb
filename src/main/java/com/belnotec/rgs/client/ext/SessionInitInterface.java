/*
 * Declares one callback that receives the current servlet request and response so an
 * implementation can set up session state.
 */
package com.belnotec.rgs.client.ext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 初始化Session环境。
 */
public interface SessionInitInterface {

	public void init(HttpServletRequest request,
			HttpServletResponse response);
	
}
