package com.belnotec.rgs.client.core;

import static org.junit.Assert.*;

import org.junit.Test;

public class RgsRegisterServletTest {

	@Test
	public void serviceRootURLIsTheFirstPathSegment() throws Exception {
		assertEquals("http://localhost:8080/example", RgsRegisterServlet.praseServiceRootURL("http://localhost:8080/example/a/index.jsp?x=1"));
		assertEquals("https://host/", RgsRegisterServlet.praseServiceRootURL("https://host"));
	}
}
