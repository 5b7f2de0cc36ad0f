// Stand-in ticketing server (stubs/server): its in-memory state: users and their login tokens, SMS codes
// that expire, orders of the three kinds (movie seat locks expire unless paid), coupon bindings
// and search counts. Every method holds the lock of this object.
package stubserver;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class State {
	static final long SMS_TTL_MS = Long.getLong("stubserver.sms.ttl", 5 * 60 * 1000L);
	static final long LOCK_TTL_MS = Long.getLong("stubserver.lock.ttl", 15 * 60 * 1000L);
	static final long DAY_MS = 24 * 3600 * 1000L;

	static final class User {
		int id;
		String mobile;
		String password;
		String name;
		String email = "";
		String face;
		double money;
	}

	static final class Order {
		int id;
		String no;
		String kind;
		User user;
		/** movie: 0 locked, 1 paid, 2 cancelled; hotel/show: "0" unpaid, "1" paid, "2" closed, "9" done. */
		int status;
		long created = System.currentTimeMillis();
		long paidAt;
		String mobile = "";
		String realName = "";
		double amount;
		// movie
		Catalog.Showing showing;
		List<Catalog.Seat> seats = new ArrayList<Catalog.Seat>();
		long lockUntil;
		String validation = "";
		Binding coupon;
		double commodityPrice;
		String commodityName = "";
		// hotel
		JsonObject hotel;
		JsonObject room;
		int count;
		String startDate = "";
		String endDate = "";
		int nights;
		// show
		JsonObject show;
		JsonObject price;
		double shipping;
		String address = "";

		boolean expired(long now) {
			return "movie".equals(kind) && status == 0 && lockUntil <= now;
		}

		/** Amount still to pay after the coupon. */
		double toPay() {
			return Math.max(0, amount + commodityPrice - (coupon == null ? 0 : coupon.discount(this)));
		}
	}

	static final class Binding {
		int infoId;
		String sn;
		JsonObject batch;
		User user;
		long start;
		long end;
		Order order;
		boolean used;

		boolean expired(long now) {
			return end < now;
		}

		double value() {
			return Json.d(batch, "value");
		}

		/** What the coupon takes off an order: cash (1, 8 with its minimum), a ticket (2), a discount in tenths (5). */
		double discount(Order o) {
			String type = Json.s(batch, "type_id");
			double base = o.amount + o.commodityPrice;
			if ("2".equals(type)) {
				return o.seats.isEmpty() ? 0 : o.showing.price + o.showing.fee;
			}
			if ("5".equals(type)) {
				return base * (1 - value() / 10);
			}
			return Math.min(base, value());
		}
	}

	private final SecureRandom random = new SecureRandom();
	final Catalog catalog;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, User> tokens = new LinkedHashMap<String, User>();
	final Map<String, String[]> sms = new LinkedHashMap<String, String[]>();
	final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
	final List<Binding> bindings = new ArrayList<Binding>();
	final Map<String, String> serialsBound = new LinkedHashMap<String, String>();
	final Map<String, byte[]> faces = new LinkedHashMap<String, byte[]>();
	final Map<String, Integer> searches = new LinkedHashMap<String, Integer>();
	private int nextUser = 10001;
	private int nextOrder = 1001;
	private int nextBinding = 1;

	State(Catalog catalog) {
		this.catalog = catalog;
		for (JsonObject u : catalog.list("users")) {
			User user = createUser(Json.s(u, "mobile"), Json.s(u, "password"));
			user.name = Json.s(u, "name");
			user.money = Json.d(u, "money");
		}
	}

	synchronized String random(int digits) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	synchronized String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	// ---- users ----

	synchronized User user(Request r) {
		for (String t : r.tokens()) {
			User u = tokens.get(t);
			if (u != null) {
				return u;
			}
		}
		return null;
	}

	synchronized User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** A new user, who gets the coupons meant for new users. */
	synchronized User createUser(String mobile, String password) {
		User u = new User();
		u.id = nextUser++;
		u.mobile = mobile;
		u.password = password == null || password.isEmpty() ? null : password;
		u.name = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
		u.face = Catalog.img("face-default");
		users.put(u.id, u);
		for (JsonObject batch : catalog.list("coupon_batches")) {
			if (Json.i(batch, "for_new_users") == 1) {
				bind(u, "SN" + u.id + Json.s(batch, "id"), batch);
			}
		}
		return u;
	}

	synchronized Binding bind(User u, String sn, JsonObject batch) {
		Binding b = new Binding();
		b.infoId = nextBinding++;
		b.sn = sn;
		b.batch = batch;
		b.user = u;
		long now = System.currentTimeMillis();
		int days = Json.i(batch, "valid_days");
		b.start = days < 0 ? now + (days - 30) * DAY_MS : now;
		b.end = now + days * DAY_MS;
		bindings.add(b);
		serialsBound.put(sn, String.valueOf(u.id));
		return b;
	}

	synchronized List<Binding> bindings(User u) {
		List<Binding> l = new ArrayList<Binding>();
		for (Binding b : bindings) {
			if (b.user == u) {
				l.add(b);
			}
		}
		return l;
	}

	/** Issues fresh tokens: {auth, loginCode}. */
	synchronized String[] login(User u) {
		String[] t = {token(), token()};
		tokens.put(t[0], u);
		tokens.put(t[1], u);
		return t;
	}

	// ---- SMS ----

	synchronized String sendSms(String mobile, String sign) {
		String code = random(6);
		sms.put(mobile + "|" + sign, new String[] {code, String.valueOf(System.currentTimeMillis() + SMS_TTL_MS)});
		Log.sms(mobile, sign, code);
		return code;
	}

	/** True when the code is the last one sent to the mobile for that purpose and has not expired; it is then used up. */
	synchronized boolean useSms(String mobile, String sign, String code) {
		String[] c = sms.get(mobile + "|" + sign);
		if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
			return false;
		}
		sms.remove(mobile + "|" + sign);
		return true;
	}

	// ---- orders ----

	synchronized Order newOrder(String kind, User u, String prefix) {
		Order o = new Order();
		o.id = nextOrder++;
		o.kind = kind;
		o.user = u;
		o.no = prefix + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + o.id;
		orders.put(o.id, o);
		return o;
	}

	synchronized Order order(String idOrNo) {
		for (Order o : orders.values()) {
			if (String.valueOf(o.id).equals(idOrNo) || o.no.equals(idOrNo)) {
				return o;
			}
		}
		return null;
	}

	synchronized List<Order> orders(User u, String kind) {
		List<Order> l = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.user == u && o.kind.equals(kind)) {
				l.add(0, o);
			}
		}
		return l;
	}

	/** The hotel and show areas' order list: a page of order_list with the signed-in user's orders of a kind that keep takes. */
	Reply userOrders(Request r, String kind, Predicate<Order> keep, Function<Order, JsonObject> json) {
		User u = user(r);
		if (u == null) {
			return Reply.needLogin();
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		synchronized (this) {
			for (Order o : orders(u, kind)) {
				if (keep.test(o)) {
					l.add(json.apply(o));
				}
			}
		}
		return Reply.result(ShellArea.page(l, r.page(), r.limit(10), "order_list"));
	}

	/** The hotel and show areas' order detail and close: the signed-in user's own order_id of a kind, handed on under the lock. */
	Reply ownOrder(Request r, String kind, Function<Order, Reply> then) {
		User u = user(r);
		if (u == null) {
			return Reply.needLogin();
		}
		Order o = order(r.p("order_id"));
		if (o == null || o.user != u || !kind.equals(o.kind)) {
			return Reply.error(404, "订单不存在");
		}
		synchronized (this) {
			return then.apply(o);
		}
	}

	/** Closes an unpaid order (status 2); any other status is refused with the given text. */
	Reply closeOrder(Request r, String kind, String refusal) {
		return ownOrder(r, kind, o -> {
			if (o.status != 0) {
				return Reply.error(400, refusal);
			}
			o.status = 2;
			return Reply.result(Json.obj("order_id", String.valueOf(o.id), "status", "2"));
		});
	}

	/** The order that holds a seat of a showing now (paid, or locked and not expired), or null. */
	synchronized Order seatHolder(String seqNo, String seatId) {
		long now = System.currentTimeMillis();
		for (Order o : orders.values()) {
			if ("movie".equals(o.kind) && o.showing.seqNo.equals(seqNo)
					&& (o.status == 1 || (o.status == 0 && !o.expired(now)))) {
				for (Catalog.Seat s : o.seats) {
					if (s.id.equals(seatId)) {
						return o;
					}
				}
			}
		}
		return null;
	}

	/** Rooms of a hotel room type booked (unpaid or paid) on any night of [start, end). */
	synchronized int roomsBooked(String hotelAid, String roomId, String start, String end) {
		int max = 0;
		java.time.LocalDate s = java.time.LocalDate.parse(start);
		java.time.LocalDate e = java.time.LocalDate.parse(end);
		for (java.time.LocalDate d = s; d.isBefore(e); d = d.plusDays(1)) {
			int n = 0;
			for (Order o : orders.values()) {
				if ("hotel".equals(o.kind) && (o.status == 0 || o.status == 1) && Json.s(o.hotel, "aid").equals(hotelAid)
						&& Json.s(o.room, "room_id").equals(roomId) && !d.isBefore(java.time.LocalDate.parse(o.startDate))
						&& d.isBefore(java.time.LocalDate.parse(o.endDate))) {
					n += o.count;
				}
			}
			max = Math.max(max, n);
		}
		return max;
	}

	/** Tickets of a show price tier sold or held by open orders. */
	synchronized int ticketsTaken(String priceId) {
		int n = 0;
		for (Order o : orders.values()) {
			if ("show".equals(o.kind) && (o.status == 0 || o.status == 1) && Json.s(o.price, "price_id").equals(priceId)) {
				n += o.count;
			}
		}
		return n;
	}

	synchronized void searched(String keyword) {
		if (!keyword.isEmpty()) {
			searches.merge(keyword, 1, Integer::sum);
		}
	}
}
