// Stand-in ticketing server (stubs/server): the catalogue read from stubs/server/data.json, with what is
// derived from it: showings for today and the next two days, seat plans, distances, prices, image URLs.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class Catalog {
	static final String IMG_HOST = "http://www.app.example";
	static final int SHOWING_DAYS = 3;
	private static final DateTimeFormatter SEQ_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

	final JsonObject root;

	private Catalog(JsonObject root) {
		this.root = root;
	}

	static Catalog load(File f) throws IOException {
		JsonObject o = Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		if (o == null) {
			throw new IOException("not a JSON object: " + f);
		}
		return new Catalog(o);
	}

	List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : Json.a(root, key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	JsonObject find(String key, String idField, String id) {
		for (JsonObject o : list(key)) {
			if (Json.s(o, idField).equals(id)) {
				return o;
			}
		}
		return null;
	}

	JsonObject city(String id) {
		return find("cities", "id", id);
	}

	JsonObject film(String aid) {
		return find("films", "aid", aid);
	}

	JsonObject cinema(String id) {
		return find("cinemas", "id", id);
	}

	JsonObject hotel(String aid) {
		return find("hotels", "aid", aid);
	}

	JsonObject show(String aid) {
		return find("shows", "aid", aid);
	}

	/** The show and the price tier of a price_id, or null. */
	JsonObject[] price(String priceId) {
		for (JsonObject s : list("shows")) {
			for (JsonElement e : Json.a(s, "prices")) {
				if (Json.s(e.getAsJsonObject(), "price_id").equals(priceId)) {
					return new JsonObject[] {s, e.getAsJsonObject()};
				}
			}
		}
		return null;
	}

	/** Items of a list whose city_id is the given city; all of them when the city is empty or unknown. */
	List<JsonObject> inCity(String key, String cityId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		boolean any = cityId == null || city(cityId) == null;
		for (JsonObject o : list(key)) {
			if (any || Json.s(o, "city_id").equals(cityId)) {
				l.add(o);
			}
		}
		return l;
	}

	static String img(String name) {
		return IMG_HOST + "/img/" + name + ".png";
	}

	static LocalDate today() {
		return LocalDate.now();
	}

	static long epochSeconds(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	LocalDate releaseDate(JsonObject film) {
		return today().plusDays(Json.i(film, "release_offset"));
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- showings ----

	static final class Showing {
		final String seqNo;
		final JsonObject cinema;
		final JsonObject hall;
		final JsonObject film;
		final LocalDateTime time;
		final double price;
		final double fee;
		final String dimensional;
		final int imax;

		Showing(String seqNo, JsonObject cinema, JsonObject hall, JsonObject film, LocalDateTime time, JsonObject slot) {
			this.seqNo = seqNo;
			this.cinema = cinema;
			this.hall = hall;
			this.film = film;
			this.time = time;
			this.price = Json.d(slot, "price");
			this.fee = Json.d(slot, "fee");
			this.dimensional = Json.s(slot, "dimensional");
			this.imax = Json.i(slot, "imax");
		}

		String filmName() {
			return Json.s(film, "title");
		}

		String cinemaName() {
			return Json.s(cinema, "title");
		}

		String hallName() {
			return Json.s(hall, "name");
		}

		String date() {
			return time.toLocalDate().toString();
		}

		String clock() {
			return time.toLocalTime().toString();
		}
	}

	/** Showings still to come of one cinema (and one film, unless filmAid is empty), in time order. */
	List<Showing> showings(String cinemaId, String filmAid) {
		List<Showing> l = new ArrayList<Showing>();
		LocalDateTime now = LocalDateTime.now();
		for (JsonObject c : list("cinemas")) {
			if (!cinemaId.isEmpty() && !Json.s(c, "id").equals(cinemaId)) {
				continue;
			}
			for (int day = 0; day < SHOWING_DAYS; day++) {
				LocalDate date = today().plusDays(day);
				for (JsonElement se : Json.a(c, "schedule")) {
					JsonObject slot = se.getAsJsonObject();
					JsonObject film = film(Json.s(slot, "film"));
					JsonObject hall = hall(c, Json.s(slot, "hall"));
					if (film == null || hall == null || releaseDate(film).isAfter(date)
							|| (!filmAid.isEmpty() && !Json.s(film, "aid").equals(filmAid))) {
						continue;
					}
					for (JsonElement te : Json.a(slot, "times")) {
						LocalDateTime t = LocalDateTime.of(date, LocalTime.parse(te.getAsString()));
						if (t.isAfter(now)) {
							String seq = Json.s(c, "id") + "-" + Json.s(hall, "id") + "-" + Json.s(film, "aid") + "-" + t.format(SEQ_TIME);
							l.add(new Showing(seq, c, hall, film, t, slot));
						}
					}
				}
			}
		}
		l.sort((a, b) -> a.time.compareTo(b.time));
		return l;
	}

	/** The showing a seq_no names, if it is still to come. */
	Showing showing(String seqNo) {
		String[] p = seqNo.split("-");
		if (p.length != 4) {
			return null;
		}
		for (Showing s : showings(p[0], p[2])) {
			if (s.seqNo.equals(seqNo)) {
				return s;
			}
		}
		return null;
	}

	static JsonObject hall(JsonObject cinema, String id) {
		for (JsonElement e : Json.a(cinema, "halls")) {
			if (Json.s(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Films that have a showing to come in the city (all cities when cityId is empty). */
	boolean onSale(JsonObject film, String cityId) {
		return minPrice(film, cityId) >= 0;
	}

	/** The lowest ticket price of a film in a city, or -1 when it has no showing there. */
	double minPrice(JsonObject film, String cityId) {
		double min = -1;
		for (Showing s : showings("", Json.s(film, "aid"))) {
			if ((cityId.isEmpty() || Json.s(s.cinema, "city_id").equals(cityId)) && (min < 0 || s.price < min)) {
				min = s.price;
			}
		}
		return min;
	}

	/** The lowest "price" in an object's list (a hotel's rooms, a show's prices), or -1 for none. */
	static double lowest(JsonObject o, String listKey) {
		double min = -1;
		for (JsonElement e : Json.a(o, listKey)) {
			double p = Json.d(e.getAsJsonObject(), "price");
			min = min < 0 ? p : Math.min(min, p);
		}
		return min;
	}

	// ---- seats ----

	static final class Seat {
		final String id;
		final int row;
		final int col;
		final int num;
		final boolean couple;
		final int loveIn;

		Seat(int row, int col, int num, boolean couple, int loveIn) {
			this.id = String.valueOf(row * 100 + col);
			this.row = row;
			this.col = col;
			this.num = num;
			this.couple = couple;
			this.loveIn = loveIn;
		}

		String name() {
			return row + "排" + num + "座";
		}
	}

	static int maxCol(JsonObject hall) {
		return Json.i(hall, "cols") + Json.a(hall, "aisles").size();
	}

	/** The seats of a hall: aisles are empty columns after the listed seat numbers, gaps ("row-num") are missing seats. */
	static List<Seat> seats(JsonObject hall) {
		List<Seat> l = new ArrayList<Seat>();
		int rows = Json.i(hall, "rows");
		int cols = Json.i(hall, "cols");
		int coupleRow = Json.i(hall, "couple_row");
		List<Integer> aisles = new ArrayList<Integer>();
		for (JsonElement e : Json.a(hall, "aisles")) {
			aisles.add(e.getAsInt());
		}
		List<String> gaps = new ArrayList<String>();
		for (JsonElement e : Json.a(hall, "gaps")) {
			gaps.add(e.getAsString());
		}
		for (int r = 1; r <= rows; r++) {
			int col = 0;
			for (int n = 1; n <= cols; n++) {
				col++;
				if (!gaps.contains(r + "-" + n)) {
					boolean couple = r == coupleRow;
					l.add(new Seat(r, col, n, couple, couple ? (n % 2 == 1 ? 1 : 2) : 0));
				}
				if (aisles.contains(n)) {
					col++;
				}
			}
		}
		return l;
	}
}
