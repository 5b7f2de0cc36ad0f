// Stand-in ticketing server (stubs/server): movies: film list (ma 8016), film detail (ma 8013), cinemas
// (ma 15001, 15002), showings (ma 15003), seat plan (ma 15004), seat lock and order (ma 15005), unlock and
// relock (ma 1089, 1088), order detail and list (ma 1084), coupons on an order (ma 1091, 1092, 18002,
// 18003), order calls (ma 18004-18007), pay parameters (ma 11001, 11002, 19001), cinema activities (ma 16002).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MovieArea implements Dispatcher.Area {
	static final int MAX_SEATS = 5;
	private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
	private Catalog c;
	private State s;

	/** A refused request, with the text shown to the user. */
	static final class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	@Override
	public void register(Dispatcher d) {
		c = d.catalog;
		s = d.state;
		d.ma(8016, this::filmList);
		d.ma(8013, this::filmDetail);
		d.ma(15001, this::cinemaList);
		d.ma(15002, this::cinemaDetail);
		d.ma(15003, this::showings);
		d.ma(15004, this::seatPlan);
		d.ma(15005, this::lockSeats);
		d.ma(1089, this::unlock);
		d.ma(1088, this::relock);
		d.ma(1084, this::orderDetail);
		d.ma(1091, this::couponList);
		d.ma(1092, this::bindCoupon);
		d.ma(18002, this::addCoupon);
		d.ma(18003, this::cancelCoupon);
		d.ma(18004, this::orderSuccess);
		d.ma(18005, this::changeMobile);
		d.ma(18006, this::lockCommodity);
		d.ma(18007, this::unlockCommodity);
		d.ma(11001, this::webPayUrl);
		d.ma(11002, this::orderSign);
		d.ma(19001, this::wxPayOrder);
		d.ma(16002, this::cinemaActivities);
	}

	private static Reply refused(Refused e) {
		return Reply.fail(e.getMessage());
	}

	// ---- films and cinemas ----

	JsonObject filmJson(JsonObject f, String city) {
		double min = c.minPrice(f, city);
		return Json.obj("aid", Json.s(f, "aid"), "title", Json.s(f, "title"), "director", Json.s(f, "director"),
				"artist", Json.s(f, "artist"), "sort", Json.s(f, "sort"), "runtime", Json.s(f, "runtime"),
				"scores", Json.s(f, "scores"), "show_date", String.valueOf(Catalog.epochSeconds(c.releaseDate(f).atStartOfDay())),
				"prevue", Json.s(f, "prevue"), "state", min >= 0 ? 1 : 0, "litpic", Catalog.img("film-" + Json.s(f, "aid")),
				"min_price", min >= 0 ? Json.money(min) : "", "description", Json.s(f, "description"));
	}

	/** ma 8016: type 1 films of the city (on sale first, by score; then coming, by date); type 2 the city's shows. */
	private Reply filmList(Request r) {
		String city = c.city(r.p("city_id")) == null ? "" : r.p("city_id");
		List<JsonObject> l = new ArrayList<JsonObject>();
		if ("2".equals(r.p("type"))) {
			for (JsonObject sh : c.inCity("shows", city)) {
				l.add(ShowArea.showJson(sh));
			}
		} else {
			List<JsonObject> films = c.list("films");
			films.removeIf(f -> !c.onSale(f, city) && !c.releaseDate(f).isAfter(LocalDate.now()));
			films.sort((a, b) -> {
				boolean sa = c.onSale(a, city);
				boolean sb = c.onSale(b, city);
				if (sa != sb) {
					return sa ? -1 : 1;
				}
				return sa ? Double.compare(Json.d(b, "scores"), Json.d(a, "scores")) : c.releaseDate(a).compareTo(c.releaseDate(b));
			});
			for (JsonObject f : films) {
				l.add(filmJson(f, city));
			}
		}
		JsonObject page = ShellArea.page(l, r.page(), r.limit(10), "data");
		return Reply.json(Json.obj("status", 1, "info", "", "data", page.get("data"), "has_next", page.get("has_next"), "total", page.get("total")));
	}

	private Reply filmDetail(Request r) {
		JsonObject f = c.film(r.p("aid"));
		if (f == null) {
			return Reply.fail("影片不存在");
		}
		JsonObject o = filmJson(f, "");
		o.addProperty("litpic", "/img/film-" + Json.s(f, "aid") + ".png");
		JsonArray covers = new JsonArray();
		for (int i = 0; i < Json.i(f, "covers"); i++) {
			covers.add(Catalog.img("still-" + Json.s(f, "aid") + "-" + i));
		}
		o.add("covers", covers);
		return Reply.ok("", o);
	}

	private Reply cinemaList(Request r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject cin : c.inCity("cinemas", r.p("city_id"))) {
			l.add(Json.obj("aid", Json.s(cin, "id"), "cinemaid", Json.s(cin, "id"), "title", Json.s(cin, "title"),
					"shorttitle", Json.s(cin, "shorttitle"), "address", Json.s(cin, "address"), "tel", Json.s(cin, "tel"),
					"city_id", Json.s(cin, "city_id")));
		}
		return Reply.ok("", ShellArea.page(l, r.page(), r.limit(10), "data").get("data"));
	}

	private Reply cinemaDetail(Request r) {
		JsonObject cin = c.cinema(r.p("aid"));
		if (cin == null) {
			return Reply.fail("影院不存在");
		}
		return Reply.ok("", Json.obj("title", Json.s(cin, "title"), "address", Json.s(cin, "address"), "tel", Json.s(cin, "tel"),
				"body", "<p>" + Json.s(cin, "body") + "</p>", "traffic", "<p>" + Json.s(cin, "traffic") + "</p>",
				"litpic", Catalog.img("cinema-" + Json.s(cin, "id")), "baidu_x", Json.s(cin, "lng"), "baidu_y", Json.s(cin, "lat")));
	}

	private int freeSeats(Catalog.Showing sh) {
		int n = 0;
		for (Catalog.Seat seat : Catalog.seats(sh.hall)) {
			if (s.seatHolder(sh.seqNo, seat.id) == null) {
				n++;
			}
		}
		return n;
	}

	/** ma 15003: the showings of a film in a cinema, one entry per date with its "showing" list. */
	private Reply showings(Request r) {
		if (c.cinema(r.p("cinemaid")) == null || c.film(r.p("aid")) == null) {
			return Reply.fail("影院或影片不存在");
		}
		Map<LocalDate, JsonArray> byDate = new LinkedHashMap<LocalDate, JsonArray>();
		for (Catalog.Showing sh : c.showings(r.p("cinemaid"), r.p("aid"))) {
			LocalDate date = sh.time.toLocalDate();
			int runtime = Json.i(sh.film, "runtime");
			byDate.computeIfAbsent(date, k -> new JsonArray()).add(Json.obj("seq_no", sh.seqNo, "is_imax", sh.imax,
					"is_digital", 1, "dimensional", sh.dimensional, "date_str", dateStr(date), "time_str", sh.clock(),
					"end_time_str", sh.time.plusMinutes(runtime).toLocalTime().toString(), "hall_name", sh.hallName(),
					"price", Json.money(sh.price), "fee", Json.money(sh.fee), "remain", freeSeats(sh)));
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<LocalDate, JsonArray> e : byDate.entrySet()) {
			a.add(Json.obj("date", e.getKey().toString(), "date_str", dateStr(e.getKey()),
					"week", WEEK[e.getKey().getDayOfWeek().getValue() - 1], "showing", e.getValue()));
		}
		return Reply.ok(a.size() == 0 ? "暂无场次" : "", a);
	}

	private static String dateStr(LocalDate d) {
		long days = d.toEpochDay() - LocalDate.now().toEpochDay();
		String prefix = days == 0 ? "今天" : days == 1 ? "明天" : days == 2 ? "后天" : WEEK[d.getDayOfWeek().getValue() - 1];
		return prefix + String.format(" %02d-%02d", d.getMonthValue(), d.getDayOfMonth());
	}

	// ---- seats ----

	/** One seat of a plan; status "0" free, "1" sold or locked. */
	JsonObject seatJson(Catalog.Showing sh, Catalog.Seat seat) {
		return Json.obj("id", seat.id, "row", seat.row, "col", seat.col, "row_name", String.valueOf(seat.row),
				"col_name", String.valueOf(seat.num), "is_active", "1", "status", s.seatHolder(sh.seqNo, seat.id) == null ? "0" : "1",
				"seat_type", seat.couple ? "2" : "1", "display_type", seat.couple ? "g" : "p", "love_in", String.valueOf(seat.loveIn),
				"price", Json.money(sh.price), "member_price", Json.money(sh.price), "fee", Json.money(sh.fee), "sec_id", "0",
				"symbol", "", "ticket_name", seat.name());
	}

	JsonObject plan(Catalog.Showing sh) {
		JsonArray seats = new JsonArray();
		for (Catalog.Seat seat : Catalog.seats(sh.hall)) {
			seats.add(seatJson(sh, seat));
		}
		return Json.obj("detail", Json.obj("max_row", Json.i(sh.hall, "rows"), "max_col", Catalog.maxCol(sh.hall),
				"hall_name", sh.hallName(), "seq_no", sh.seqNo, "film_name", sh.filmName(), "cinema_name", sh.cinemaName(),
				"show_date", sh.date(), "show_time", sh.clock()), "seatplan", seats);
	}

	private Reply seatPlan(Request r) {
		Catalog.Showing sh = c.showing(r.p("seq_no"));
		return sh == null ? Reply.fail("场次不存在或已开场") : Reply.ok("", plan(sh));
	}

	/** Locks seats of a showing for a user: one to five seats of its plan that nobody holds now. */
	State.Order lock(State.User u, String seqNo, String seatIds, String mobile) throws Refused {
		if (u == null) {
			throw new Refused("请先登录");
		}
		Catalog.Showing sh = c.showing(seqNo);
		if (sh == null) {
			throw new Refused("场次不存在或已开场");
		}
		List<Catalog.Seat> chosen = new ArrayList<Catalog.Seat>();
		List<Catalog.Seat> all = Catalog.seats(sh.hall);
		for (String id : seatIds.split("[,|;]")) {
			Catalog.Seat found = null;
			for (Catalog.Seat seat : all) {
				if (seat.id.equals(id.trim())) {
					found = seat;
				}
			}
			if (found == null) {
				throw new Refused("座位不存在");
			}
			if (!chosen.contains(found)) {
				chosen.add(found);
			}
		}
		if (chosen.size() > MAX_SEATS) {
			throw new Refused("每次最多选择" + MAX_SEATS + "个座位");
		}
		synchronized (s) {
			for (Catalog.Seat seat : chosen) {
				if (s.seatHolder(seqNo, seat.id) != null) {
					throw new Refused(seat.name() + "已被占用，请重新选座");
				}
			}
			State.Order o = s.newOrder("movie", u, "M");
			o.showing = sh;
			o.seats = chosen;
			o.count = chosen.size();
			o.mobile = AccountArea.isMobile(mobile) ? mobile : u.mobile;
			o.amount = chosen.size() * (sh.price + sh.fee);
			o.lockUntil = System.currentTimeMillis() + State.LOCK_TTL_MS;
			Log.line("locked " + o.no + " " + seqNo + " seats " + seatIds);
			return o;
		}
	}

	private Reply lockSeats(Request r) {
		try {
			return Reply.ok("锁座成功", orderJson(lock(s.user(r), r.p("seq_no"), r.p("seat_ids"), r.p("mobile"))));
		} catch (Refused e) {
			return refused(e);
		}
	}

	/** A movie order of the user by order_no. */
	State.Order own(Request r) throws Refused {
		State.User u = s.user(r);
		if (u == null) {
			throw new Refused("请先登录");
		}
		State.Order o = s.order(r.p("order_no"));
		if (o == null || o.user != u || !"movie".equals(o.kind)) {
			throw new Refused("订单不存在");
		}
		return o;
	}

	/** Status of a movie order as the client reads it: 0 locked, 1 issued, 2 cancelled, 10 expired. */
	static int status(State.Order o) {
		return o.expired(System.currentTimeMillis()) ? 10 : o.status;
	}

	JsonObject orderJson(State.Order o) {
		synchronized (s) {
			Catalog.Showing sh = o.showing;
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			JsonArray tickets = new JsonArray();
			for (Catalog.Seat seat : o.seats) {
				tickets.add(Json.obj("order_id", o.id, "ticket_id", o.id + "-" + seat.id, "seat_id", seat.id, "seq_no", sh.seqNo,
						"show_seq_no", sh.seqNo, "seat_name", seat.name(), "row_name", String.valueOf(seat.row),
						"col_name", String.valueOf(seat.num), "film_name", sh.filmName(), "cinema_name", sh.cinemaName(),
						"hall_name", sh.hallName(), "show_date", sh.date(), "show_time", sh.clock(), "status", status(o),
						"sale_price", Json.money(sh.price), "sale_fee", sh.fee, "add_time", f.format(new Date(o.created))));
			}
			return Json.obj("order_id", o.id, "order_no", o.no, "user_id", String.valueOf(o.user.id), "status", status(o),
					"total_amount", Json.money(o.amount + o.commodityPrice), "pay_amount", Json.money(o.toPay()),
					"TicketCount", String.valueOf(o.seats.size()), "commodity_coupon", o.commodityName,
					"commodity_price", o.commodityPrice > 0 ? Json.money(o.commodityPrice) : "",
					"coupon_info_id", o.coupon == null ? "" : String.valueOf(o.coupon.infoId),
					"validation_code", o.validation, "mobile", o.mobile, "add_time", f.format(new Date(o.created)),
					"lock_time", String.valueOf(o.lockUntil / 1000), "film_name", sh.filmName(), "cinema_name", sh.cinemaName(),
					"hall_name", sh.hallName(), "ShowDate", sh.date(), "ShowTime", sh.clock(), "ShowSeqNo", sh.seqNo,
					"FilmId", Json.s(sh.film, "aid"), "CinemaId", Json.s(sh.cinema, "id"), "HallId", Json.s(sh.hall, "id"),
					"ticket_list", tickets);
		}
	}

	private Reply unlock(Request r) {
		try {
			State.Order o = own(r);
			synchronized (s) {
				if (o.status != 0) {
					return Reply.fail("订单不可取消");
				}
				o.status = 2;
			}
			Log.line("unlocked " + o.no);
			return Reply.ok("座位已释放", Json.obj("msg", "座位已释放", "order_no", o.no));
		} catch (Refused e) {
			return refused(e);
		}
	}

	/** ma 1088: an unpaid order keeps or gets back its seats for another lock period, if nobody took them. */
	private Reply relock(Request r) {
		try {
			State.Order o = own(r);
			synchronized (s) {
				if (o.status != 0 || c.showing(o.showing.seqNo) == null) {
					return Reply.fail("订单已经失效，请重新下单");
				}
				for (Catalog.Seat seat : o.seats) {
					State.Order holder = s.seatHolder(o.showing.seqNo, seat.id);
					if (holder != null && holder != o) {
						return Reply.fail("订单已经失效，请重新下单");
					}
				}
				o.lockUntil = System.currentTimeMillis() + State.LOCK_TTL_MS;
			}
			return Reply.ok("", orderJson(o));
		} catch (Refused e) {
			return refused(e);
		}
	}

	private Reply orderDetail(Request r) {
		try {
			if ("detail".equals(r.p("op"))) {
				State.Order o = own(r);
				return Reply.ok("", orderJson(o));
			}
			State.User u = s.user(r);
			if (u == null) {
				throw new Refused("请先登录");
			}
			List<State.Order> l = s.orders(u, "movie");
			int start = Math.max(0, r.intP("start", 0));
			int num = r.intP("num", 10) <= 0 ? 10 : r.intP("num", 10);
			JsonArray a = new JsonArray();
			for (State.Order o : l.subList(Math.min(start, l.size()), Math.min(l.size(), start + num))) {
				a.add(orderJson(o));
			}
			return Reply.ok("", a);
		} catch (Refused e) {
			return refused(e);
		}
	}

	// ---- coupons on orders ----

	static JsonObject couponBean(State.Binding b) {
		return Json.obj("serial_number", b.sn, "type_id", Json.s(b.batch, "type_id"), "info_id", String.valueOf(b.infoId),
				"remain_value", b.used ? "0" : Json.s(b.batch, "value"), "face_value", Json.s(b.batch, "face_value"),
				"total_value", Json.s(b.batch, "value"), "quota_price", Json.s(b.batch, "quota_price"),
				"start_time", String.valueOf(b.start / 1000), "end_time", String.valueOf(b.end / 1000),
				"batch_name", Json.s(b.batch, "batch_name"), "is_expired", b.expired(System.currentTimeMillis()) ? 1 : 0,
				"is_used", b.used ? 1 : 0);
	}

	/** ma 1091: the user's coupons, usable ones first (then by end time), expired ones last. */
	private Reply couponList(Request r) {
		State.User u = s.user(r);
		if (u == null) {
			return Reply.fail("请先登录");
		}
		long now = System.currentTimeMillis();
		List<State.Binding> l = s.bindings(u);
		l.removeIf(b -> b.used || "usable".equals(r.p("type")) && b.expired(now));
		l.sort((a, b) -> a.expired(now) != b.expired(now) ? (a.expired(now) ? 1 : -1) : Long.compare(a.end, b.end));
		JsonArray a = new JsonArray();
		for (State.Binding b : l) {
			a.add(couponBean(b));
		}
		return Reply.ok("", a);
	}

	private Reply bindCoupon(Request r) {
		State.User u = s.user(r);
		if (u == null) {
			return Reply.fail("请先登录");
		}
		String sn = r.p("serial_num");
		synchronized (s) {
			JsonObject serial = c.find("coupon_serials", "sn", sn);
			if (serial == null) {
				return Reply.fail("券号不存在");
			}
			if (s.serialsBound.containsKey(sn)) {
				return Reply.fail("该券已被绑定");
			}
			return Reply.ok("绑定成功", couponBean(s.bind(u, sn, c.find("coupon_batches", "id", Json.s(serial, "batch")))));
		}
	}

	private JsonObject balance(State.Order o) {
		return Json.obj("to_pay", Json.money(o.toPay()), "total_amount", Json.money(o.amount + o.commodityPrice));
	}

	private Reply addCoupon(Request r) {
		try {
			State.Order o = own(r);
			long now = System.currentTimeMillis();
			synchronized (s) {
				if (o.status != 0 || o.expired(now)) {
					throw new Refused("订单已失效");
				}
				if (o.coupon != null) {
					throw new Refused("每个订单限用一张优惠券");
				}
				State.Binding b = null;
				for (State.Binding x : s.bindings(o.user)) {
					if (x.sn.equals(r.p("sn"))) {
						b = x;
					}
				}
				if (b == null) {
					throw new Refused("优惠券不存在");
				}
				if (b.used || b.expired(now)) {
					throw new Refused("优惠券已使用或已过期");
				}
				if (b.order != null && b.order != o && b.order.status == 0 && !b.order.expired(now)) {
					throw new Refused("优惠券已用于其他订单");
				}
				if (o.amount + o.commodityPrice < Json.d(b.batch, "quota_price")) {
					throw new Refused("订单金额未满" + Json.s(b.batch, "quota_price") + "元");
				}
				o.coupon = b;
				b.order = o;
				return Reply.ok("", Json.obj("info_id", String.valueOf(b.infoId), "serial_info", couponBean(b), "balance_info", balance(o)));
			}
		} catch (Refused e) {
			return refused(e);
		}
	}

	private Reply cancelCoupon(Request r) {
		State.User u = s.user(r);
		synchronized (s) {
			for (State.Binding b : s.bindings) {
				if (String.valueOf(b.infoId).equals(r.p("info_id")) && b.order != null && (u == null || b.user == u)) {
					State.Order o = b.order;
					if (o.status != 0) {
						return Reply.fail("订单已支付或已关闭");
					}
					o.coupon = null;
					b.order = null;
					return Reply.ok("", Json.obj("info_id", String.valueOf(b.infoId), "balance_info", balance(o)));
				}
			}
		}
		return Reply.fail("该优惠券未使用");
	}

	private Reply orderSuccess(Request r) {
		State.Order o = s.order(r.p("order_no"));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		return o.paidAt > 0 ? Reply.ok("支付成功", Json.obj("order_no", o.no, "validation_code", o.validation)) : Reply.fail("订单尚未支付");
	}

	private Reply changeMobile(Request r) {
		State.Order o = s.order(r.p("order_no"));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		if (!AccountArea.isMobile(r.p("mobile"))) {
			return Reply.fail("手机号码格式不正确");
		}
		synchronized (s) {
			o.mobile = r.p("mobile");
		}
		return Reply.ok("修改成功", Json.obj("mobile", o.mobile));
	}

	private Reply lockCommodity(Request r) {
		try {
			State.Order o = own(r);
			JsonObject item = c.find("commodities", "id", r.p("commodityId"));
			int n = r.intP("number", 0);
			if (item == null || n < 1 || n > 10) {
				throw new Refused("商品或数量不正确");
			}
			synchronized (s) {
				if (o.status != 0 || o.expired(System.currentTimeMillis())) {
					throw new Refused("订单已失效");
				}
				o.commodityPrice = Json.d(item, "price") * n;
				o.commodityName = Json.s(item, "name") + "×" + n;
				return Reply.ok("", Json.obj("commodity_price", Json.money(o.commodityPrice), "balance_info", balance(o)));
			}
		} catch (Refused e) {
			return refused(e);
		}
	}

	private Reply unlockCommodity(Request r) {
		try {
			State.Order o = own(r);
			synchronized (s) {
				if (o.status != 0) {
					throw new Refused("订单已支付或已关闭");
				}
				o.commodityPrice = 0;
				o.commodityName = "";
				return Reply.ok("", Json.obj("balance_info", balance(o)));
			}
		} catch (Refused e) {
			return refused(e);
		}
	}

	// ---- payment parameters (the payment itself only arrives by the provider's notification, PayArea) ----

	private State.Order payable(String idOrNo) throws Refused {
		State.Order o = s.order(idOrNo);
		if (o == null) {
			throw new Refused("订单不存在");
		}
		if (o.status != 0 || o.expired(System.currentTimeMillis())) {
			throw new Refused("订单已支付、已关闭或已超时");
		}
		return o;
	}

	private Reply webPayUrl(Request r) {
		try {
			State.Order o = payable(r.p("order_id"));
			return Reply.ok("", Json.obj("url", Catalog.IMG_HOST + "/pay/web.php?order_no=" + o.no, "code", 0));
		} catch (Refused e) {
			return refused(e);
		}
	}

	/**
	 * Returns the first 16 of the 32 SHA-256 bytes as lowercase hex, so 32 characters, with no key
	 * involved. A real payment provider's signature is made with a merchant key, so this value
	 * matches only another unkeyed SHA-256 of the same string.
	 */
	static String sign(String s) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 16; i++) {
				b.append(String.format("%02x", h[i]));
			}
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private Reply orderSign(Request r) {
		try {
			State.Order o = payable(r.p("order_id"));
			String info = "out_trade_no=" + o.no + "&subject=" + o.kind + "&total_fee=" + Json.money(o.toPay())
					+ "&notify_url=" + Catalog.IMG_HOST + "/api/pay/notify.php";
			return Reply.ok("", info + "&sign=" + sign(info));
		} catch (Refused e) {
			return refused(e);
		}
	}

	private Reply wxPayOrder(Request r) {
		try {
			State.Order o = payable(r.p("order_id"));
			String nonce = s.token();
			String ts = String.valueOf(System.currentTimeMillis() / 1000);
			// The prepay id is built here as "wx" plus the order number, with no call to a
			// provider. With a real provider it comes back from the provider's order request. The
			// sign below covers only prepay id, nonce and timestamp. A real app-pay sign covers
			// every returned field together with the merchant key.
			String prepay = "wx" + o.no;
			return Reply.ok("", Json.obj("appid", "wxstubapp", "partnerid", "stubpartner", "prepayid", prepay,
					"package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "total_fee", Json.money(o.toPay()),
					"sign", sign(prepay + nonce + ts)));
		} catch (Refused e) {
			return refused(e);
		}
	}

	// ---- cinema activities ----

	private Reply cinemaActivities(Request r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : c.list("activities")) {
			String cin = Json.s(a, "cinemaid");
			if (Json.i(a, "days") >= 0 && (cin.isEmpty() || cin.equals(r.p("cinemaid")))) {
				l.add(Json.obj("id", Json.s(a, "id"), "title", Json.s(a, "title"),
						"url", Catalog.IMG_HOST + "/page/activity-" + Json.s(a, "id") + ".html",
						"litpic", "/img/activity-" + Json.s(a, "id") + ".png"));
			}
		}
		return Reply.ok("", ShellArea.page(l, r.page(), r.limit(10), "data").get("data"));
	}

}
