// Stand-in ticketing server (stubs/server): the legacy XML-RPC service on :8888 (/fpxmlrpc/ipapi) that
// net/xmlrpc/Net calls: IPHandler.GetSeat (seat plan as XML) and IPHandler.LockSeat (locks seats and
// answers the order as the XML that LockSeatAnalysis reads). Built on Apache xmlrpc-server.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcErrorLogger;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

final class XmlRpcArea {
	private static final String[] ORDER_FIELDS = {"order_id", "order_type", "total_amount", "TicketCount", "add_time",
			"lock_time", "order_no", "user_id", "mobile", "status", "validation_code", "CinemaId", "HallId", "FilmId",
			"ShowSeqNo", "ShowDate", "ShowTime", "PriceList", "FeeList", "payment_price", "pay_amount"};
	private static Dispatcher dispatcher;
	private static MovieArea movies;

	private XmlRpcArea() {
	}

	static void start(Dispatcher d, MovieArea m, InetSocketAddress address) throws Exception {
		dispatcher = d;
		movies = m;
		PropertyHandlerMapping mapping = new PropertyHandlerMapping();
		mapping.addHandler("IPHandler", IPHandler.class);
		XmlRpcStreamServer server = new XmlRpcStreamServer() {
		};
		server.setHandlerMapping(mapping);
		server.setErrorLogger(new XmlRpcErrorLogger() {
			@Override
			public void log(String msg, Throwable t) {
				Log.line("XML-RPC fault: " + msg);
			}

			@Override
			public void log(String msg) {
				Log.line("XML-RPC: " + msg);
			}
		});
		HttpServer http = HttpServer.create(address, 0);
		http.createContext("/", ex -> {
			byte[] out;
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				InputStream in = ex.getRequestBody();
				XmlRpcHttpRequestConfigImpl config = new XmlRpcHttpRequestConfigImpl();
				config.setEncoding("UTF-8");
				server.execute(config, new ServerStreamConnection() {
					@Override
					public InputStream newInputStream() {
						return in;
					}

					@Override
					public OutputStream newOutputStream() {
						return buf;
					}

					@Override
					public void close() {
					}
				});
				out = buf.toByteArray();
			} catch (XmlRpcException e) {
				out = ("xml-rpc error: " + e.getMessage()).getBytes("UTF-8");
			}
			Log.line("XML-RPC " + ex.getRequestURI());
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(out);
			}
		});
		http.start();
	}

	private static void check(String name, String password) throws XmlRpcException {
		if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
			throw new XmlRpcException(401, "invalid credentials");
		}
	}

	static String xml(String tag, JsonObject o) {
		StringBuilder b = new StringBuilder("<" + tag + ">");
		JsonElement list = null;
		String listTag = null;
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonArray()) {
				list = e.getValue();
				listTag = e.getKey();
			} else {
				b.append('<').append(e.getKey()).append('>').append(WebPages.escape(e.getValue().isJsonNull() ? "" : e.getValue().getAsString()))
						.append("</").append(e.getKey()).append('>');
			}
		}
		if (list != null) {
			b.append('<').append(listTag).append('>');
			for (JsonElement item : list.getAsJsonArray()) {
				b.append(xml(listTag + "_Item", item.getAsJsonObject()));
			}
			b.append("</").append(listTag).append('>');
		}
		return b.append("</").append(tag).append('>').toString();
	}

	/** The handler XML-RPC calls by the name "IPHandler". */
	public static class IPHandler {
		public String GetSeat(String name, String password, String os, String op, String seqNo) throws XmlRpcException {
			check(name, password);
			Catalog.Showing sh = dispatcher.catalog.showing(seqNo);
			if (sh == null) {
				throw new XmlRpcException(404, "no such showing");
			}
			JsonObject plan = movies.plan(sh);
			JsonObject root = Json.o(plan, "detail");
			root.add("seat_list", plan.get("seatplan"));
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml("seat_plan", root);
		}

		public String LockSeat(String name, String password, String os, String op, String auth, String showingId,
				String seatNo, String mobile) throws XmlRpcException {
			check(name, password);
			State.User u;
			synchronized (dispatcher.state) {
				u = dispatcher.state.tokens.get(auth);
			}
			try {
				State.Order o = movies.lock(u, showingId, seatNo, mobile);
				JsonObject all = movies.orderJson(o);
				all.addProperty("order_type", "1");
				all.addProperty("PriceList", Json.money(o.showing.price));
				all.addProperty("FeeList", Json.money(o.showing.fee));
				all.addProperty("payment_price", Json.s(all, "pay_amount"));
				// Only order-level names before the tickets: LockSeatAnalysis puts ticket names into the current ticket.
				JsonObject order = new JsonObject();
				for (String k : ORDER_FIELDS) {
					if (all.has(k)) {
						order.add(k, all.get(k));
					}
				}
				order.add("ticket_list", all.get("ticket_list"));
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml("order", order);
			} catch (MovieArea.Refused e) {
				throw new XmlRpcException(400, e.getMessage());
			}
		}
	}
}
