/*
 * One Robolectric test that reaches the cinema detail screen from the picker's header, which shows
 * the cinema stored in preferences. It checks the name, address, phone and descriptive texts on
 * that screen. It then checks that tapping the address yields a map intent with coordinates and
 * title, and that tapping the phone yields a dial intent.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.DistrictCinemaTicketsActivityNew;
import com.dorsaza.sns.activity.MapActivity;
import com.dorsaza.sns.activity.movie.DetailCinemaActivity;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class CinemaDetailTest {

	/** M4: the current cinema (picker's header) → its facts and texts; the address opens the map at it, the phone the dialer. */
	@Test
	public void cinemaDetailShowsFactsAndOpensMapAndDialer() throws Exception {
		// Both id and name are stored before the picker opens, because its header reflects the
		// current cinema.
		SPUtil.set(RuntimeEnvironment.getApplication(), "cinema_id", "201");
		SPUtil.set(RuntimeEnvironment.getApplication(), "cinema_name", "星光影城（国贸店）");
		DistrictCinemaTicketsActivityNew picker = CinemaPickerTest.openPicker();
		ListView lv = (ListView) picker.findViewById(R.id.lvCinemaList);
		// More than one child means the list has laid out rows beyond its header.
		assertTrue(Screens.idleUntil(() -> lv.getChildCount() > 1, 5000));
		((android.view.View) picker.findViewById(R.id.tvCinimaTitle).getParent()).performClick();
		// The tap lands on the header title's parent view, and this is the intent that tap
		// launched.
		Intent open = Screens.next(picker, 1000);
		assertEquals(DetailCinemaActivity.class.getName(), open.getComponent().getClassName());
		DetailCinemaActivity detail = (DetailCinemaActivity) Screens.open(open);
		// The cinema's name appearing in the shown text marks that the detail load has finished,
		// so the later checks read loaded data.
		assertTrue(Screens.idleUntil(() -> Screens.text(detail).contains("[星光影城（国贸店）]"), 10000));
		String shown = Screens.text(detail);
		assertTrue(shown, shown.contains("北京市朝阳区建国门外大街1号") && shown.contains("010-65000001"));
		assertTrue(shown, shown.contains("[七个影厅，含一个巨幕厅。") && shown.contains("[地铁1号线国贸站A口"));
		detail.findViewById(R.id.tvCinemaAddr).performClick();
		Intent map = Screens.next(detail, 1000);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// Coordinates are compared as strings, so the extras must be sent as text and not as
		// numbers.
		assertEquals("39.9087", map.getStringExtra("KEY_LAT"));
		assertEquals("116.4605", map.getStringExtra("KEY_LNG"));
		assertEquals("星光影城（国贸店）", map.getStringExtra("KEY_TITLE"));
		detail.findViewById(R.id.tvPhone).performClick();
		Intent dial = Screens.next(detail, 1000);
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65000001", dial.getDataString());
	}
}
