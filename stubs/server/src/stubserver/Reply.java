// Stand-in ticketing server (stubs/server): a reply and the envelopes of the app's three conventions:
// v1 ("ma") {status, info, data}; v2 and volley {code, message, result}.
package stubserver;

import com.google.gson.JsonElement;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Reply {
	final int httpStatus;
	final String type;
	final byte[] body;
	final List<String> cookies = new ArrayList<String>();

	Reply(int httpStatus, String type, byte[] body) {
		this.httpStatus = httpStatus;
		this.type = type;
		this.body = body;
	}

	static Reply text(String type, String s) {
		return new Reply(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Reply json(JsonElement e) {
		return text("application/json", e.toString());
	}

	/** v1 success: status 1. */
	static Reply ok(String info, Object data) {
		return json(Json.obj("status", 1, "info", info, "data", data));
	}

	/** v1 failure: status 0, the text in info and in data.msg (callers read either). */
	static Reply fail(String msg) {
		return json(Json.obj("status", 0, "info", msg, "data", Json.obj("msg", msg)));
	}

	/** v2 / volley success: code 200. */
	static Reply result(Object result) {
		return json(Json.obj("code", 200, "message", "ok", "result", result));
	}

	/** v2 / volley failure: 501 means not logged in. */
	static Reply error(int code, String message) {
		return json(Json.obj("code", code, "message", message, "result", null));
	}

	static Reply needLogin() {
		return error(501, "请先登录");
	}

	/** The v1 form of needLogin. */
	static Reply v1NeedLogin() {
		return json(Json.obj("status", 501, "info", "请先登录", "data", Json.obj("msg", "请先登录")));
	}

	static Reply html(String title, String bodyHtml) {
		return text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + bodyHtml + "</body></html>");
	}

	Reply cookie(String c) {
		cookies.add(c);
		return this;
	}
}
