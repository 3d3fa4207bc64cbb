<%@ page import="java.util.*,com.belnotec.rgs.client.constant.RGSSessionConstant" %><%
// the host's own sign-in; SessionInitFilter then forwards to the parameter service
session.setAttribute(RGSSessionConstant.SESSION_RGS_REGISTER_LOGINNAME, request.getParameter("loginname"));
if (request.getParameter("dept") != null) {
	Map<String, Object> attributes = new HashMap<String, Object>();
	attributes.put("dept", request.getParameter("dept"));
	session.setAttribute(RGSSessionConstant.SESSION_RGS_REGISTER_ATTRIBUTE_MAP, attributes);
}
%>signed in: <%= request.getParameter("loginname") %>
