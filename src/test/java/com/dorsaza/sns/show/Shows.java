package com.dorsaza.sns.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.show.ShowInfoActivity;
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

	/** Show detail → buy → price tiers → the tier at that row → the order form. */
	static ShowEditOrderActivity form(String aid, int tier) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ShowInfoActivity.class).putExtra(ShowInfoActivity.extra_id, aid);
		ShowInfoActivity info = Screens.open(ShowInfoActivity.class, in);
		Screens.idleUntil(() -> "立即购票".equals(((TextView) info.findViewById(R.id.btnBuy)).getText().toString()), 8000);
		info.findViewById(R.id.btnBuy).performClick();
		Activity seat = Screens.open(shadowOf(info).getNextStartedActivity());
		ListView lv = (ListView) seat.findViewById(R.id.listView);
		Screens.idleUntil(() -> items(lv).size() > tier, 8000);
		lv.performItemClick(null, tier, 0);
		return (ShowEditOrderActivity) Screens.open(shadowOf(seat).getNextStartedActivity());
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
}
