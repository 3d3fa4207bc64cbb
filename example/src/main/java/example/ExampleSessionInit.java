package example;

import com.belnotec.rgs.client.constant.RGSSessionConstant;
import com.belnotec.rgs.client.ext.SessionInitInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The host's session init: a user signed in through RGS may go on to a further application.
 */
public class ExampleSessionInit implements SessionInitInterface {

	public void init(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession();
		session.setAttribute(RGSSessionConstant.SESSION_RGS_REGISTER_LOGINNAME, session.getAttribute(RGSSessionConstant.SESSION_RGS_LOGINNAME));
		session.setAttribute(RGSSessionConstant.SESSION_RGS_REGISTER_ATTRIBUTE_MAP, session.getAttribute(RGSSessionConstant.SESSION_RGS_ATTRIBUTE_MAP));
	}
}
