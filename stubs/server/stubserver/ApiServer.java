/*
 * Stand-in for the company's API server, which is not to be had here. It answers the app's calls
 * (POST, JSON body and reply) from its own small data set: accounts with balances and SIP
 * numbers, languages with their price of a minute, levels and interpreters. Every reply is
 * computed from the request. Run it as `java stubs/server/stubserver/ApiServer.java [port]`
 * (default 8022, bound to 127.0.0.1); tests start it in-process with start(0).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {
	record Account(String uid, String sip, String balance) {}
	/** price: yuan a minute, or null where the language has none. */
	record Language(String id, String name, String english, Double price) {}
	record Interpreter(String number, String name, String languageId, boolean online, int colour) {}

	static final List<Account> ACCOUNTS = List.of(
			new Account("13800000001", "6001", "30.00"),
			new Account("13800000002", "6002", "0.50"));
	static final List<Language> LANGUAGES = List.of(
			new Language("1", "中文", "Chinese", 1.0),
			new Language("2", "英语", "English", 2.0),
			new Language("3", "日语", "Japanese", 3.0),
			new Language("4", "法语", "French", null));
	static final List<String> LEVELS = List.of("普通译员", "专业译员", "资深译员");
	static final List<Interpreter> INTERPRETERS = List.of(
			new Interpreter("8001", "王芳", "2", true, 0x4FC3F7),
			new Interpreter("8002", "李明", "2", false, 0xAED581),
			new Interpreter("8003", "佐藤", "3", true, 0xFFB74D));

	/**
	 * Every API reply waits this long, as a remote server's would: the app's load chain counts on
	 * a reply taking longer than a frame.
	 */
	static final long LATENCY_MILLIS = 100;

	private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	private final HttpServer server;
	private final Set<String> sipInUse = new HashSet<>();

	private ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public static void main(String[] args) throws IOException {
		ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8022);
		System.out.println("API stand-in on " + api.url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized boolean isSipInUse(String sip) {
		return sipInUse.contains(sip);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/portrait/") && path.endsWith(".png")) {
				Interpreter interpreter = interpreter(path.substring(10, path.length() - 4));
				send(exchange, interpreter == null ? 404 : 200, "image/png",
						interpreter == null ? new byte[0] : portrait(interpreter.colour()));
				return;
			}
			Thread.sleep(LATENCY_MILLIS);
			Map<String, String> body = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String reply = answer(path, body, exchange.getRequestHeaders().getFirst("Host"));
			if (reply == null) {
				send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (InterruptedException | RuntimeException e) {
			send(exchange, 400, "application/json", ("{\"error\":" + quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The reply's body, or null for an unknown path or an unknown record. */
	private String answer(String path, Map<String, String> body, String host) {
		switch (path) {
		case "/api/language": {
			StringBuilder content = new StringBuilder();
			for (Language l : LANGUAGES) {
				content.append(content.length() == 0 ? "" : ",").append("{\"languages_id\":").append(quote(l.id()))
						.append(",\"languages_name\":").append(quote(l.name()))
						.append(",\"language_english\":").append(quote(l.english())).append('}');
			}
			return "{\"content\":[" + content + "]}";
		}
		case "/api/level": {
			StringBuilder content = new StringBuilder();
			for (String level : LEVELS) {
				content.append(content.length() == 0 ? "" : ",").append(quote(level));
			}
			return "{\"content\":[" + content + "]}";
		}
		case "/api/account": {
			Account account = account(body.get("uid"));
			return account == null ? null : "{\"totalNow\":" + quote(account.balance()) + "}";
		}
		case "/api/minute": {
			Language language = null;
			for (Language l : LANGUAGES) {
				if (l.english().equals(body.get("language"))) {
					language = l;
				}
			}
			if (language == null || language.price() == null) {
				return "{\"minutes\":\"false\"}";
			}
			long minutes = (long) Math.floor(Double.parseDouble(body.get("balance")) / language.price());
			return "{\"minutes\":\"" + Math.max(0, minutes) + "\"}";
		}
		case "/api/interpreter":
			for (Interpreter i : INTERPRETERS) {
				if (i.online() && i.languageId().equals(body.get("language"))) {
					return "{\"content\":{\"callNum\":" + quote(i.number()) + "}}";
				}
			}
			return "{\"content\":\"none\"}";
		case "/api/phone":
			synchronized (this) {
				sipInUse.add(body.get("sip"));
			}
			return "{\"result\":\"ok\"}";
		case "/api/psip/releaseSipNum":
			synchronized (this) {
				sipInUse.remove(body.get("sipnum"));
			}
			return "{\"result\":\"ok\"}";
		case "/api/portrait": {
			Interpreter interpreter = interpreter(body.get("uid"));
			return interpreter == null ? null
					: "{\"content\":{\"portrait\":" + quote("http://" + host + "/portrait/" + interpreter.number() + ".png")
							+ ",\"name\":" + quote(interpreter.name()) + "}}";
		}
		default:
			return null;
		}
	}

	private static Account account(String uid) {
		for (Account a : ACCOUNTS) {
			if (a.uid().equals(uid)) {
				return a;
			}
		}
		return null;
	}

	private static Interpreter interpreter(String number) {
		for (Interpreter i : INTERPRETERS) {
			if (i.number().equals(number)) {
				return i;
			}
		}
		return null;
	}

	/** The string fields of a flat JSON object, which is all the app sends. */
	private static Map<String, String> fields(String json) {
		Map<String, String> fields = new HashMap<>();
		Matcher m = FIELD.matcher(json);
		while (m.find()) {
			fields.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
		}
		return fields;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** A small portrait: a disc of the interpreter's colour. */
	private static byte[] portrait(int colour) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				if ((x - 24) * (x - 24) + (y - 24) * (y - 24) < 24 * 24) {
					image.setRGB(x, y, 0xFF000000 | colour);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
