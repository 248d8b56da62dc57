/*
 * Stand-in for the launcher's update servers. It serves a folder over HTTP on 127.0.0.1:
 * android-release/<n>.a (client codebases) and android/<n>.a (launcher updates). It answers
 * android-<alg>.dat with a manifest that it builds from the folder at each request: v and c for
 * the newest launcher file (v is 5 when the folder holds none), a_v and a_c for the newest
 * codebase, with checksums in the algorithm that the name gives. Other paths get 404.
 */
package local.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateServer {
	public static final Pattern MANIFEST = Pattern.compile("android-(\\w+)\\.dat");
	public final File folder;
	public final HttpServer server;

	public UpdateServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		File file = new File(folder, path);
		byte[] body = null;
		Matcher manifest = MANIFEST.matcher(path);
		if (manifest.matches()) {
			try {
				body = manifest(manifest.group(1)).getBytes(StandardCharsets.UTF_8);
			} catch (NoSuchAlgorithmException e) {
				// an unknown algorithm is an unknown path
			}
		} else if (path.matches("android(-release)?/\\d+\\.a") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	String manifest(String algorithm) throws IOException, NoSuchAlgorithmException {
		// sha256 is SHA-256, md5 is MD5
		MessageDigest digest = MessageDigest.getInstance(algorithm.toUpperCase(Locale.ROOT).replaceFirst("^SHA", "SHA-"));
		StringBuilder out = new StringBuilder();
		File launcher = newest(new File(folder, "android"));
		out.append("v=").append(launcher == null ? "5" : number(launcher)).append('\n');
		if (launcher != null) {
			out.append("c=").append(checksum(digest, launcher)).append('\n');
		}
		File codebase = newest(new File(folder, "android-release"));
		if (codebase != null) {
			out.append("a_v=").append(number(codebase)).append('\n');
			out.append("a_c=").append(checksum(digest, codebase)).append('\n');
		}
		return out.toString();
	}

	static File newest(File dir) {
		File newest = null;
		File[] files = dir.listFiles((d, name) -> name.matches("\\d+\\.a"));
		for (File file : files == null ? new File[0] : files) {
			if (newest == null || number(file) > number(newest)) {
				newest = file;
			}
		}
		return newest;
	}

	static int number(File file) {
		String name = file.getName();
		return Integer.parseInt(name.substring(0, name.length() - 2));
	}

	static String checksum(MessageDigest digest, File file) throws IOException {
		return HexFormat.of().formatHex(digest.digest(Files.readAllBytes(file.toPath())));
	}
}
