/*
 * Runs RgsRegisterServlet and RgsAutoLoginServlet end to end against an RgsServerStub HTTP server
 * on port 8090. The container, request and session are Mockito mocks, and the session is backed by
 * a plain HashMap. Register turns the session's register login name and attributes into a redirect
 * carrying a token. Auto login on a fresh session spends that token and must fill the login keys.
 * Each test starts its own server before it runs and stops it afterwards.
 */
package com.belnotec.rgs.client.core;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.belnotec.rgs.client.ext.SessionInitInterface;
import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import rgs.RgsServerStub;

/**
 * Register and auto login through the RGS server stand-in, on the configured port.
 */
public class RgsSignOnTest {

	private static final String SERVICE = "http://localhost:8080/other/index.jsp";

	/**
	 * Replaced by registerRefusedGoesToTheService, so stopServer always stops whichever server is
	 * current.
	 */
	private HttpServer server;

	// the host's session init class
	public static class Init implements SessionInitInterface {
		/**
		 * Marks the session, so tests can see that the servlet ran the class named by the
		 * sessionInitClassPath context parameter.
		 */
		public void init(HttpServletRequest request, HttpServletResponse response) {
			request.getSession().setAttribute("inited", "yes");
		}
	}

	@Before
	public void startServer() throws Exception {
		// Client id "demo" gets key "demokey". Requests signed with any other key for that client
		// are refused as a wrong sign.
		server = RgsServerStub.start("8090", "demo=demokey");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// runs the servlet as a container would, returns where it redirects
	private String call(HttpServlet servlet, Map<String, Object> session, String... params) throws Exception {
		// Every call builds fresh mocks and re-inits the servlet. Two calls share only the session
		// map passed in.
		ServletConfig config = mock(ServletConfig.class);
		ServletContext context = mock(ServletContext.class);
		when(config.getServletContext()).thenReturn(context);
		when(context.getInitParameter("sessionInitClassPath")).thenReturn(Init.class.getName());
		servlet.init(config);
		HttpSession httpSession = mock(HttpSession.class);
		// Session reads, writes and removals all go to the map, so the test can inspect them after
		// the call.
		when(httpSession.getAttribute(anyString())).thenAnswer(i -> session.get(i.getArgument(0)));
		doAnswer(i -> session.put(i.getArgument(0), i.getArgument(1))).when(httpSession).setAttribute(anyString(), any());
		doAnswer(i -> session.remove(i.getArgument(0))).when(httpSession).removeAttribute(anyString());
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getSession()).thenReturn(httpSession);
		// Parameters come as name/value pairs, and an odd count indexes past the end of the array.
		for (int i = 0; i < params.length; i += 2) {
			when(request.getParameter(params[i])).thenReturn(params[i + 1]);
		}
		when(request.getMethod()).thenReturn("GET");
		when(request.getRemoteAddr()).thenReturn("127.0.0.1");
		when(request.getRequestURL()).thenReturn(new StringBuffer("http://localhost:8080/example/rgs_register.rgs"));
		when(request.getScheme()).thenReturn("http");
		when(request.getServerName()).thenReturn("localhost");
		when(request.getServerPort()).thenReturn(8080);
		when(request.getContextPath()).thenReturn("/other");
		HttpServletResponse response = mock(HttpServletResponse.class);
		servlet.service(request, response);
		ArgumentCaptor<String> location = ArgumentCaptor.forClass(String.class);
		// Fails the test unless sendRedirect was called exactly once.
		verify(response).sendRedirect(location.capture());
		return location.getValue();
	}

	private String register(Map<String, Object> session) throws Exception {
		return call(new RgsRegisterServlet(), session, "service", SERVICE, "linkid", "1", "lang", "en");
	}

	private String autoLogin(Map<String, Object> session, String token) throws Exception {
		return call(new RgsAutoLoginServlet(), session, "token", token, "service", SERVICE, "lang", "en");
	}

	@Test
	public void registerThenAutoLoginOnce() throws Exception {
		Map<String, Object> sessionA = new HashMap<String, Object>();
		sessionA.put("rgs_register_loginname", "alice");
		sessionA.put("rgs_register_attribute_map", Collections.singletonMap("dept", "sales"));
		String redirect = register(sessionA);
		String prefix = "http://localhost:8080/other/rgs_autologin.rgs?token=";
		// The redirect must hold the token, then lang, then the URL-encoded service.
		assertTrue(redirect, redirect.startsWith(prefix) && redirect.endsWith("&lang=en&service=http%3A%2F%2Flocalhost%3A8080%2Fother%2Findex.jsp"));
		// The token is the text between the prefix and the first '&'. For example,
		// "...?token=abc&lang=en&..." gives "abc".
		String token = redirect.substring(prefix.length(), redirect.indexOf('&'));

		Map<String, Object> sessionB = new HashMap<String, Object>();
		// A fresh session shows the login name and attributes arrive only through the token.
		assertEquals(SERVICE, autoLogin(sessionB, token));
		assertEquals("alice", sessionB.get("rgs_loginname"));
		assertEquals("en", sessionB.get("rgs_lang"));
		assertEquals(Collections.singletonMap("dept", "sales"), sessionB.get("rgs_attribute_map"));
		assertEquals("yes", sessionB.get("inited"));

		// a token is good once
		Map<String, Object> sessionC = new HashMap<String, Object>();
		// RgsServerStub drops a token once it is validated, so the second use expects the web root
		// built from the context path. The lang is still stored.
		assertEquals("http://localhost:8080/other/", autoLogin(sessionC, token));
		assertNull(sessionC.get("rgs_loginname"));
		assertEquals("en", sessionC.get("rgs_lang"));
	}

	@Test
	public void registerWithoutLoginGoesToTheApplicationRoot() throws Exception {
		// With no register login name in the session, the expected redirect has no trailing slash.
		assertEquals("http://localhost:8080/example", register(new HashMap<String, Object>()));
	}

	@Test
	public void noTokenNorRedirectToAnotherHost() throws Exception {
		Map<String, Object> session = new HashMap<String, Object>();
		session.put("rgs_register_loginname", "alice");
		// A service on a host other than localhost is expected to fall back to the application
		// root.
		assertEquals("http://localhost:8080/example", call(new RgsRegisterServlet(), session, "service", "http://evil.example/x/y", "linkid", "1"));
		// The capture keeps only the token. A redirect without "token=" would come back unchanged.
		String token = register(session).replaceAll(".*token=([^&]*).*", "$1");
		// The token is valid but the service is foreign: login must still happen, while the
		// redirect goes to the web root.
		assertEquals("http://localhost:8080/other/", call(new RgsAutoLoginServlet(), session, "token", token, "service", "http://evil.example/x"));
		assertEquals("alice", session.get("rgs_loginname"));
	}

	@Test
	public void registerRefusedGoesToTheService() throws Exception {
		server.stop(0);
		// The server now expects another key for "demo", so the servlet's signature fails. The
		// test expects the redirect to go straight to the service.
		server = RgsServerStub.start("8090", "demo=otherkey");
		Map<String, Object> session = new HashMap<String, Object>();
		session.put("rgs_register_loginname", "alice");
		assertEquals(SERVICE, register(session));
	}

	@Test
	public void serviceRootURLOfAHostAlone() throws Exception {
		// A URL with no path is expected to gain a trailing slash.
		assertEquals("https://host/", RgsRegisterServlet.praseServiceRootURL("https://host"));
	}
}
