package com.dorririx.sky.accounts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's account server behind the Huawei and Nintendo web sign-in: a small HTTP
 * server on this machine's loopback. The OAuth redirect /account/auth/oauth_redirect?code=C
 * (optionally &alias=A) answers {"id": "account-C", "alias": A, "token": SHA-256 of C}; a redirect
 * without a code, or any other path, answers an error status. A run starts it and points the
 * "sky.account_server" setting at baseAddress(). See README.
 */
public final class AccountServer {
	private final HttpServer m_server;

	private AccountServer(HttpServer server) {
		m_server = server;
	}

	public static AccountServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", AccountServer::handle);
		server.start();
		return new AccountServer(server);
	}

	public String baseAddress() {
		return "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		int status = 404;
		String body = "{\"error\":\"not found\"}";
		String code = query.get("code");
		if (exchange.getRequestURI().getPath().equals("/account/auth/oauth_redirect")) {
			status = 400;
			body = "{\"error\":\"missing code\"}";
			if (code != null && !code.isEmpty()) {
				try {
					JSONObject account = new JSONObject();
					account.put("id", "account-" + code);
					account.put("alias", query.getOrDefault("alias", ""));
					account.put("token", sha256(code));
					status = 200;
					body = account.toString();
				} catch (JSONException e) {
					status = 500;
				}
			}
		}

		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
