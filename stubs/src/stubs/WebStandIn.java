/*
 * Stand-in for the web servers the app talks to, which these machines can't reach: the station
 * directory API (api.shoutcast.com), its tune-in server (yp.shoutcast.com), the station catalogue
 * API (api.dirble.com) and the radio streams. One local HTTP server answers all of them from
 * stubs/genres.tsv and stubs/stations.tsv; the JVM's http.proxyHost/http.proxyPort send the
 * app's unchanged http:// URLs here, and the request's absolute URL tells the host apart.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class WebStandIn implements HttpHandler {

	/** The host that the tune-in playlists and the catalogue point streams at. */
	public static final String STREAM_HOST = "streams.radio.example";
	/** A stream sends this many bytes, a kilobyte each 10 ms, as a live stream trickles in. */
	public static final int STREAM_BYTES = 65536;

	static class Station {
		String id, name, genre, mt, br, lc, logo;
	}

	/** primary genre -> its sub-genres, in file order */
	final Map<String, List<String>> genres = new LinkedHashMap<>();
	final List<Station> stations = new ArrayList<>();
	HttpServer server;

	public static WebStandIn start(File dir) throws IOException {
		WebStandIn web = new WebStandIn();
		for (String[] row : rows(new File(dir, "genres.tsv"))) {
			web.genres.computeIfAbsent(row[0], k -> new ArrayList<>());
			if (row.length > 1) {
				web.genres.get(row[0]).add(row[1]);
			}
		}
		for (String[] row : rows(new File(dir, "stations.tsv"))) {
			Station s = new Station();
			s.id = row[0];
			s.name = row[1];
			s.genre = row[2];
			s.mt = row[3];
			s.br = row[4];
			s.lc = row[5];
			s.logo = row.length > 6 ? row[6] : null;
			web.stations.add(s);
		}
		web.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.server.createContext("/", web);
		web.server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "web-stand-in");
			t.setDaemon(true);
			return t;
		}));
		web.server.start();
		return web;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public List<String> streamUrls() {
		List<String> urls = new ArrayList<>();
		for (Station s : stations) {
			urls.add(stream(s));
		}
		return urls;
	}

	static List<String[]> rows(File file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	static String stream(Station s) {
		return "http://" + STREAM_HOST + "/" + s.id;
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String path = uri.getRawPath();
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		byte[] body;
		String type = "text/xml";
		int status = 200;
		if ("api.shoutcast.com".equals(host) && path.equals("/genre/primary")) {
			body = text(primary());
		} else if ("api.shoutcast.com".equals(host) && path.equals("/genre/secondary")) {
			body = text(secondary());
		} else if ("api.shoutcast.com".equals(host) && path.equals("/legacy/genrelist")) {
			body = text(genrelist());
		} else if ("api.shoutcast.com".equals(host) && path.equals("/legacy/Top500")) {
			List<Station> top = new ArrayList<>(stations);
			top.sort((a, b) -> Integer.parseInt(b.lc) - Integer.parseInt(a.lc));
			body = text(stationlist(top.subList(0, Math.min(500, top.size()))));
		} else if ("api.shoutcast.com".equals(host) && path.equals("/legacy/genresearch")) {
			String genre = query.getOrDefault("genre", "");
			List<Station> found = new ArrayList<>();
			for (Station s : stations) {
				if (s.genre.equalsIgnoreCase(genre)) {
					found.add(s);
				}
			}
			body = text(stationlist(found));
		} else if ("api.shoutcast.com".equals(host) && path.equals("/legacy/stationsearch")) {
			String search = query.getOrDefault("search", "").toLowerCase();
			List<Station> found = new ArrayList<>();
			for (Station s : stations) {
				if (s.name.toLowerCase().contains(search) || s.genre.toLowerCase().contains(search)) {
					found.add(s);
				}
			}
			body = text(stationlist(found));
		} else if ("yp.shoutcast.com".equals(host) && path.endsWith("/sbin/tunein-station.xspf")) {
			Station s = find(query.get("id"));
			type = "application/xspf+xml";
			body = s == null ? null : text("<?xml version=\"1.0\" encoding=\"UTF-8\"?><playlist version=\"1\" xmlns=\"http://xspf.org/ns/0/\"><title>"
					+ esc(s.name) + "</title><trackList><track><location>" + stream(s) + "</location><title>"
					+ esc(s.name) + "</title></track></trackList></playlist>");
		} else if ("api.dirble.com".equals(host) && path.equals("/v2/stations")) {
			// No token is checked here, and a request without one gets stations just the same; the
			// public Dirble v2 API refuses requests that lack its token parameter.
			int page = Integer.parseInt(query.getOrDefault("page", "0"));
			int perPage = Integer.parseInt(query.getOrDefault("per_page", "30"));
			StringBuilder json = new StringBuilder("[");
			for (int i = page * perPage; i < Math.min(stations.size(), (page + 1) * perPage); i++) {
				Station s = stations.get(i);
				json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(s.id)
						.append(",\"name\":").append(jsonString(s.name)).append("}");
			}
			type = "application/json";
			body = text(json.append("]").toString());
		} else if ("api.dirble.com".equals(host) && path.startsWith("/v2/station/")) {
			Station s = find(path.substring("/v2/station/".length()));
			type = "application/json";
			body = s == null ? null : text("{\"id\":" + s.id + ",\"name\":" + jsonString(s.name)
					+ ",\"streams\":[{\"stream\":" + jsonString(stream(s)) + "}]}");
		} else if (STREAM_HOST.equals(host) && find(path.substring(1)) != null) {
			// a finite run of bytes made from the station's id
			byte[] id = text("station " + path.substring(1) + " ");
			body = new byte[STREAM_BYTES];
			for (int i = 0; i < body.length; i++) {
				body[i] = id[i % id.length];
			}
			type = "audio/mpeg";
		} else {
			body = null;
		}
		if (body == null) {
			status = 404;
			body = text("not found");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			boolean stream = type.equals("audio/mpeg");
			for (int sent = 0; sent < body.length; sent += 1024) {
				out.write(body, sent, Math.min(1024, body.length - sent));
				out.flush();
				if (stream) {
					Thread.sleep(10);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	Station find(String id) {
		for (Station s : stations) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static String jsonString(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	int count(String genre) {
		int n = 0;
		for (Station s : stations) {
			if (s.genre.equals(genre)) {
				n++;
			}
		}
		return n;
	}

	String primary() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><statusCode>200</statusCode><statusText>Ok</statusText><data><genrelist>");
		int id = 1;
		for (String name : genres.keySet()) {
			xml.append("<genre name=\"").append(esc(name)).append("\" id=\"").append(id++)
					.append("\" parentid=\"0\" haschildren=\"").append(!genres.get(name).isEmpty()).append("\"/>");
		}
		return xml.append("</genrelist></data></response>").toString();
	}

	String secondary() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><statusCode>200</statusCode><statusText>Ok</statusText><data><genrelist>");
		int id = 1;
		for (Map.Entry<String, List<String>> primary : genres.entrySet()) {
			int parent = id++;
			xml.append("<genre name=\"").append(esc(primary.getKey())).append("\" id=\"").append(parent)
					.append("\" parentid=\"0\"><genrelist>");
			for (String sub : primary.getValue()) {
				xml.append("<genre name=\"").append(esc(sub)).append("\" id=\"").append(id++)
						.append("\" parentid=\"").append(parent).append("\"/>");
			}
			xml.append("</genrelist></genre>");
		}
		return xml.append("</genrelist></data></response>").toString();
	}

	String genrelist() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><genrelist>");
		for (List<String> subs : genres.values()) {
			for (String sub : subs) {
				xml.append("<genre name=\"").append(esc(sub)).append("\" count=\"").append(count(sub)).append("\"/>");
			}
		}
		return xml.append("</genrelist>").toString();
	}

	static String stationlist(List<Station> list) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><stationlist>");
		for (Station s : list) {
			xml.append("<station name=\"").append(esc(s.name)).append("\" mt=\"").append(s.mt)
					.append("\" id=\"").append(s.id).append("\" br=\"").append(s.br)
					.append("\" genre=\"").append(esc(s.genre)).append("\" lc=\"").append(s.lc).append('"');
			if (s.logo != null) {
				xml.append(" logo=\"").append(esc(s.logo)).append('"');
			}
			xml.append("/>");
		}
		return xml.append("</stationlist>").toString();
	}
}
