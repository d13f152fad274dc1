/*
 * Stand-in for the game's server, which can't be had. POST /rainbow_set_push.php stores id -> push
 * and replies 1 in <body>, or 0 when either is missing; GET serves files from a folder, 404 if missing.
 */
package gameserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
	public final Map<String, String> pushes = new ConcurrentHashMap<>();
	public final HttpServer http;

	public GameServer(Path files) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			Path file = files.resolve(path.substring(1));
			byte[] out = null;
			if (ex.getRequestMethod().equals("POST") && path.equals("/rainbow_set_push.php")) {
				Map<String, String> form = new HashMap<>();
				for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					if (kv.length == 2) form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
				}
				boolean given = form.containsKey("id") && form.containsKey("push");
				if (given) pushes.put(form.get("id"), form.get("push"));
				out = ("<body>" + (given ? 1 : 0) + "</body>").getBytes(UTF_8);
			} else if (Files.isRegularFile(file)) {
				out = Files.readAllBytes(file);
			}
			ex.getResponseHeaders().set("Content-Type", "text/html");
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
			if (out != null) ex.getResponseBody().write(out);
			ex.close();
		});
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}
}
