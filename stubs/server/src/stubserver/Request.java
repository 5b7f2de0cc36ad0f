// Stand-in ticketing server (stubs/server): one parsed HTTP request. Form fields come from the query and
// the url-encoded body; a v2 call carries them as the "args" of the JSON in the "req" field.
package stubserver;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

final class Request {
	final String method;
	final String host;
	final String path;
	final Map<String, List<String>> form = new LinkedHashMap<String, List<String>>();
	final Map<String, String> cookies = new LinkedHashMap<String, String>();
	/** The v2 envelope ({v, o, t, an, av, ci, lu, lt, args}) or null. */
	final JsonObject req;
	final JsonObject args;

	Request(HttpServletRequest ex) throws IOException {
		method = ex.getMethod();
		host = ex.getServerName() == null ? "" : ex.getServerName();
		path = ex.getRequestURI();
		parseForm(ex.getQueryString());
		byte[] body;
		try (InputStream in = ex.getInputStream()) {
			body = in.readAllBytes();
		}
		String type = ex.getContentType();
		if (type == null || type.contains("form-urlencoded") || type.startsWith("text/plain")) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
		for (java.util.Enumeration<String> cs = ex.getHeaders("Cookie"); cs.hasMoreElements();) {
			for (String part : cs.nextElement().split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
				}
			}
		}
		req = form.containsKey("req") ? Json.parse(last("req")) : null;
		args = req == null ? null : Json.o(req, "args");
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				k = URLDecoder.decode(k, "UTF-8");
				v = URLDecoder.decode(v, "UTF-8");
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				continue;
			}
			if (!k.isEmpty()) {
				form.computeIfAbsent(k, x -> new ArrayList<String>()).add(v);
			}
		}
	}

	private String last(String k) {
		List<String> l = form.get(k);
		return l == null || l.isEmpty() ? "" : l.get(l.size() - 1);
	}

	/** A parameter: the v2 args first, then the last form value of that name; "" when absent. */
	String p(String k) {
		if (args != null && args.has(k)) {
			return Json.s(args, k).trim();
		}
		return last(k).trim();
	}

	boolean has(String k) {
		return (args != null && args.has(k)) || form.containsKey(k);
	}

	List<String> all(String k) {
		List<String> l = form.get(k);
		return l == null ? Collections.<String>emptyList() : l;
	}

	int intP(String k, int def) {
		try {
			return Integer.parseInt(p(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** p (1-based) and limit, bounded. */
	int page() {
		return Math.max(1, intP("p", 1));
	}

	int limit(int def) {
		int l = intP("limit", def);
		return l <= 0 ? def : Math.min(l, 100);
	}

	/** The city the v2 envelope names (SP city_id), or "". */
	String envCity() {
		return req == null ? "" : Json.s(req, "ci");
	}

	/** Every value that may carry a login token: auth, loginCode, the v2 lt, and cookie values. */
	List<String> tokens() {
		List<String> t = new ArrayList<String>();
		t.addAll(all("auth"));
		t.addAll(all("loginCode"));
		if (args != null) {
			t.add(Json.s(args, "auth"));
		}
		if (req != null) {
			t.add(Json.s(req, "lt"));
		}
		t.addAll(cookies.values());
		return t;
	}

	String describe() {
		StringBuilder b = new StringBuilder(method + " " + host + path);
		if (has("ma")) {
			b.append(" ma=").append(p("ma"));
		}
		if (req != null) {
			b.append(" args=").append(args);
		}
		return b.toString();
	}
}
