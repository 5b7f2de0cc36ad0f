// Stand-in ticketing server (stubs/server): routes a request to the handler an area registered for its
// "ma" code, its file name (e.g. "home.php") or its path prefix (e.g. "/img/"); other GETs get a plain page.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class Dispatcher {
	interface Handler {
		Reply handle(Request r) throws Exception;
	}

	/** One area of calls (shell, account, movie, hotel, show, pay); each registers its own handlers. */
	interface Area {
		void register(Dispatcher d);
	}

	final Catalog catalog;
	final State state;
	private final Map<String, Handler> byMa = new LinkedHashMap<String, Handler>();
	private final Map<String, Handler> byName = new LinkedHashMap<String, Handler>();
	private final Map<String, Handler> byPrefix = new LinkedHashMap<String, Handler>();

	Dispatcher(Catalog catalog, State state) {
		this.catalog = catalog;
		this.state = state;
	}

	void ma(int code, Handler h) {
		byMa.put(String.valueOf(code), h);
	}

	void name(String fileName, Handler h) {
		byName.put(fileName, h);
	}

	void prefix(String p, Handler h) {
		byPrefix.put(p, h);
	}

	Reply dispatch(Request r) throws Exception {
		if (r.has("ma") && !r.p("ma").isEmpty()) {
			Handler h = byMa.get(r.p("ma"));
			return h != null ? h.handle(r) : Reply.fail("未知接口 ma=" + r.p("ma"));
		}
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		Handler h = byName.get(name);
		if (h != null) {
			return h.handle(r);
		}
		for (Map.Entry<String, Handler> e : byPrefix.entrySet()) {
			if (r.path.startsWith(e.getKey())) {
				return e.getValue().handle(r);
			}
		}
		if (name.endsWith(".php") && "POST".equals(r.method)) {
			return Reply.error(404, "未知接口 " + r.path);
		}
		return WebPages.page(this, r);
	}
}
