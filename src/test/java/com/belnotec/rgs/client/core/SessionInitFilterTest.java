/*
 * Checks SessionInitFilter with mocks. After passing the request down the chain it must forward to
 * the service parameter, and it must not forward for an empty service, a service under the
 * filter's own servlet path, or a percent-escaped third path.
 */
package com.belnotec.rgs.client.core;

import static org.mockito.Mockito.*;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.mockito.InOrder;

public class SessionInitFilterTest {

	/**
	 * JUnit makes a new instance per test, so the mocks and their call counts are shared only
	 * within one test, which the times(3) check relies on.
	 */
	private final HttpServletRequest request = mock(HttpServletRequest.class);
	private final HttpServletResponse response = mock(HttpServletResponse.class);
	private final FilterChain chain = mock(FilterChain.class);
	private final RequestDispatcher dispatcher = mock(RequestDispatcher.class);

	private void filter(String service) throws Exception {
		when(request.getParameter("service")).thenReturn(service);
		when(request.getServletPath()).thenReturn("/login.jsp");
		when(request.getRequestDispatcher(anyString())).thenReturn(dispatcher);
		new SessionInitFilter().doFilter(request, response, chain);
	}

	@Test
	public void forwardsToServiceAfterTheChain() throws Exception {
		filter("/index.jsp");
		InOrder order = inOrder(chain, request, dispatcher);
		order.verify(chain).doFilter(request, response);
		order.verify(request).getRequestDispatcher("/index.jsp");
		order.verify(dispatcher).forward(request, response);
	}

	@Test
	public void noForwardForEmptyServiceOwnPathOrWebInf() throws Exception {
		filter("");
		filter("/login.jsp?x=1");
		filter("/%57eb-INF/web.xml");
		verify(chain, times(3)).doFilter(request, response);
		// None of the three calls may reach the dispatcher, so none of them forwards.
		verifyNoInteractions(dispatcher);
	}
}
