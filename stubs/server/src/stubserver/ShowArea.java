// Stand-in ticketing server (stubs/server): shows and tickets: list (showList.php), detail and price tiers
// (showDetail.php; ma 8005/8006), orders (showOrder.php, showUserOrder.php, showOrderDetail.php,
// showOrderClose.php) and the province / city / district lists (district.php).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ShowArea implements Dispatcher.Area {
	static final int MAX_TICKETS = 6;
	private Catalog c;
	private State s;

	@Override
	public void register(Dispatcher d) {
		c = d.catalog;
		s = d.state;
		d.name("showList.php", this::list);
		d.name("showDetail.php", this::detail);
		d.name("showOrder.php", this::order);
		d.name("showUserOrder.php", r -> s.userOrders(r, "show",
				o -> r.p("category").isEmpty() || r.p("category").equals(Json.s(o.show, "category")), this::orderJson));
		d.name("showOrderDetail.php", r -> s.ownOrder(r, "show", o -> {
			// the order list's rows format show_time from epoch ms, the order pages show it as it comes
			JsonObject j = orderJson(o);
			LocalDateTime t = when(o.show);
			j.addProperty("show_time", t.toLocalDate() + " " + t.toLocalTime());
			return Reply.result(j);
		}));
		d.name("showOrderClose.php", r -> s.closeOrder(r, "show", "只有待支付的订单可以关闭"));
		d.name("district.php", this::districts);
		d.ma(8005, this::v1Detail);
		d.ma(8006, this::v1Detail);
	}

	static LocalDateTime when(JsonObject show) {
		return LocalDateTime.of(Catalog.today().plusDays(Json.i(show, "days_from_now")), LocalTime.parse(Json.s(show, "time")));
	}

	static JsonObject showJson(JsonObject sh) {
		LocalDateTime t = when(sh);
		return Json.obj("aid", Json.s(sh, "aid"), "title", Json.s(sh, "title"), "litpic", Catalog.img("show-" + Json.s(sh, "aid")),
				"venue", Json.s(sh, "venue"), "show_time", t.toLocalDate() + " " + t.toLocalTime(),
				"price", Json.money(Catalog.lowest(sh, "prices")), "price_suffix", "元起", "category", Json.s(sh, "category"),
				"category_name", Json.s(sh, "category_name"), "click", Json.s(sh, "click"), "city_id", Json.s(sh, "city_id"));
	}

	private int remain(JsonObject price) {
		return Json.i(price, "stock") - s.ticketsTaken(Json.s(price, "price_id"));
	}

	private boolean buyable(JsonObject sh) {
		if (!when(sh).isAfter(LocalDateTime.now())) {
			return false;
		}
		for (JsonElement e : Json.a(sh, "prices")) {
			if (remain(e.getAsJsonObject()) > 0) {
				return true;
			}
		}
		return false;
	}

	private Reply list(Request r) {
		String kw = r.p("keyword").toLowerCase(Locale.ROOT);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject sh : c.inCity("shows", r.p("city_id"))) {
			if ((r.p("category").isEmpty() || r.p("category").equals(Json.s(sh, "category")))
					&& (r.p("type_id").isEmpty() || r.p("type_id").equals(Json.s(sh, "type_id")))
					&& (kw.isEmpty() || (Json.s(sh, "title") + " " + Json.s(sh, "venue")).toLowerCase(Locale.ROOT).contains(kw))) {
				found.add(sh);
			}
		}
		Comparator<JsonObject> order = "time".equals(r.p("oby_type")) ? Comparator.comparing(ShowArea::when)
				: Comparator.comparingDouble((JsonObject sh) -> Json.d(sh, "click"));
		if ("desc".equals(r.p("oby_way")) || r.p("oby_way").isEmpty() && !"time".equals(r.p("oby_type"))) {
			order = order.reversed();
		}
		found.sort(order);
		if (found.isEmpty() && r.page() == 1) {
			return Reply.error(404, "没有找到相关内容");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject sh : found) {
			JsonObject o = showJson(sh);
			o.addProperty("status", buyable(sh) ? "1" : "0");
			l.add(o);
		}
		return Reply.result(ShellArea.page(l, r.page(), r.limit(20), "show_list"));
	}

	private JsonObject info(JsonObject sh) {
		JsonObject o = showJson(sh);
		boolean ok = buyable(sh);
		// the app sells while the status is "0" or "1"
		o.addProperty("status", ok ? "1" : when(sh).isAfter(LocalDateTime.now()) ? "2" : "3");
		o.addProperty("status_name", ok ? "售票中" : when(sh).isAfter(LocalDateTime.now()) ? "已售罄" : "已结束");
		o.addProperty("shipping", Json.s(sh, "shipping"));
		o.addProperty("desc", Json.s(sh, "desc"));
		o.addProperty("pay_desc", Json.s(sh, "pay_desc"));
		return o;
	}

	private Reply detail(Request r) {
		JsonObject sh = c.show(r.p("aid"));
		if (sh == null) {
			return Reply.error(404, "演出不存在");
		}
		if ("ticket".equals(r.p("op"))) {
			JsonArray prices = new JsonArray();
			for (JsonElement e : Json.a(sh, "prices")) {
				JsonObject p = e.getAsJsonObject();
				int left = Math.max(0, remain(p));
				prices.add(Json.obj("price_id", Json.s(p, "price_id"), "price", Json.s(p, "price"), "price_name", Json.s(p, "price_name"),
						"remain", left, "status", left > 0 ? "1" : "0"));
			}
			return Reply.result(Json.obj("price_list", prices));
		}
		return Reply.result(info(sh));
	}

	private Reply v1Detail(Request r) {
		JsonObject sh = c.show(r.p("aid"));
		return sh == null ? Reply.fail("演出不存在") : Reply.ok("", info(sh));
	}

	private String place(String idOrName) {
		for (JsonObject p : c.list("provinces")) {
			if (Json.s(p, "id").equals(idOrName)) {
				return Json.s(p, "name");
			}
			for (JsonElement ce : Json.a(p, "cities")) {
				JsonObject city = ce.getAsJsonObject();
				if (Json.s(city, "id").equals(idOrName)) {
					return Json.s(city, "name");
				}
				for (JsonElement de : Json.a(city, "districts")) {
					if (Json.s(de.getAsJsonObject(), "id").equals(idOrName)) {
						return Json.s(de.getAsJsonObject(), "name");
					}
				}
			}
		}
		return idOrName;
	}

	/** showOrder.php: price_id, price_count, province, city, district, address, real_name, mobile → {order_id}. */
	private Reply order(Request r) {
		State.User u = s.user(r);
		if (u == null) {
			return Reply.needLogin();
		}
		JsonObject[] sp = c.price(r.p("price_id"));
		if (sp == null) {
			return Reply.error(404, "票价不存在");
		}
		int n = r.intP("price_count", 0);
		if (n < 1 || n > MAX_TICKETS) {
			return Reply.error(400, "每单可购1-" + MAX_TICKETS + "张");
		}
		double shipping = Json.d(sp[0], "shipping");
		if (r.p("real_name").isEmpty() || !AccountArea.isMobile(r.p("mobile"))) {
			return Reply.error(400, "请填写收货人姓名和正确的手机号");
		}
		if (shipping > 0 && (r.p("province").isEmpty() || r.p("city").isEmpty() || r.p("address").isEmpty())) {
			return Reply.error(400, "请填写配送地址");
		}
		synchronized (s) {
			if (!when(sp[0]).isAfter(LocalDateTime.now())) {
				return Reply.error(400, "演出已结束");
			}
			if (remain(sp[1]) < n) {
				return Reply.error(400, "余票不足");
			}
			State.Order o = s.newOrder("show", u, "S");
			o.show = sp[0];
			o.price = sp[1];
			o.count = n;
			o.shipping = shipping;
			o.amount = Json.d(sp[1], "price") * n + shipping;
			o.realName = r.p("real_name");
			o.mobile = r.p("mobile");
			o.address = shipping > 0 ? place(r.p("province")) + place(r.p("city"))
					+ place(r.p("district")) + r.p("address") : "";
			return Reply.result(Json.obj("order_id", String.valueOf(o.id), "order_no", o.no, "pay_amount", Json.money(o.amount)));
		}
	}

	/** Show order status: 0 unpaid, 1 paid (being delivered), 2 closed, 9 done (the show is over). */
	static int status(State.Order o) {
		return o.status == 1 && !when(o.show).isAfter(LocalDateTime.now()) ? 9 : o.status;
	}

	static String statusText(int st) {
		return st == 0 ? "待支付" : st == 1 ? "已支付，待配送" : st == 2 ? "已关闭" : "已完成";
	}

	private JsonObject orderJson(State.Order o) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int st = status(o);
		LocalDateTime t = when(o.show);
		return Json.obj("order_id", String.valueOf(o.id), "order_no", o.no, "aid", Json.s(o.show, "aid"),
				"category", Json.s(o.show, "category"), "category_name", Json.s(o.show, "category_name"), "title", Json.s(o.show, "title"),
				"venue", Json.s(o.show, "venue"), "litpic", Catalog.img("show-" + Json.s(o.show, "aid")),
				"show_time", String.valueOf(Catalog.epochSeconds(t) * 1000), "price_name", Json.s(o.price, "price_name"),
				"ticket_count", String.valueOf(o.count), "add_time", f.format(new Date(o.created)), "user_address", o.address,
				"receiver_name", o.realName, "mobile", o.mobile, "payment_fee", Json.money(o.shipping),
				"pay_amount", Json.money(o.amount), "total_amount", Json.money(o.amount), "status", String.valueOf(st),
				"status_txt", statusText(st));
	}

	/** district.php: op province (upid ""), city (upid = a province id), district (upid = a city id). */
	private Reply districts(Request r) {
		String op = r.p("op");
		String up = r.p("upid");
		JsonArray a = new JsonArray();
		for (JsonObject p : c.list("provinces")) {
			if ("province".equals(op)) {
				a.add(Json.obj("id", Json.s(p, "id"), "name", Json.s(p, "name")));
				continue;
			}
			for (JsonElement ce : Json.a(p, "cities")) {
				JsonObject city = ce.getAsJsonObject();
				if ("city".equals(op) && Json.s(p, "id").equals(up)) {
					a.add(Json.obj("id", Json.s(city, "id"), "name", Json.s(city, "name")));
				} else if ("district".equals(op) && Json.s(city, "id").equals(up)) {
					for (JsonElement de : Json.a(city, "districts")) {
						a.add(de);
					}
				}
			}
		}
		if (!"province".equals(op) && !"city".equals(op) && !"district".equals(op)) {
			return Reply.error(400, "未知的地区类型");
		}
		return Reply.result(Json.obj("list", a));
	}
}
