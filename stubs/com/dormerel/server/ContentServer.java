package com.dormerel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content server (AppConstants.serverUrl and the hosts that
 * AppUtils.switchServerUrl names): the unit audio of every edition under /englishjuniorhelp/... and
 * the dictionary /commondict/common_dict.db. It serves the files of a local folder by URL path,
 * JDK only. The content is made by stubs/make_content.py, not committed.
 *
 * GET a file: 200 with its bytes and Content-Length. "Range: bytes=N-" (the app sends the name as
 * RANGE): 206 with the bytes from N on and their Content-Length; N at or past the end: 416. A
 * missing file: 404.
 * Like some real servers, it can instead ignore Range (ranges = false: 200 with the whole file) or
 * send no Content-Length (lengths = false: chunked); a test sets these.
 *
 * Command line: java stubs/com/dormerel/server/ContentServer.java <folder> <port>
 * In process (tests, README launcher):
 *   ContentServer s = ContentServer.start(folder, 0); // port 0 = any free port, on localhost
 *   AppConstants.serverUrl = "http://localhost:" + s.port();
 *   s.stop();
 */
public final class ContentServer {
	private final HttpServer server;
	private final File root;
	public volatile boolean ranges = true;
	public volatile boolean lengths = true;

	private ContentServer(File folder, int port) throws IOException {
		root = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static ContentServer start(File folder, int port) throws IOException {
		return new ContentServer(folder, port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			File file = new File(root, URI.create(ex.getRequestURI().getRawPath()).getPath()).getCanonicalFile();
			if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			long length = file.length();
			long start = 0;
			boolean partial = false;
			String range = ex.getRequestHeaders().getFirst("Range");
			if (ranges && range != null && range.matches("bytes=\\d+-")) {
				start = Long.parseLong(range.substring(6, range.length() - 1));
				if (start >= length) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				partial = true;
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
			}
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : lengths ? length - start : 0);
			try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
				in.seek(start);
				byte[] buf = new byte[64 * 1024];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
			}
		} finally {
			ex.close();
		}
	}

	public static void main(String[] args) throws IOException {
		ContentServer s = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + s.root + " at http://localhost:" + s.port());
	}
}
