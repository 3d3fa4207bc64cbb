/*
 * Lets the request pass through the rest of the chain first, then forwards it inside this web
 * application to the path in its service parameter. The forward is skipped for an empty or null
 * service, for one containing the current servlet path, or for one whose decoded form names
 * WEB-INF or META-INF.
 */
package com.belnotec.rgs.client.core;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class SessionInitFilter implements Filter {

	private Logger logger = Logger.getLogger(SessionInitFilter.class);

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		logger.debug("session init filter");

		String service = request.getParameter("service");

		logger.debug("service:" + service);

		chain.doFilter(request, response);

		String servletPath = ((HttpServletRequest) request).getServletPath();

		logger.debug("servletPath:" + servletPath);

		// The check runs on the decoded value, so an encoded form such as %2FWEB-INF is caught
		// too; (?is) makes the match ignore letter case and span line breaks.
		if (service == null || "".equals(service) || service.indexOf(servletPath) != -1 || URLDecoder.decode(service, "UTF-8").matches("(?is).*(web|meta)-inf.*")) {
			// 不做转发, nor into WEB-INF or META-INF

		} else {
			// 转发到服务URL
			logger.debug("web session init complete and directly go to service:" + service);
			((HttpServletRequest) request).getRequestDispatcher(service).forward(request, response);
		}

	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}
}
