/*
 * Stand-in for the servers the game posts to (they are not part of this project), one small HTTP
 * server on this machine:
 * - the ad server (the manifest's WGADSDK_SVR): query/list, query/info and report/event over the
 *   ads in the data file it is given; a body sent "adsdktea" is decrypted with TEACoding and, when
 *   the client accepts "adsdktea", the answer is encrypted back;
 * - the feedback service (POST /service/feedback, over HTTPS only): stores each form it gets;
 * - the stats service (POST /appsflyer_ctrl/post_gameinfo): records each event, answers
 *   {"result":0} for an event and open id it has not had and {"result":-3} for one it has;
 * - GET /files/NAME: the files of the folder it is given, with their Content-Length.
 * Every route is also served over HTTPS on tlsPort, with the JVM's default SSL context (its key from
 * javax.net.ssl.keyStore).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.talvetix.encrypt.TEACoding;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
	private static final String[] LIST_KEYS = { "advId", "advOrder", "isIconVisible", "lastModifyTime" };

	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final JSONObject ads;
	private final File filesDir;
	public final List<JSONObject> adRequests = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> statsEvents = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Set<String> statsSeen = new HashSet<String>();

	public StandInServer(int port, int tlsPort, File adsFile, File filesDir) throws Exception {
		this.ads = new JSONObject(new String(Files.readAllBytes(adsFile.toPath()), StandardCharsets.UTF_8));
		this.filesDir = filesDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		tlsServer.createContext("/", this::handle);
		tlsServer.start();
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/files/")) {
				File f = new File(filesDir, path.substring("/files/".length()));
				if (!f.isFile() || !f.getParentFile().equals(filesDir)) {
					send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, Files.readAllBytes(f.toPath()));
				}
			} else if (path.equals("/service/feedback") && ex instanceof HttpsExchange) {
				feedbacks.add(parseForm(body));
				send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/appsflyer_ctrl/post_gameinfo")) {
				Map<String, String> form = parseForm(body);
				statsEvents.add(form);
				boolean fresh;
				synchronized (statsSeen) {
					fresh = statsSeen.add(form.get("event_name") + "\n" + form.get("open_id"));
				}
				send(ex, 200, new JSONObject().put("result", fresh ? 0 : -3).toString().getBytes(StandardCharsets.UTF_8));
			} else {
				handleAd(ex, path, body);
			}
		} catch (JSONException e) {
			send(ex, 400, e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handleAd(HttpExchange ex, String path, byte[] body) throws IOException, JSONException {
		if ("adsdktea".equals(ex.getRequestHeaders().getFirst("Content-Encrypt"))) {
			body = TEACoding.Decrypt(body);
			if (body == null) {
				send(ex, 400, "bad body".getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
		adRequests.add(req.put("path", path));
		JSONObject resp = new JSONObject().put("err_code", 0);
		JSONArray all = ads.getJSONArray("ads");
		if (path.equals("/query/list")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject item = new JSONObject();
				for (String key : LIST_KEYS) {
					item.put(key, all.getJSONObject(i).get(key));
				}
				list.put(item);
			}
			resp.put("advListElements", list);
			for (String key : new String[] { "needTurnAdvIcon", "turnAdvIconInterval", "nextQueryTime" }) {
				resp.put(key, ads.get(key));
			}
		} else if (path.equals("/query/info")) {
			JSONArray ids = req.getJSONArray("advIds");
			JSONArray infos = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject ad = all.getJSONObject(i);
				for (int j = 0; j < ids.length(); j++) {
					if (ids.getInt(j) == ad.getInt("advId")) {
						infos.put(ad);
					}
				}
			}
			resp.put("advPageUrl", ads.getString("advPageUrl")).put("advInfos", infos);
		} else if (path.equals("/report/event")) {
			resp.put("eventType", req.getInt("eventType")).put("err_msg", "event " + req.getInt("eventType") + " recorded");
		} else {
			resp.put("err_code", 404).put("err_msg", "unknown route " + path);
		}
		byte[] out = resp.toString().getBytes(StandardCharsets.UTF_8);
		if ("adsdktea".equals(ex.getRequestHeaders().getFirst("Accept-Encrypt"))) {
			out = TEACoding.Encrypt(out);
		}
		send(ex, 200, out);
	}

	private static Map<String, String> parseForm(byte[] body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		// HttpServer takes -1 for a fixed Content-Length of 0 (0 would mean chunked).
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
