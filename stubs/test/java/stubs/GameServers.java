/*
 * Stand-in for the game's servers, one per JVM, on 127.0.0.1 (stubs/hosts points the hosts in the
 * code here): over HTTPS on port 443 the one-key account server of www.game-sdk.example, with the
 * key pair that the build makes and hands to the JVM as its trust store; over HTTP on port 80 the
 * login_fb and pay endpoints of www.game.example; and a TCP packet server for SocketClientUtil on a
 * port the caller picks.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velbera.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServers {
	private static final SecureRandom random = new SecureRandom();
	private static HttpServer http;
	private static HttpsServer https;
	private static int lastAccount = 10000;
	private static final Map<String, String> uidsByFbid = new HashMap<String, String>();
	/** Purchases reported to the pay endpoint: uid to the purchases' json. */
	public static final Map<String, List<String>> purchasesByUid = new HashMap<String, List<String>>();
	/** Heartbeat packets the packet server has read. */
	public static final AtomicInteger heartbeats = new AtomicInteger();

	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/mobile/login_keyreg.php", exchange -> reply(exchange, keyReg(query(exchange))));
		https.start();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		http.createContext("/login_fb", exchange -> reply(exchange, loginFb(query(exchange))));
		http.createContext("/pay/plat/google", exchange -> reply(exchange, payGoogle(form(exchange))));
		http.start();
	}

	/** Stops the HTTP servers, as when the network is down. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
			https.stop(0);
			https = null;
		}
	}

	private static SSLContext tls() throws IOException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** A new account for a token made with the shared key, else "-1". */
	static synchronized String keyReg(Map<String, String> params) {
		String time = params.get("time");
		if (time == null || !HttpUtils.MD5(time + HttpUtils.KEY).equals(params.get("token"))) {
			return "-1";
		}
		int uid = ++lastAccount;
		String password = Long.toString(Math.abs(random.nextLong()) % 100000000L, 36);
		return new JSONObject(Map.of("uid", String.valueOf(uid), "username", "ug" + uid, "password", password)).toString();
	}

	/** The game uid of the first fbid, and whether that uid has paid. */
	static synchronized String loginFb(Map<String, String> params) {
		try {
			String fbid = new JSONArray(params.get("fbids")).getJSONObject(0).getString("fbid");
			String uid = uidsByFbid.computeIfAbsent(fbid, id -> String.valueOf(++lastAccount));
			return new JSONObject().put("uid", uid).put("payuser", purchasesByUid.containsKey(uid) ? "1" : "0").toString();
		} catch (JSONException | NullPointerException e) {
			return "-1";
		}
	}

	static synchronized String payGoogle(Map<String, String> params) {
		String json = params.get("json");
		if (json == null || json.isEmpty()) {
			return "{\"status\":\"false\"}";
		}
		purchasesByUid.computeIfAbsent(params.get("uid"), uid -> new ArrayList<String>()).add(json);
		return "{\"status\":\"success\"}";
	}

	private static Map<String, String> query(HttpExchange exchange) {
		return decode(exchange.getRequestURI().getRawQuery());
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> decode(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Starts the packet server on port (0: any free one) and returns its port. Each packet is
	 * pid (short), length of header and body (short), flag (byte), body. A heartbeat (pid 100) gets
	 * no reply; any other pid gets a reply with the same pid whose body is the request body written
	 * back with writeUTF.
	 */
	public static int startPacketServer(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					final Socket socket = server.accept();
					Thread connection = new Thread(() -> servePackets(socket));
					connection.setDaemon(true);
					connection.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		return server.getLocalPort();
	}

	private static void servePackets(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				short pid = in.readShort();
				short length = in.readShort();
				in.readByte();
				byte[] body = new byte[length - 5];
				in.readFully(body);
				if (pid == 100) {
					heartbeats.incrementAndGet();
					continue;
				}
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				new DataOutputStream(reply).writeUTF(new String(body, StandardCharsets.UTF_8));
				out.writeShort(pid);
				out.writeShort(5 + reply.size());
				out.writeByte(0);
				out.write(reply.toByteArray());
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException e) {
			System.out.println("packet server: " + e);
		}
	}
}
