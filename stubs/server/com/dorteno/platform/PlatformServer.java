/*
 * Stand-in for the platform server, which cannot be had here. It answers, on 127.0.0.1, the
 * three calls that the SDK makes, with accounts and orders in memory:
 * - /api/3.0/user/visit: code 0.
 * - /api/3.0/user/login: mode 0 logs in by name and password (-1 when wrong) or, with no name,
 *   by the stored token (-4 when unknown); mode 1 registers (-5 when the name exists); mode 3
 *   makes a guest and answers its seed. Code 0 carries openid, token (the storagetk that the
 *   client sent), uv (as sent), deadtime (seconds) and, for a guest, seed.
 * - /api/3.0/pay/creator: code 0 with a new orderid, data (Base64 of the order sent) and the
 *   mode sent; -2 for an order without title or money.
 * start() points the SDK's HttpClient at it through the system property bolosdk.server.
 */
package com.dorteno.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class PlatformServer {
	private final HttpServer server;
	private final Map<String, String[]> accounts = new HashMap<>(); // name: password, openid
	private final Map<String, String> tokens = new HashMap<>(); // storagetk: name
	private long guests = 1000;
	private long orders = 0;

	private PlatformServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static PlatformServer start() throws IOException {
		PlatformServer s = new PlatformServer();
		System.setProperty("bolosdk.server", "http://127.0.0.1:" + s.server.getAddress().getPort());
		return s;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String path = ex.getRequestURI().getPath();
		String reply = null;
		if (path.equals("/api/3.0/user/visit")) {
			reply = "{\"code\":0}";
		} else if (path.equals("/api/3.0/user/login")) {
			reply = login(p);
		} else if (path.equals("/api/3.0/pay/creator")) {
			reply = createOrder(p);
		}
		System.out.println("PlatformServer " + path + " " + p + " -> " + reply);
		byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private String login(Map<String, String> p) {
		String uc = p.getOrDefault("uc", "");
		String tk = p.get("storagetk");
		String mode = p.get("mode");
		String name = uc;
		long seed = 0;
		if (mode.equals("3")) {
			seed = ++guests;
			name = "游客" + seed;
			accounts.put(name, new String[] { "", "bolo" + (accounts.size() + 1) });
		} else if (mode.equals("1")) {
			if (accounts.containsKey(uc)) {
				return "{\"code\":-5}";
			}
			accounts.put(uc, new String[] { p.get("up"), "bolo" + (accounts.size() + 1) });
		} else if (uc.isEmpty()) {
			name = tokens.get(tk);
			if (name == null) {
				return "{\"code\":-4}";
			}
		} else if (!accounts.containsKey(uc) || !accounts.get(uc)[0].equals(p.get("up"))) {
			return "{\"code\":-1}";
		}
		tokens.put(tk, name);
		long deadtime = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
		return "{\"code\":0,\"openid\":\"" + accounts.get(name)[1] + "\",\"token\":\"" + tk + "\",\"uv\":" + p.get("uv")
				+ ",\"deadtime\":" + deadtime + (seed > 0 ? ",\"seed\":" + seed : "") + "}";
	}

	private String createOrder(Map<String, String> p) {
		String title = p.getOrDefault("title", "");
		if (title.isEmpty() || Integer.parseInt(p.getOrDefault("money", "0")) <= 0) {
			return "{\"code\":-2}";
		}
		String order = "title=" + title + "&money=" + p.get("money") + "&orderno=" + p.get("orderno") + "&params="
				+ p.get("params");
		String data = Base64.getEncoder().encodeToString(order.getBytes(StandardCharsets.UTF_8));
		String orderid = "BL" + System.currentTimeMillis() / 1000 + (++orders);
		return "{\"code\":0,\"orderid\":\"" + orderid + "\",\"data\":\"" + data + "\",\"mode\":\"" + p.get("mode") + "\"}";
	}
}
