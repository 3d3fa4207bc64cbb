/*
 * Starts a single sign-on jump from this application to another one. It reads the login name and
 * attribute map that the host application put into the session. It signs them together with the
 * client id, link id, source root URL, target service URL and timestamp, and POSTs them to the rgs
 * server's /register endpoint. The returned token goes on as a redirect to the target
 * application's root plus /rgs_autologin.rgs, carrying the token, lang and encoded service
 * parameters that RgsAutoLoginServlet reads. praseServiceRootURL reduces both the source and the
 * target URL to their roots.
 */
package com.belnotec.rgs.client.core;

import com.belnotec.rgs.client.constant.ConfigPathConstant;
import com.belnotec.rgs.client.constant.JSONResultConstant;
import com.belnotec.rgs.client.constant.RGSSessionConstant;
import com.belnotec.rgs.client.utils.ConfigLoader;
import com.belnotec.rgs.client.utils.HttpClientUtils;
import com.belnotec.rgs.client.utils.JSONUtils;
import com.belnotec.rgs.client.utils.MD5Util;
import com.belnotec.rgs.client.utils.RgsUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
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

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class RgsRegisterServlet extends HttpServlet {

	private static final long serialVersionUID = -8285977190416493685L;

	private static final Logger logger = Logger.getLogger(RgsRegisterServlet.class);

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

		String service = request.getParameter("service");
		String weblinkId = request.getParameter("linkid");
		String lang = request.getParameter("lang");

		StringBuffer url = request.getRequestURL();

		String fromURL = praseServiceRootURL(url.toString());

		HttpSession httpSession = request.getSession();
		String register_loginname = (String) httpSession.getAttribute(RGSSessionConstant.SESSION_RGS_REGISTER_LOGINNAME);
		Map<String, Object> register_attribute_map = (Map<String, Object>) httpSession.getAttribute(RGSSessionConstant.SESSION_RGS_REGISTER_ATTRIBUTE_MAP);

		// The attributes are serialized to JSON once, so the same string goes into both the
		// request and the signature.
		String attributes = JSONUtils.getJSONFromMap(register_attribute_map);


		// Without a login name, or with a service that RgsUtils.isServiceHost rejects, nothing is
		// sent to the server; the user goes to the configured back URL, or to this application's
		// root when none is configured.
		if (register_loginname == null || !RgsUtils.isServiceHost(request, service)) {
			logger.warn("you need to login client first! or you need to put loginname into session.setAttribute('rgs_register_loginname',rgs_register_loginname); service must be on this host or one in rgs.serviceHosts");
			String rgsBackURL = ConfigPathConstant.CONFIG_BACKURL;
			if (StringUtils.isEmpty(rgsBackURL)) {
				rgsBackURL = fromURL;
			}
			response.sendRedirect(rgsBackURL);
			return;
		}

		logger.debug("rgs client register service:" + service);

		// req params
		Map<String, String> parametersMap = new HashMap<String, String>();
		parametersMap.put("loginname", register_loginname);
		parametersMap.put("remoteIp", remoteIp);
		// get client id
		String clientId = ConfigPathConstant.CONFIG_RGSCLIENTID;
		parametersMap.put("clientId", clientId);
		parametersMap.put("weblinkId", weblinkId);
		parametersMap.put("fromURL", fromURL);
		// toURL is sent URL-encoded, while the signature below uses the raw service string, so the
		// signed value is the unencoded form.
		parametersMap.put("toURL", URLEncoder.encode(service, "UTF-8"));
		parametersMap.put("timestamp", timestamp);

		// get rgs key
		String rgsKey = ConfigPathConstant.CONFIG_RGSKEY;

		// generate signiture
		String signitureOriginalStr = null;

		// The attributes field joins the signed string, between timestamp and key, only when it is
		// non-empty; otherwise both branches build the same fixed field order, and the key always
		// comes last.
		if (!StringUtils.isEmpty(attributes)) {
			parametersMap.put("attributes", attributes);

			signitureOriginalStr = "loginname=" + register_loginname +
					"&remoteIp=" + remoteIp +
					"&clientId=" + clientId +
					"&weblinkId=" + weblinkId +
					"&fromURL=" + fromURL +
					"&toURL=" + service +
					"&timestamp=" + timestamp +
					"&attributes=" + attributes +
					"&key=" + rgsKey;

		} else {
			signitureOriginalStr = "loginname=" + register_loginname +
					"&remoteIp=" + remoteIp +
					"&clientId=" + clientId +
					"&weblinkId=" + weblinkId +
					"&fromURL=" + fromURL +
					"&toURL=" + service +
					"&timestamp=" + timestamp +
					"&key=" + rgsKey;
		}

		String signiture = MD5Util.MD5(signitureOriginalStr);
		parametersMap.put("sign", signiture);
		// the key part is left out of the log
		logger.debug("signitureOriginalStr:" + signitureOriginalStr.substring(0, signitureOriginalStr.lastIndexOf("&key=")));
		logger.debug("signiture:" + signiture);

		String rgsURL = ConfigPathConstant.CONFIG_RGSSERVERNAME;
		logger.debug("rgs register URL:" + rgsURL + "/register");
		String jsonResult = HttpClientUtils.URLPostHttps(rgsURL + "/register", parametersMap);

		// Unlike in the auto-login servlet, this parse is not inside a try block, so a reply that
		// is not JSON ends doPost with an exception.
		JSONObject jsonResultObj = JSONObject.fromObject(jsonResult);

		String code = (String) jsonResultObj.get("code");

		// Without a token, the user is still sent to the service, just not logged in there
		// automatically.
		if (!JSONResultConstant.RETURNCODE_SUCCESS.equals(code)) {
			String errorMsg = (String) jsonResultObj.get("result");
			logger.error("token generated is null! then directly go to " + service + " ");
			logger.error("errorMsg:" + errorMsg);
			response.sendRedirect(service);
		} else {

			String token = (String) jsonResultObj.get("result");

			// The auto-login endpoint is placed under the target's root, meaning protocol,
			// authority and first path segment, and not under the full service path.
			String toURL = praseServiceRootURL(service);

			String redirectURL = toURL + "/rgs_autologin.rgs?" + "token=" + token + "&lang=" + lang + "&service=" + URLEncoder.encode(service, "UTF-8");

			logger.debug("auto login redirectURL URL:" + redirectURL);
			response.sendRedirect(redirectURL);
		}

	}

	public static String praseServiceRootURL(String serviceURL) throws MalformedURLException {

		logger.debug("praseServiceRootURL");
		URL aURL = new URL(serviceURL);
		String protocol = aURL.getProtocol(); // http

		logger.debug("protocol:" + protocol);
		String authority = aURL.getAuthority(); // example.com

		logger.debug("authority:" + authority);
		String path = aURL.getPath(); // /docs/books/tutorial/index.html

		logger.debug("path:" + path);
		String[] pathArray = path.split("/");
		String rootPath = "";
		if (pathArray.length > 1) {
			rootPath = pathArray[1];
		} else if (pathArray.length > 0) {
			rootPath = pathArray[0];
		}
		StringBuffer rootURL = new StringBuffer();
		if (protocol != null || "".equals(protocol)) {
			rootURL.append(protocol).append("://");
		}
		rootURL.append(authority).append("/").append(rootPath);

		logger.debug("rootURL:" + rootURL.toString());

		ConfigLoader.getInstance().getProperties(rootPath);

		return rootURL.toString();
	}

}
