// Stand-in ticketing server (stubs/server): accounts: SMS codes (ma 1054), register and SMS login
// (ma 1059), password login (ma 1068), password reset (ma 1087), feedback (ma 1085), nickname or mobile
// (ma 1009), avatar (ma 1010, served under /face/), mine.php (page data, password change), couponList.php.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;

final class AccountArea implements Dispatcher.Area {
	private static final String[] SIGNS = {"mobile_login", "sns_reg_verify", "mobile_pwd_reset"};
	private State s;

	@Override
	public void register(Dispatcher d) {
		s = d.state;
		d.ma(1054, this::sendCode);
		d.ma(1059, this::registerOrCodeLogin);
		d.ma(1068, this::passwordLogin);
		d.ma(1087, this::resetPassword);
		d.ma(1085, this::feedback);
		d.ma(1009, this::editProfile);
		d.ma(1010, this::editFace);
		d.name("mine.php", this::mine);
		d.name("couponList.php", this::coupons);
		d.prefix("/face/", this::face);
	}

	static boolean isMobile(String m) {
		return m.matches("1\\d{10}");
	}

	static String checkPassword(String p) {
		return p.length() < 6 || p.length() > 16 ? "密码须为6-16位" : null;
	}

	private Reply sendCode(Request r) {
		String mobile = r.p("mobile");
		String sign = r.p("sign");
		if (!isMobile(mobile)) {
			return Reply.fail("手机号码格式不正确");
		}
		if (!java.util.Arrays.asList(SIGNS).contains(sign)) {
			return Reply.fail("未知的验证码用途");
		}
		State.User u = s.byMobile(mobile);
		if ("sns_reg_verify".equals(sign) && u != null) {
			return Reply.fail("该手机号已注册");
		}
		if ("mobile_pwd_reset".equals(sign) && u == null) {
			return Reply.fail("该手机号未注册");
		}
		s.sendSms(mobile, sign);
		return Reply.ok("验证码已发送", Json.obj("msg", "验证码已发送", "mobile", mobile));
	}

	/** The login reply: data {loginCode, auth, uid, name, mobile, email, face} and the session cookie. */
	private Reply loggedIn(State.User u, String info) {
		String[] t = s.login(u);
		Log.line("login " + u.mobile + " uid " + u.id);
		return Reply.ok(info, Json.obj("loginCode", t[1], "auth", t[0], "uid", u.id, "name", u.name, "mobile", u.mobile,
				"email", u.email, "face", u.face)).cookie("sso_auth=" + t[0] + "; Path=/");
	}

	private Reply registerOrCodeLogin(Request r) {
		String mobile = r.p("mobile");
		String code = r.p("code");
		if (!isMobile(mobile)) {
			return Reply.fail("手机号码格式不正确");
		}
		if ("sns_reg_verify".equals(r.p("sign"))) {
			String bad = checkPassword(r.p("password"));
			if (bad != null) {
				return Reply.fail(bad);
			}
			synchronized (s) {
				if (s.byMobile(mobile) != null) {
					return Reply.fail("该手机号已注册");
				}
				if (!s.useSms(mobile, "sns_reg_verify", code)) {
					return Reply.fail("验证码错误或已过期");
				}
				return loggedIn(s.createUser(mobile, r.p("password")), "注册成功");
			}
		}
		synchronized (s) {
			if (!s.useSms(mobile, "mobile_login", code)) {
				return Reply.fail("验证码错误或已过期");
			}
			State.User u = s.byMobile(mobile);
			return loggedIn(u != null ? u : s.createUser(mobile, null), "登录成功");
		}
	}

	private Reply passwordLogin(Request r) {
		State.User u = s.byMobile(r.p("mobile"));
		if (u == null) {
			return Reply.fail("该手机号未注册");
		}
		if (u.password == null || !u.password.equals(r.p("password"))) {
			return Reply.fail("手机号或密码错误");
		}
		return loggedIn(u, "登录成功");
	}

	private Reply resetPassword(Request r) {
		String mobile = r.p("mobile");
		String password = r.p("password");
		String bad = checkPassword(password);
		if (bad != null) {
			return Reply.fail(bad);
		}
		if (!password.equals(r.p("password2"))) {
			return Reply.fail("两次输入的密码不一致");
		}
		synchronized (s) {
			State.User u = s.byMobile(mobile);
			if (u == null) {
				return Reply.fail("该手机号未注册");
			}
			if (!s.useSms(mobile, "mobile_pwd_reset", r.p("captcha"))) {
				return Reply.fail("验证码错误或已过期");
			}
			u.password = password;
		}
		return Reply.ok("密码已重置", Json.obj("msg", "密码已重置"));
	}

