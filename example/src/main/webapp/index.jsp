<%@ page import="com.belnotec.rgs.client.constant.RGSSessionConstant" %>rgs_loginname: <%= session.getAttribute(RGSSessionConstant.SESSION_RGS_LOGINNAME) %>
rgs_lang: <%= session.getAttribute(RGSSessionConstant.SESSION_RGS_LANG) %>
rgs_attribute_map: <%= session.getAttribute(RGSSessionConstant.SESSION_RGS_ATTRIBUTE_MAP) %>
