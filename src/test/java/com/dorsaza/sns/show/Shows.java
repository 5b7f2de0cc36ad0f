package com.dorsaza.sns.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.show.ShowEditOrderActivity;
import com.dorsaza.sns.host.Screens;

/** Helpers for the show tests: list rows, the order form, and the payment provider's notification. */
final class Shows {

	private Shows() {
	}

	/** The items of a list's adapter (headers left out), as their toString or title. */
	static List<Object> items(ListView lv) {
		List<Object> l = new ArrayList<Object>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) {
				l.add(a.getItem(i));
			}
		}
		return l;
	}

	/** Fills the order form with a delivery address and taps buy; returns the next screen's intent. */
	static Intent buy(ShowEditOrderActivity form, String p, String c, String d) {
		Intent picker = new Intent().putExtra("p", p).putExtra("c", c).putExtra("d", d);
		form.findViewById(R.id.picDistrict).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, picker);
		((EditText) form.findViewById(R.id.etAddr)).setText("建国路1号");
		((EditText) form.findViewById(R.id.etName)).setText("张三");
		((EditText) form.findViewById(R.id.etPhone)).setText("13900000001");
		form.findViewById(R.id.btnBuy).performClick();
		return Screens.next(form, 8000);
	}

	/** The payment provider tells the server that an order is paid. */
	static String pay(String orderNo, String amount) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app.example/api/pay/notify.php").openConnection();
		c.setDoOutput(true);
		String body = "order_no=" + orderNo + "&total_fee=" + amount + "&trade_status=TRADE_SUCCESS";
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