	private Reply feedback(Request r) {
		String text = r.p("feedback");
		if (text.isEmpty()) {
			return Reply.fail("请输入反馈内容");
		}
		if (text.length() > 500) {
			return Reply.fail("反馈内容不能超过500字");
		}
		State.User u = s.user(r);
		Log.line("feedback from " + (u == null ? "guest" : String.valueOf(u.id)) + " (" + r.p("contact_info") + "): " + text);
		return Reply.ok("感谢您的反馈", Json.obj("msg", "感谢您的反馈"));
	}

	private Reply editProfile(Request r) {
		State.User u = s.user(r);
		if (u == null) {
			return Reply.v1NeedLogin();
		}
		synchronized (s) {
			if (r.has("name")) {
				String name = r.p("name");
				if (name.isEmpty() || name.length() > 16) {
					return Reply.fail("昵称须为1-16个字");
				}
				u.name = name;
				return Reply.ok("修改成功", name);
			}
			String mobile = r.p("mobile");
			if (!isMobile(mobile)) {
				return Reply.fail("手机号码格式不正确");
			}
			State.User other = s.byMobile(mobile);
			if (other != null && other != u) {
				return Reply.fail("该手机号已被使用");
			}
			u.mobile = mobile;
			return Reply.ok("修改成功", mobile);
		}
	}

	private Reply editFace(Request r) {
		State.User u = s.user(r);
		if (u == null) {
			return Reply.v1NeedLogin();
		}
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(r.p("img"));
		} catch (IllegalArgumentException e) {
			img = new byte[0];
		}
		if (img.length == 0 || !Images.isImage(img)) {
			return Reply.fail("图片格式不正确");
		}
		synchronized (s) {
			String name = u.id + "-" + (s.faces.size() + 1) + ".png";
			s.faces.put(name, img);
			u.face = Catalog.IMG_HOST + "/face/" + name;
			return Reply.ok("头像已更新", u.face);
		}
	}

	private Reply face(Request r) {
		byte[] img;
		synchronized (s) {
			img = s.faces.get(r.path.substring("/face/".length()));
		}
		return img == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, "image/png", img);
	}

	private Reply mine(Request r) {
		State.User u = s.user(r);
		if (u == null) {
			return Reply.needLogin();
		}
		if ("edit_pwd".equals(r.p("op"))) {
			String bad = checkPassword(r.p("new_pwd"));
			synchronized (s) {
				if (u.password != null && !u.password.equals(r.p("old_pwd"))) {
					return Reply.error(400, "原密码错误");
				}
				if (bad != null) {
					return Reply.error(400, bad);
				}
				if (r.p("new_pwd").equals(u.password)) {
					return Reply.error(400, "新密码不能与原密码相同");
				}
				u.password = r.p("new_pwd");
			}
			return Reply.result("密码已修改");
		}
		double spent = 0;
		int usable = 0;
		long now = System.currentTimeMillis();
		synchronized (s) {
			for (State.Order o : s.orders.values()) {
				if (o.user == u && o.paidAt > 0) {
					spent += o.toPay();
				}
			}
			for (State.Binding b : s.bindings(u)) {
				if (!b.used && !b.expired(now)) {
					usable++;
				}
			}
		}
		int scores = (int) spent;
		String rank = scores >= 2000 ? "金卡会员" : scores >= 500 ? "银卡会员" : "普通会员";
		return Reply.result(Json.obj("face", u.face, "rank", rank, "scores", String.valueOf(scores), "money", Json.money(u.money),
				"coupon_count", String.valueOf(usable), "name", u.name, "mobile", u.mobile));
	}

	/** couponList.php: the user's coupons, all / usable / expire. */
	private Reply coupons(Request r) {
		State.User u = s.user(r);
		if (u == null) {
			return Reply.needLogin();
		}
		String type = r.p("type").isEmpty() ? "all" : r.p("type");
		long now = System.currentTimeMillis();
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
		JsonArray a = new JsonArray();
		List<State.Binding> l;
		synchronized (s) {
			l = s.bindings(u);
		}
		for (State.Binding b : l) {
			boolean expired = b.expired(now);
			boolean usable = !expired && !b.used;
			if ("usable".equals(type) && !usable || "expire".equals(type) && usable) {
				continue;
			}
			JsonObject o = Json.obj("serial_number", b.sn, "symbol", Json.s(b.batch, "symbol"), "total_value", Json.s(b.batch, "value"),
					"batch_name", Json.s(b.batch, "batch_name"), "category_name", Json.s(b.batch, "category_name"),
					"validity_str", f.format(new Date(b.start)) + "-" + f.format(new Date(b.end)),
					"is_used", b.used ? 1 : 0, "is_expired", expired ? 1 : 0);
			a.add(o);
		}
		return Reply.result(a);
	}
}
