/*
 * A stand-in for the RGS server, which this machine lacks (JDK only): answers /register and
 * /validate as the RGS client's servlets call them, computing every answer from the request.
 * Start: java stubs/rgs/RgsServerStub.java 8090 <clientId>=<key> ...
 */
package rgs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RgsServerStub {

	// client keys by client id
	private final Map<String, String> keys = new HashMap<>();

	// unused tokens: loginname, attributes (JSON or null), remoteIp
	private final Map<String, String[]> tokens = new HashMap<>();

	public static void main(String[] args) throws IOException {
		start(args);
		System.out.println("RGS server stand-in on port " + args[0]);
	}

	public static HttpServer start(String... args) throws IOException {
		RgsServerStub stub = new RgsServerStub();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			stub.keys.put(pair[0], pair[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/register", exchange -> stub.answer(exchange, true));
		server.createContext("/validate", exchange -> stub.answer(exchange, false));
		server.start();
		return server;
	}

	private void answer(HttpExchange exchange, boolean register) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] pair = field.split("=", 2);
			if (pair.length == 2) {
				form.put(URLDecoder.decode(pair[0], UTF_8), URLDecoder.decode(pair[1], UTF_8));
			}
		}
		String body;
		try {
			body = register ? register(form) : validate(form);
		} catch (Exception e) {
			body = "{\"code\":\"failed\",\"result\":" + quote(String.valueOf(e.getMessage())) + "}";
		}
		byte[] bytes = body.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private String register(Map<String, String> form) throws Exception {
		String attributes = form.get("attributes");
		checkSign(form, "loginname=" + form.get("loginname") + "&remoteIp=" + form.get("remoteIp") + "&clientId=" + form.get("clientId")
				+ "&weblinkId=" + form.get("weblinkId") + "&fromURL=" + form.get("fromURL") + "&toURL=" + URLDecoder.decode(String.valueOf(form.get("toURL")), UTF_8)
				+ "&timestamp=" + form.get("timestamp") + (attributes == null ? "" : "&attributes=" + attributes));
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, new String[] { form.get("loginname"), attributes, form.get("remoteIp") });
		return "{\"code\":\"success\",\"result\":" + quote(token) + "}";
	}

	private String validate(Map<String, String> form) throws Exception {
		String token = form.get("token");
		checkSign(form, "clientId=" + form.get("clientId") + "&token=" + token + "&remoteIp=" + form.get("remoteIp") + "&timestamp=" + form.get("timestamp"));
		String[] issued = tokens.get(token);
		check(issued != null, "unknown or used token");
		check(issued[2].equals(form.get("remoteIp")), "token issued for another address");
		tokens.remove(token);
		return "{\"code\":\"success\",\"result\":" + quote(issued[0]) + (issued[1] == null ? "" : ",\"attributes\":" + issued[1]) + "}";
	}

	private void checkSign(Map<String, String> form, String text) throws Exception {
		String key = keys.get(form.get("clientId"));
		check(key != null, "unknown client");
		byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "&key=" + key).getBytes(UTF_8));
		check(String.format("%032X", new BigInteger(1, md5)).equals(form.get("sign")), "wrong sign");
	}

	private static void check(boolean ok, String reason) {
		if (!ok) {
			throw new IllegalArgumentException(reason);
		}
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
