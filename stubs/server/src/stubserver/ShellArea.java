// Stand-in ticketing server (stubs/server): the start path and the shell: version check (ma 1071) and the
// upgrade package, home.php, search (searchHot/searchSuggest/searchResult.php), city lists (city.php,
// ma 8009), the discover list (activityList.php: activities, then discover items), banners (ma 8025)
// and placeholder images (/img/).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ShellArea implements Dispatcher.Area {
	private Catalog c;
	private State s;
	private String packageName;
	private byte[] packageBytes;

	@Override
	public void register(Dispatcher d) {
		c = d.catalog;
		s = d.state;
		d.ma(1071, this::version);
		d.ma(8009, this::cinemaCities);
		d.ma(8025, r -> Reply.ok("", banners("banners_2", 2)));
		d.name("home.php", this::home);
		d.name("city.php", this::cities);
		d.name("activityList.php", this::activities);
		d.name("searchHot.php", this::searchHot);
		d.name("searchSuggest.php", this::searchSuggest);
		d.name("searchResult.php", this::searchResult);
		d.prefix("/img/", this::image);
		d.prefix("/download/", this::download);
	}

	// ---- version check and package ----

	private String latest() {
		return System.getProperty("stubserver.latestVersion", Json.s(Json.o(c.root, "app"), "latest_version"));
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	/** ma 1071: the client's version is read from "sc"; status 0 with code 1006 (1003 below the minimum) offers the package. */
	private Reply version(Request r) {
		Matcher m = Pattern.compile("\\d+(\\.\\d+)+").matcher(r.p("sc"));
		String latest = latest();
		if (!m.find() || compare(m.group(), latest) >= 0) {
			return Reply.json(Json.obj("status", 1, "info", "已是最新版本", "data", Json.obj("code", 0, "msg", "已是最新版本")));
		}
		JsonObject app = Json.o(c.root, "app");
		int code = compare(m.group(), Json.s(app, "min_version")) < 0 ? 1003 : 1006;
		return Reply.json(Json.obj("status", 0, "info", "", "data", Json.obj("code", code,
				"msg", String.format(Json.s(app, "notes"), latest), "version", latest,
				"url", Catalog.IMG_HOST + "/download/app-" + latest + ".apk")));
	}

	private Reply download(Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (!name.equals("app-" + latest() + ".apk")) {
			return new Reply(404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
		}
		synchronized (this) {
			if (!name.equals(packageName)) {
				packageBytes = UpgradePackage.build("com.dorsaza.sns", Integer.parseInt(latest().replace(".", "")), latest());
				packageName = name;
			}
		}
		return new Reply(200, "application/vnd.android.package-archive", packageBytes);
	}

	private Reply image(Request r) {
		String name = r.path.substring("/img/".length()).replaceAll("\\.png$", "");
		int w = name.startsWith("banner") || name.startsWith("activity") ? 640 : name.startsWith("film") ? 270 : 200;
		int h = name.startsWith("banner") || name.startsWith("activity") ? 260 : name.startsWith("film") ? 380 : 150;
		return new Reply(200, "image/png", Images.png(name, r.intP("w", w), r.intP("h", h)));
	}

	// ---- home ----

	private JsonArray banners(String key, int n) {
		JsonArray a = new JsonArray();
		int i = 0;
		for (com.google.gson.JsonElement e : Json.a(Json.o(c.root, "home"), key)) {
			JsonObject b = e.getAsJsonObject();
			a.add(Json.obj("title", Json.s(b, "title"), "url", Json.s(b, "url"), "litpic", Catalog.img("banner-" + n + "-" + i++)));
		}
		return a;
	}

	private Reply home(Request r) {
		JsonObject home = Json.o(c.root, "home");
		String city = r.envCity();
		if (!city.isEmpty() && c.city(city) == null) {
			return Reply.error(404, "没有这个城市");
		}
		int size = Json.i(home, "recommend_size");
		JsonArray titles = Json.a(home, "recommend_titles");
		List<Item> films = new ArrayList<Item>();
		for (Item it : items(city)) {
			if (it.category.equals("movie") && it.price >= 0) {
				films.add(it);
			}
		}
		films.sort(Comparator.comparingDouble((Item it) -> -it.score));
		List<Item> shows = new ArrayList<Item>();
		List<Item> hotels = new ArrayList<Item>();
		for (Item it : items(city)) {
			if (it.category.equals("show") || it.category.equals("menpiao")) {
				shows.add(it);
			} else if (it.category.equals("hotel")) {
				hotels.add(it);
			}
		}
		shows.sort(Comparator.comparingDouble((Item it) -> -it.click));
		hotels.sort(Comparator.comparingDouble((Item it) -> -it.score));
		return Reply.result(Json.obj("category_list", Json.a(home, "categories"),
				"baner_list_1", banners("banners_1", 1), "baner_list_2", banners("banners_2", 2),
				"recommend_info_1", recommend(titles, 0, films, size), "recommend_info_2", recommend(titles, 1, shows, size),
				"recommend_info_3", recommend(titles, 2, hotels, size)));
	}

	private static JsonObject recommend(JsonArray titles, int i, List<Item> l, int size) {
		JsonArray a = new JsonArray();
		for (Item it : l.subList(0, Math.min(size, l.size()))) {
			a.add(it.json(Double.NaN));
		}
		return Json.obj("title", i < titles.size() ? titles.get(i).getAsString() : "", "list", a);
	}

	// ---- cities ----

	private Reply cinemaCities(Request r) {
		JsonArray a = new JsonArray();
		for (JsonObject city : cities("movie")) {
			a.add(Json.obj("city_id", Json.s(city, "id"), "city_name", Json.s(city, "name") + "市", "en_city_name", Json.s(city, "en")));
		}
		return Reply.ok("", a);
	}

	/** Cities that offer the option: movie (has cinemas), hotel, show, or all. */
	private List<JsonObject> cities(String op) {
		String key = "movie".equals(op) ? "cinemas" : "hotel".equals(op) ? "hotels" : "show".equals(op) ? "shows" : null;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject city : c.list("cities")) {
			if (key == null || !c.inCity(key, Json.s(city, "id")).isEmpty()) {
				l.add(city);
			}
		}
		return l;
	}

	private Reply cities(Request r) {
		JsonArray hot = new JsonArray();
		Map<String, JsonArray> byLetter = new TreeMap<String, JsonArray>();
		for (JsonObject city : cities(r.p("op"))) {
			String letter = Json.s(city, "en").substring(0, 1).toUpperCase(Locale.ROOT);
			JsonObject o = Json.obj("id", Json.s(city, "id"), "name", Json.s(city, "name"), "character", letter);
			if (Json.i(city, "hot") == 1) {
				hot.add(o);
			}
			byLetter.computeIfAbsent(letter, k -> new JsonArray()).add(o);
		}
		return Reply.result(Json.obj("hot_city", hot, "city_character", byLetter));
	}

	// ---- discover ----

	private Reply activities(Request r) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : c.list("activities")) {
			if (Json.i(a, "days") >= 0) {
				l.add(discover(a));
			}
		}
		// then the items that only the discover list offers
		for (JsonObject a : c.list("discover")) {
			l.add(discover(a));
		}
		return Reply.result(page(l, r.page(), r.limit(10), "list"));
	}

	private static JsonObject discover(JsonObject a) {
		return Json.obj("id", Json.s(a, "id"), "title", Json.s(a, "title"), "url", Json.s(a, "link"),
				"url_wap", Catalog.IMG_HOST + "/page/activity-" + Json.s(a, "id") + ".html",
				"litpic", Catalog.img("activity-" + Json.s(a, "id")), "litpic_width", Json.i(a, "litpic_width"),
				"litpic_height", Json.i(a, "litpic_height"));
	}

	/** One page of a list as {key:[…], has_next:0|1, total}. */
	static JsonObject page(List<?> l, int p, int limit, String key) {
		int from = Math.min(l.size(), (p - 1) * limit);
		int to = Math.min(l.size(), from + limit);
		return Json.obj(key, new ArrayList<Object>(l.subList(from, to)), "has_next", to < l.size() ? 1 : 0, "total", l.size());
	}

	// ---- search ----

	/** A searchable thing: a film, a show or ticket, or a hotel. */
	final class Item {
		String category;
		String aid;
		String title;
		String desc;
		String litpic;
		double price = -1;
		String priceSuffix = "元起";
		String url;
		double lat = Double.NaN;
		double lng = Double.NaN;
		double score;
		double comments;
		double click;

		JsonObject json(double distance) {
			JsonObject o = Json.obj("aid", aid, "title", title, "desc", desc, "litpic", litpic,
					"price", price < 0 ? "" : Json.money(price), "price_suffix", price < 0 ? "" : priceSuffix, "url", url,
					"category", category);
			if (!Double.isNaN(distance)) {
				o.addProperty("distance", String.format(Locale.US, "%.1fkm", distance));
			}
			return o;
		}
	}

	List<Item> items(String city) {
		List<Item> l = new ArrayList<Item>();
		for (JsonObject f : c.list("films")) {
			Item it = new Item();
			it.category = "movie";
			it.aid = Json.s(f, "aid");
			it.title = Json.s(f, "title");
			it.desc = Json.s(f, "sort") + " " + Json.s(f, "artist");
			it.litpic = Catalog.img("film-" + it.aid);
			it.price = c.minPrice(f, city);
			it.url = "ipiao://?type=inner_app&pcode=movie_detail&aid=" + it.aid;
			it.score = Json.d(f, "scores");
			it.comments = it.score * 100;
			l.add(it);
		}
		for (JsonObject sh : c.inCity("shows", city)) {
			Item it = new Item();
			it.category = Json.s(sh, "category");
			it.aid = Json.s(sh, "aid");
			it.title = Json.s(sh, "title");
			it.desc = Json.s(sh, "venue");
			it.litpic = Catalog.img("show-" + it.aid);
			it.price = Catalog.lowest(sh, "prices");
			it.url = "ipiao://?type=inner_app&pcode=concert_detail&aid=" + it.aid;
			JsonObject cityObj = c.city(Json.s(sh, "city_id"));
			it.lat = Json.d(cityObj, "lat");
			it.lng = Json.d(cityObj, "lng");
			it.click = Json.d(sh, "click");
			it.score = it.click / 1000;
			it.comments = it.click / 10;
			l.add(it);
		}
		for (JsonObject h : c.inCity("hotels", city)) {
			Item it = new Item();
			it.category = "hotel";
			it.aid = Json.s(h, "aid");
			it.title = Json.s(h, "title");
			it.desc = Json.s(h, "address");
			it.litpic = Catalog.img("hotel-" + it.aid + "-0");
			it.price = Catalog.lowest(h, "rooms");
			it.url = "ipiao://?type=inner_app&pcode=hotel_detail&aid=" + it.aid;
			it.lat = Json.d(h, "lat");
			it.lng = Json.d(h, "lng");
			it.score = Json.d(h, "score");
			it.comments = Json.d(h, "fb_count");
			it.click = it.comments;
			l.add(it);
		}
		return l;
	}

	private Reply searchHot(Request r) {
		List<String> words = new ArrayList<String>();
		for (com.google.gson.JsonElement e : Json.a(c.root, "hot_words")) {
			words.add(e.getAsString());
		}
		Map<String, Integer> counts;
		synchronized (s) {
			counts = new LinkedHashMap<String, Integer>(s.searches);
		}
		for (String k : counts.keySet()) {
			if (!words.contains(k)) {
				words.add(k);
			}
		}
		words.sort(Comparator.comparingInt((String w) -> -counts.getOrDefault(w, 0)));
		JsonArray a = new JsonArray();
		for (String w : words.subList(0, Math.min(10, words.size()))) {
			a.add(Json.obj("keyword", w));
		}
		return Reply.result(a);
	}

	private Reply searchSuggest(Request r) {
		String kw = r.p("keyword").toLowerCase(Locale.ROOT);
		List<String> first = new ArrayList<String>();
		List<String> rest = new ArrayList<String>();
		if (!kw.isEmpty()) {
			for (Item it : items(c.city(r.envCity()) == null ? "" : r.envCity())) {
				String t = it.title.toLowerCase(Locale.ROOT);
				List<String> to = t.startsWith(kw) ? first : t.contains(kw) ? rest : null;
				if (to != null && !first.contains(it.title) && !rest.contains(it.title)) {
					to.add(it.title);
				}
			}
			// places too: results match addresses and venues as well as titles
			for (JsonObject city : c.list("cities")) {
				String name = Json.s(city, "name");
				if (name.contains(kw)) {
					(name.startsWith(kw) ? first : rest).add(name);
				}
			}
		}
		first.addAll(rest);
		JsonArray a = new JsonArray();
		int limit = r.limit(10);
		int from = (r.page() - 1) * limit;
		for (int i = from; i < Math.min(first.size(), from + limit); i++) {
			a.add(Json.obj("keyword", first.get(i)));
		}
		return Reply.result(a);
	}

	private Reply searchResult(Request r) {
		String kw = r.p("keyword").toLowerCase(Locale.ROOT);
		s.searched(r.p("keyword"));
		String category = r.p("category").isEmpty() ? "all" : r.p("category");
		double lat = parse(r.p("lat"));
		double lng = parse(r.p("lng"));
		boolean located = !Double.isNaN(lat) && !Double.isNaN(lng) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
		double within = parse(r.p("distance"));
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (String k : new String[] {"movie", "show", "hotel", "menpiao"}) {
			counts.put(k, 0);
		}
		List<Item> found = new ArrayList<Item>();
		Map<Item, Double> dist = new LinkedHashMap<Item, Double>();
		for (Item it : items(c.city(r.envCity()) == null ? "" : r.envCity())) {
			if (!kw.isEmpty() && !(it.title + " " + it.desc).toLowerCase(Locale.ROOT).contains(kw)) {
				continue;
			}
			double dk = located && !Double.isNaN(it.lat) ? Catalog.km(lat, lng, it.lat, it.lng) : Double.NaN;
			if (located && !Double.isNaN(within) && within > 0 && (Double.isNaN(dk) || dk * 1000 > within)) {
				continue;
			}
			counts.merge(it.category, 1, Integer::sum);
			if (category.equals("all") || category.equals(it.category)) {
				found.add(it);
				dist.put(it, dk);
			}
		}
		String by = r.p("oby_type");
		Comparator<Item> order = "comment".equals(by) ? Comparator.comparingDouble((Item it) -> -it.comments)
				: "distance".equals(by) && located ? Comparator.comparingDouble((Item it) -> Double.isNaN(dist.get(it)) ? Double.MAX_VALUE : dist.get(it))
				: "average".equals(by) ? Comparator.comparingDouble((Item it) -> it.price < 0 ? Double.MAX_VALUE : it.price)
				: Comparator.comparingDouble((Item it) -> -(it.score * 10 + it.comments / 100));
		found.sort("desc".equals(r.p("oby_way")) ? order.reversed() : order);
		int limit = r.limit(20);
		int from = Math.min(found.size(), (r.page() - 1) * limit);
		int to = Math.min(found.size(), from + limit);
		JsonArray list = new JsonArray();
		for (Item it : found.subList(from, to)) {
			list.add(it.json(dist.get(it)));
		}
		return Reply.result(Json.obj("category", category, "has_next", to < found.size() ? "1" : "0",
				"movie_count", String.valueOf(counts.get("movie")), "show_count", String.valueOf(counts.get("show")),
				"hotel_count", String.valueOf(counts.get("hotel")), "menpiao_count", String.valueOf(counts.get("menpiao")),
				"list", list));
	}

	static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
