// Stand-in ticketing server (stubs/server): any other GET (the web pages the app opens: about, return
// ticket, VIP, activity and banner pages) gets a plain page naming what was asked; pages on
// ticket-service.example show who the ?auth= token belongs to.
package stubserver;

final class WebPages {
	private WebPages() {
	}

	static Reply page(Dispatcher d, Request r) {
		StringBuilder b = new StringBuilder("<p>" + escape(r.host + r.path) + "</p>");
		if (r.host.endsWith("ticket-service.example")) {
			State.User u = d.state.user(r);
			b.append(u == null ? "<p>未登录</p>" : "<p>" + escape(u.name) + "，欢迎</p>");
		}
		String name = r.path.replaceAll(".*/", "").replaceAll("\\.[a-z]+$", "");
		b.append("<img src=\"/img/page-").append(escape(name.isEmpty() ? "index" : name)).append(".png\"/>");
		return Reply.html(escape(name.isEmpty() ? r.host : name), b.toString());
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
