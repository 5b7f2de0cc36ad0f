// Stand-in ticketing server (stubs/server): hotels: keywords (hotelKeyword.php), list (hotelList.php),
// detail with rooms free for the dates (hotelDetail.php), booking (hotelOrder.php) and the user's orders
// (hotelUserOrder.php, hotelOrderDetail.php, hotelOrderClose.php).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class HotelArea implements Dispatcher.Area {
	static final int MAX_NIGHTS = 30;
	private Catalog c;
	private State s;

	@Override
	public void register(Dispatcher d) {
		c = d.catalog;
		s = d.state;
		d.name("hotelKeyword.php", this::keywords);
		d.name("hotelList.php", this::list);
		d.name("hotelDetail.php", this::detail);
		d.name("hotelOrder.php", this::book);
		d.name("hotelUserOrder.php", r -> s.userOrders(r, "hotel", o -> true, this::orderJson));
		d.name("hotelOrderDetail.php", r -> s.ownOrder(r, "hotel", o -> Reply.result(orderJson(o))));
		d.name("hotelOrderClose.php", r -> s.closeOrder(r, "hotel", "只有待支付的订单可以取消"));
	}

	/** start and end dates of a stay; today and tomorrow when not given. */
	private static LocalDate[] stay(Request r) {
		try {
			LocalDate start = r.p("start_date").isEmpty() ? LocalDate.now() : LocalDate.parse(r.p("start_date"));
			LocalDate end = r.p("end_date").isEmpty() ? start.plusDays(1) : LocalDate.parse(r.p("end_date"));
			return new LocalDate[] {start, end};
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private int free(JsonObject h, JsonObject room, LocalDate[] stay) {
		return Json.i(room, "stock") - s.roomsBooked(Json.s(h, "aid"), Json.s(room, "room_id"), stay[0].toString(), stay[1].toString());
	}

	private Reply keywords(Request r) {
		JsonArray a = new JsonArray();
		for (JsonObject g : c.list("hotel_keyword_groups")) {
			Set<String> words = new LinkedHashSet<String>();
			for (JsonObject h : c.inCity("hotels", r.p("city_id"))) {
				words.add(Json.s(h, Json.s(g, "field")));
			}
			a.add(Json.obj("title", Json.s(g, "title"), "list", new ArrayList<String>(words)));
		}
		return Reply.result(a);
	}

	private Reply list(Request r) {
		LocalDate[] stay = stay(r);
		if (stay == null || !stay[1].isAfter(stay[0])) {
			return Reply.error(400, "入住日期不正确");
		}
		String kw = r.p("keyword").toLowerCase(Locale.ROOT);
		String star = r.p("star");
		double from = ShellArea.parse(r.p("min_price"));
		JsonObject city = c.city(r.p("city_id"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject h : c.inCity("hotels", r.p("city_id"))) {
			String text = (Json.s(h, "title") + " " + Json.s(h, "area") + " " + Json.s(h, "brand") + " " + Json.s(h, "address")).toLowerCase(Locale.ROOT);
			if (!kw.isEmpty() && !text.contains(kw) || star.matches("[1-5]") && !(star.equals("2") ? Json.i(h, "star") <= 2 : star.equals(Json.s(h, "star")))) {
				continue;
			}
			double min = -1;
			for (JsonElement e : Json.a(h, "rooms")) {
				JsonObject room = e.getAsJsonObject();
				if (free(h, room, stay) > 0) {
					min = min < 0 ? Json.d(room, "price") : Math.min(min, Json.d(room, "price"));
				}
			}
			double price = min < 0 ? Catalog.lowest(h, "rooms") : min;
			if (!Double.isNaN(from) && price < from) {
				continue;
			}
			JsonObject hc = city != null ? city : c.city(Json.s(h, "city_id"));
			l.add(Json.obj("aid", Json.s(h, "aid"), "title", Json.s(h, "title"), "litpic", Catalog.img("hotel-" + Json.s(h, "aid") + "-0"),
					"score", Json.s(h, "score"), "distance", String.format(Locale.US, "%.1fkm",
							Catalog.km(Json.d(hc, "lat"), Json.d(hc, "lng"), Json.d(h, "lat"), Json.d(h, "lng"))),
					"min_price", String.valueOf((int) price), "fb_count", Json.s(h, "fb_count"), "lat", Json.s(h, "lat"),
					"lng", Json.s(h, "lng"), "star", Json.s(h, "star"), "full", min < 0 ? 1 : 0));
		}
		l.sort((a, b) -> Double.compare(Json.d(b, "score"), Json.d(a, "score")));
		return Reply.result(ShellArea.page(l, r.page(), r.limit(10), "list"));
	}

	private Reply detail(Request r) {
		JsonObject h = c.hotel(r.p("aid"));
		LocalDate[] stay = stay(r);
		if (h == null) {
			return Reply.error(404, "酒店不存在");
		}
		if (stay == null || !stay[1].isAfter(stay[0])) {
			return Reply.error(400, "入住日期不正确");
		}
		JsonArray imgs = new JsonArray();
		for (int i = 0; i < Json.i(h, "imgs"); i++) {
			imgs.add(Catalog.img("hotel-" + Json.s(h, "aid") + "-" + i));
		}
		JsonArray fac = new JsonArray();
		for (JsonElement e : Json.a(h, "facilities")) {
			JsonArray items = new JsonArray();
			for (JsonElement n : Json.a(e.getAsJsonObject(), "list")) {
				items.add(Json.obj("name", n.getAsString(), "litpic", Catalog.img("facility-" + n.getAsString())));
			}
			fac.add(Json.obj("name", Json.s(e.getAsJsonObject(), "name"), "list", items));
		}
		JsonArray rooms = new JsonArray();
		int count = 0;
		long nights = stay[1].toEpochDay() - stay[0].toEpochDay();
		for (JsonElement e : Json.a(h, "rooms")) {
			JsonObject room = e.getAsJsonObject();
			count += Json.i(room, "stock");
			rooms.add(Json.obj("room_id", Json.s(room, "room_id"), "name", Json.s(room, "name"),
					"litpic", Catalog.img("room-" + Json.s(h, "aid") + "-" + Json.s(room, "room_id")), "price", Json.s(room, "price"),
					"bed_type", Json.s(room, "bed_type"), "remain", Math.max(0, free(h, room, stay)),
					"total_price", String.valueOf(Json.i(room, "price") * nights)));
		}
		return Reply.result(Json.obj("aid", Json.s(h, "aid"), "title", Json.s(h, "title"), "address", Json.s(h, "address"),
				"score", Json.s(h, "score"), "fb_count", Json.s(h, "fb_count"), "imgs_count", String.valueOf(imgs.size()),
				"room_count", String.valueOf(count), "tel", Json.s(h, "tel"), "detail", Json.s(h, "detail"),
				"buy_desc", Json.s(h, "buy_desc"), "lat", Json.s(h, "lat"), "lng", Json.s(h, "lng"), "imgs_list", imgs,
				"fac_serv", fac, "room_list", rooms, "start_date", stay[0].toString(), "end_date", stay[1].toString()));
	}

	/** hotelOrder.php: aid, room_id, room_count, start_date, end_date, real_name, mobile → {order_id, order_no, pay_amount, payment_price}. */
	private Reply book(Request r) {
		State.User u = s.user(r);
		if (u == null) {
			return Reply.needLogin();
		}
		JsonObject h = c.hotel(r.p("aid"));
		JsonObject room = null;
		for (JsonElement e : Json.a(h, "rooms")) {
			if (Json.s(e.getAsJsonObject(), "room_id").equals(r.p("room_id"))) {
				room = e.getAsJsonObject();
			}
		}
		LocalDate[] stay = stay(r);
		int n = r.intP("room_count", 1);
		if (h == null || room == null) {
			return Reply.error(404, "房型不存在");
		}
		if (stay == null || stay[0].isBefore(LocalDate.now()) || !stay[1].isAfter(stay[0])
				|| stay[1].toEpochDay() - stay[0].toEpochDay() > MAX_NIGHTS) {
			return Reply.error(400, "入住日期不正确");
		}
		if (n < 1 || n > 5) {
			return Reply.error(400, "房间数须为1-5间");
		}
		if (r.p("real_name").isEmpty() || !AccountArea.isMobile(r.p("mobile"))) {
			return Reply.error(400, "请填写入住人姓名和正确的手机号");
		}
		synchronized (s) {
			if (free(h, room, stay) < n) {
				return Reply.error(400, "该房型已满");
			}
			State.Order o = s.newOrder("hotel", u, "H");
			o.hotel = h;
			o.room = room;
			o.count = n;
			o.startDate = stay[0].toString();
			o.endDate = stay[1].toString();
			o.nights = (int) (stay[1].toEpochDay() - stay[0].toEpochDay());
			o.amount = Json.d(room, "price") * n * o.nights;
			o.realName = r.p("real_name");
			o.mobile = r.p("mobile");
			return Reply.result(Json.obj("order_id", String.valueOf(o.id), "order_no", o.no, "pay_amount", Json.money(o.amount),
					"payment_price", Json.money(o.amount)));
		}
	}

	static String statusText(int status) {
		return status == 0 ? "待支付" : status == 1 ? "已支付" : status == 2 ? "已取消" : "已完成";
	}

	private JsonObject orderJson(State.Order o) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		JsonArray progress = new JsonArray();
		progress.add(Json.obj("title", "提交订单", "time", f.format(new Date(o.created)), "status", 1));
		progress.add(Json.obj("title", o.status == 2 ? "已取消" : "支付", "time", o.paidAt > 0 ? f.format(new Date(o.paidAt)) : "",
				"status", o.status == 0 ? 0 : 1));
		progress.add(Json.obj("title", "入住", "time", o.startDate, "status", o.status == 9 ? 1 : 0));
		String h = Json.s(o.hotel, "aid");
		return Json.obj("order_id", String.valueOf(o.id), "order_no", o.no, "status", String.valueOf(o.status),
				"status_txt", statusText(o.status), "payment_status", o.paidAt > 0 ? "1" : "0", "payment_fee", "0.00",
				"pay_amount", Json.money(o.amount), "payment_price", Json.money(o.amount), "room_id", Json.s(o.room, "room_id"),
				"room_count", String.valueOf(o.count), "nights", String.valueOf(o.nights), "start_date", o.startDate,
				"end_date", o.endDate, "hotel_name", Json.s(o.hotel, "title"), "hotel_img", Catalog.img("hotel-" + h + "-0"),
				"room_name", Json.s(o.room, "name"), "litpic", Catalog.img("room-" + h + "-" + Json.s(o.room, "room_id")),
				"tips", o.status == 1 ? "预订成功，请于" + o.startDate + " 14:00后凭入住人姓名办理入住" : "请在30分钟内完成支付",
				"aid", h, "user_id0", String.valueOf(o.user.id), "real_name", o.realName, "mobile", o.mobile,
				"progress_str", statusText(o.status), "add_date", f.format(new Date(o.created)), "hotel_tel", Json.s(o.hotel, "tel"),
				"progress_list", progress);
	}
}
