/*
 * Completes a single sign-on arrival: it sends the request's token to the rgs server's /validate
 * endpoint in a signed HTTPS POST and, on success, stores the returned login name, language and
 * attribute map in the session. It then runs the class named by the sessionInitClassPath context
 * parameter so the host application can build its own session. Finally it redirects to the service
 * URL when RgsUtils.isServiceHost accepts it, else to the web root. A failed validation, or an
 * exception inside the parsing step, also ends at the web root.
 */
package com.belnotec.rgs.client.core;

import com.belnotec.rgs.client.constant.ConfigPathConstant;
import com.belnotec.rgs.client.constant.JSONResultConstant;
import com.belnotec.rgs.client.constant.RGSSessionConstant;
import com.belnotec.rgs.client.ext.SessionInitInterface;
import com.belnotec.rgs.client.utils.HttpClientUtils;
import com.belnotec.rgs.client.utils.MD5Util;
import com.belnotec.rgs.client.utils.RgsUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class RgsAutoLoginServlet extends HttpServlet {

	private static final long serialVersionUID = -8285977190436493685L;

	private Logger logger = Logger.getLogger(RgsAutoLoginServlet.class);

	/**
	 * GET is handled exactly like POST, so the auto-login link can be followed by a plain
	 * redirect.
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// get rgs client remote ip
		String remoteIp = RgsUtils.getIpAddr(request);

		// get rgs client request timestamp
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());

		logger.debug("rgs auto login start!");

		// get request parameters
		String token = request.getParameter("token");
		String service = request.getParameter("service");
		// The service parameter arrives URL-encoded, as RgsRegisterServlet builds it, so it is
		// decoded once here before it serves as a redirect target.
		service = URLDecoder.decode(service, "UTF-8");
		String lang = request.getParameter("lang");

		// Earlier login state is dropped before validating, so a failed or erroring validation
		// leaves no login name from a previous arrival in the session.
		HttpSession httpSession = request.getSession();
		httpSession.removeAttribute(RGSSessionConstant.SESSION_RGS_LOGINNAME);
		httpSession.removeAttribute(RGSSessionConstant.SESSION_RGS_LANG);
		httpSession.removeAttribute(RGSSessionConstant.SESSION_RGS_ATTRIBUTE_MAP);

		logger.debug("rgs client validate token:" + token);

		// get rgs service api URL
		String rgsURL = ConfigPathConstant.CONFIG_RGSSERVERNAME;

		// req params
		Map<String, String> parametersMap = new HashMap<String, String>();
		parametersMap.put("token", token);
		parametersMap.put("remoteIp", remoteIp);
		parametersMap.put("timestamp", timestamp);
		// get client id
		String clientId = ConfigPathConstant.CONFIG_RGSCLIENTID;
		parametersMap.put("clientId", clientId);

		// get rgs key
		String rgsKey = ConfigPathConstant.CONFIG_RGSKEY;

		// generate signiture
		String signitureOriginalStr = "clientId=" + clientId + "&token=" + token + "&remoteIp=" + remoteIp + "&timestamp=" + timestamp + "&key="
				+ rgsKey;

		// The sign is the MD5 of the fields joined in the fixed order clientId, token, remoteIp,
		// timestamp, with the key appended last; changing that order or the field names changes
		// the sign for the same values, while only the sign and not the key is sent.
		String signiture = MD5Util.MD5(signitureOriginalStr);
		parametersMap.put("sign", signiture);

		// the key part is left out of the log
		logger.debug("signitureOriginalStr:" + signitureOriginalStr.substring(0, signitureOriginalStr.lastIndexOf("&key=")));
		logger.debug("signiture:" + signiture);

		// call
		String jsonResult = HttpClientUtils.URLPostHttps(rgsURL + "/validate", parametersMap);
		logger.debug("response jsonResult:" + jsonResult);
		String webAppRootURL = HttpClientUtils.getWebRootURL(request);
		try {

			// Parsing and everything after it sit inside the try, so malformed JSON, a missing
			// class or a failing init all fall through to a redirect to the web root.
			JSONObject jsonResultObj = JSONObject.fromObject(jsonResult);

			// result code
			String code = (String) jsonResultObj.get("code");

			// if success
			if (JSONResultConstant.RETURNCODE_SUCCESS.equals(code)) {

				String loginname = (String) jsonResultObj.get("result");
				Map<String, Object> attribute_map = null;

				// A missing attributes entry becomes an empty map, so the session attribute map
				// set on this path is never null.
				if (jsonResultObj.get("attributes") != null) {
					attribute_map = (JSONObject) jsonResultObj.get("attributes");
				} else {
					attribute_map = new HashMap<String, Object>();
				}

				logger.debug("validte success! loginname:" + loginname + " rgs_lang:" + lang);

				// These attributes are set before the init class runs, so its init can read the
				// login name, language and attributes.
				httpSession.setAttribute(RGSSessionConstant.SESSION_RGS_LOGINNAME, loginname);
				httpSession.setAttribute(RGSSessionConstant.SESSION_RGS_LANG, lang);
				httpSession.setAttribute(RGSSessionConstant.SESSION_RGS_ATTRIBUTE_MAP, attribute_map);

				logger.debug("init session...");

				// session 初始化
				String sessionInitClassPath = this.getServletContext().getInitParameter("sessionInitClassPath");
				// The class must implement SessionInitInterface and have an accessible no-argument
				// constructor, and a new instance is made on every successful login; an unset
				// sessionInitClassPath makes Class.forName throw a NullPointerException, which the
				// last catch turns into a redirect to the web root.
				SessionInitInterface sessionInitInterface = (SessionInitInterface) Class.forName(sessionInitClassPath).newInstance();
				sessionInitInterface.init(request, response);

				logger.debug("init session finished and directly go to service:" + service);

				// 转发到服务URL, if on this host or one in rgs.serviceHosts
				response.sendRedirect(RgsUtils.isServiceHost(request, service) ? service : webAppRootURL);

			} else { // if not success

				String errorMsg = (String) jsonResultObj.get("result");

				logger.warn("validte failed, redirect to:" + webAppRootURL);
				logger.warn("errorMsg:" + errorMsg);

				// On failure only the language is stored, and no login name is set.
				httpSession.setAttribute(RGSSessionConstant.SESSION_RGS_LANG, lang);
				response.sendRedirect(webAppRootURL);
			}
		} catch (InstantiationException e) {
			logger.error(e);
			logger.warn("redirect to:" + webAppRootURL);
			response.sendRedirect(webAppRootURL);
		} catch (IllegalAccessException e) {
			logger.error(e);
			logger.warn("redirect to:" + webAppRootURL);
			response.sendRedirect(webAppRootURL);
		} catch (ClassNotFoundException e) {
			logger.error(e);
			logger.warn("redirect to:" + webAppRootURL);
			response.sendRedirect(webAppRootURL);
		} catch (Exception e) {
			logger.error(e);
			logger.warn("redirect to:" + webAppRootURL);
			response.sendRedirect(webAppRootURL);
		}

	}
}
