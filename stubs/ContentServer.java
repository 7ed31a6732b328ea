// Stand-in for the content server behind Globals.API_NEW_STREAMS and the thumbnail server (not to be
// had here). Run: java stubs/ContentServer.java <folder> <port>
// A POST answers the form field "params" (a JSON array whose first object names idProject) with
// {"result":"success","value":"<text of <folder>/<idProject>.json>"}, or {"result":"failure"} when
// there is no such file. A GET answers the file at its path under the folder, or 404.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
	static final Pattern ID_PROJECT = Pattern.compile("\"idProject\"\\s*:\\s*\"([^\"]*)\"");

	public static void main(String[] args) throws IOException {
		Path folder = Paths.get(args[0]).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> {
			try {
				if (exchange.getRequestMethod().equals("POST")) {
					answer(exchange, 200, streams(folder, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				} else {
					Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
					boolean found = file.startsWith(folder) && Files.isRegularFile(file);
					answer(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("Serving " + folder + " on port " + args[1]);
	}

	static byte[] streams(Path folder, String form) throws IOException {
		for (String field : form.split("&")) {
			if (field.startsWith("params=")) {
				Matcher m = ID_PROJECT.matcher(URLDecoder.decode(field.substring(7), StandardCharsets.UTF_8));
				Path file = m.find() ? folder.resolve(m.group(1) + ".json").normalize() : null;
				if (file != null && file.startsWith(folder) && Files.isRegularFile(file)) {
					String value = Files.readString(file).replace("\\", "\\\\").replace("\"", "\\\"")
							.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
					return ("{\"result\":\"success\",\"value\":\"" + value + "\"}").getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		return "{\"result\":\"failure\"}".getBytes(StandardCharsets.UTF_8);
	}

	static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
