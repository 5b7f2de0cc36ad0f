// Stand-in ticketing server (stubs/server): payment. The web pay page (/pay/web.php) only shows what is due:
// it never pays. An order becomes paid only by the payment provider's notification, POST
// /api/pay/notify.php with order_no, total_fee (the amount due) and trade_status=TRADE_SUCCESS, which
// nothing but a test (playing the provider) sends.
package stubserver;

final class PayArea implements Dispatcher.Area {
	private State s;

	@Override
	public void register(Dispatcher d) {
		s = d.state;
		d.name("web.php", this::page);
		d.name("notify.php", this::notify);
	}

	private Reply page(Request r) {
		State.Order o = s.order(r.p("order_no"));
		if (o == null) {
			return Reply.html("订单不存在", "");
		}
		synchronized (s) {
			String state = o.paidAt > 0 ? "已支付" : o.status == 0 && !o.expired(System.currentTimeMillis()) ? "待支付" : "已关闭";
			return Reply.html("订单支付", "<p>订单号：" + o.no + "</p><p>应付金额：" + Json.money(o.toPay()) + "元</p><p>状态：" + state
					+ "</p><p><a href=\"javascript:androidWebView.toAppPage(" + (o.paidAt > 0 ? 1 : 0) + ",'" + o.id
					+ "')\">返回我的订单</a></p>");
		}
	}

	private Reply notify(Request r) {
		State.Order o = s.order(r.p("order_no"));
		long now = System.currentTimeMillis();
		synchronized (s) {
			if (o == null || !"TRADE_SUCCESS".equals(r.p("trade_status")) || o.status != 0 || o.expired(now)
					|| Math.abs(ShellArea.parse(r.p("total_fee")) - o.toPay()) > 0.001) {
				Log.line("payment notification refused: " + r.p("order_no"));
				return Reply.text("text/plain", "fail");
			}
			o.status = 1;
			o.paidAt = now;
			if (o.coupon != null) {
				o.coupon.used = true;
			}
			if ("movie".equals(o.kind)) {
				o.validation = s.random(6) + "," + s.random(8);
			}
		}
		Log.line("paid " + o.no);
		return Reply.text("text/plain", "success");
	}
}
