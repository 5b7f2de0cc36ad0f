/*
 * Robolectric test of the cinema picker opened to choose a cinema. It checks that scrolling near
 * the end loads a further page, and that a city picked in the city list, passed back as a result,
 * reloads the list for that city. Picking a cinema must set the result and store its names in
 * preferences. Reopening with the ticket API's network down still shows the picked city's list.
 * openPicker and rows are package-visible so CinemaDetailTest can reuse them.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.CityLocActivity;
import com.dorsaza.sns.activity.DistrictCinemaTicketsActivityNew;
import com.dorsaza.sns.api.TicketAPI;
import com.dorsaza.sns.bean.CityObj;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class CinemaPickerTest {

	static DistrictCinemaTicketsActivityNew openPicker() {
		// The "from" extra tells the picker it was opened to choose a cinema, the same value the
		// activities screen sends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistrictCinemaTicketsActivityNew.class).putExtra("from", "cinemaCheck");
		return Screens.open(DistrictCinemaTicketsActivityNew.class, intent);
	}

	/** Rows of cinemas in the list (without the list's header and footer rows). */
	static int rows(ListView lv) {
		// getCount includes header and footer views; for example 13 with one header and one footer
		// gives 11 cinemas.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** M3: pages of the city's cinemas; another city through CityLocActivity; the pick is stored and returned; the first page comes from the database next time. */
	@Test
	public void pickerPagesChangesCityStoresThePickAndCachesThePage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SPUtil.set(app, "city_id", "110100");
		SPUtil.set(app, "city_name", "北京");
		DistrictCinemaTicketsActivityNew picker = openPicker();
		ListView lv = (ListView) picker.findViewById(R.id.lvCinemaList);
		assertTrue(Screens.idleUntil(() -> rows(lv) == 10, 10000));
		// Selecting the second-to-last position brings the end of the list into view, which is
		// expected to load the next page, taking the count from 10 to 11.
		lv.setSelection(lv.getCount() - 2);
		assertTrue(Screens.idleUntil(() -> rows(lv) == 11, 10000));
		assertTrue(Screens.text(picker).contains("[耀莱影城（五道口店）][北京市海淀区成府路28号]"));

		picker.findViewById(R.id.rightBut).performClick();
		Intent cityPick = Screens.next(picker, 1000);
		assertEquals(CityLocActivity.class.getName(), cityPick.getComponent().getClassName());
		CityLocActivity cities = (CityLocActivity) Screens.open(cityPick);
		ListView cityList = (ListView) cities.findViewById(R.id.lvCityList);
		assertTrue(Screens.idleUntil(() -> cityList.getAdapter() != null && cityList.getCount() > 0, 10000));
		int shanghai = -1;
		// Keeps the index of the last matching city; if none matches, shanghai stays -1.
		for (int i = 0; i < cityList.getCount(); i++) {
			if ("上海".equals(((CityObj) cityList.getAdapter().getItem(i)).getCityName())) {
				shanghai = i;
			}
		}
		cityList.performItemClick(null, shanghai, shanghai);
		// Passes the city list's result code and intent back to the picker, as the framework would
		// when that screen finishes.
		shadowOf(picker).receiveResult(cityPick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertTrue(Screens.idleUntil(() -> rows(lv) == 2, 10000));
		String shown = Screens.text(picker);
		assertTrue(shown, shown.contains("[上海]") && shown.contains("[浦江影城（陆家嘴店）][上海市浦东新区世纪大道100号]"));

		lv.performItemClick(null, 3, 0);
		// The pick is checked through the result code, the id in the result intent, and both names
		// written to preferences.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("204", shadowOf(picker).getResultIntent().getStringExtra("cinema_id"));
		assertEquals("梧桐影院（徐家汇店）", SPUtil.get(app, "cinema_name", ""));
		assertEquals("梧桐徐家汇", SPUtil.get(app, "cinema_short_name", ""));
		// the short name made from a title: what follows the dash, or the whole title
		assertEquals("五道口", picker.trimTitle("耀莱-五道口"));
		// With nothing after the dash, the whole title is kept.
		assertEquals("耀莱-", picker.trimTitle("耀莱-"));

		// While this block runs the ticket API has no network, so the list shown on reopening must
		// come from what the earlier load stored.
		try (NetworkDown down = new NetworkDown(TicketAPI.getInstance())) {
			DistrictCinemaTicketsActivityNew again = openPicker();
			assertTrue(Screens.text(again).contains("[梧桐影院（徐家汇店）][上海市徐汇区漕溪北路18号]"));
		}
	}
}
