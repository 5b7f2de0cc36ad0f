/*
 * Drives the two city pickers through Screens. One is opened from the home title and has
 * per-option lists; the other is the cinema picker, with a cached list and a pinned index.
 * Location comes from system properties that a test sets and that are cleared after each test, so
 * a test without them sees the located row fail. Each test opens a screen, waits for its list
 * adapter, then checks the shown texts, the side-bar jump, the stored preferences and the result
 * Intent.
 */
package com.dorsaza.sns.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.CitiesActivity;
import com.dorsaza.sns.activity.CityLocActivity;
import com.dorsaza.sns.activity.IndexActivity;
import com.dorsaza.sns.bean.location.City;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.utils.SPUtil;
import com.dorsaza.sns.widget.CodeListViewIndex;
import com.dorsaza.sns.widget.PinnedHeaderListView;

@RunWith(RobolectricTestRunner.class)
public class CityPickersTest {

	@After
	public void leave() {
		// Closes every screen the test opened so that none carries over.
		Screens.closeAll();
	}

	/** The location stand-in's fix: in Beijing. */
	static void locateInBeijing() {
		// The located-city row and the stored latitude are checked against these values.
		System.setProperty("sns.location.lat", "39.909");
		System.setProperty("sns.location.lng", "116.461");
		System.setProperty("sns.location.city", "北京市");
	}

	@After
	public void noLocation() {
		// Clearing these makes the next test start with no location.
		System.clearProperty("sns.location.lat");
		System.clearProperty("sns.location.lng");
		System.clearProperty("sns.location.city");
	}

	static CitiesActivity cities(Intent intent) {
		CitiesActivity a = Screens.open(CitiesActivity.class, intent);
		// The adapter is set once the city data has loaded; the 300 ms idle with a never-true
		// condition lets the posts queued after that run.
		Screens.idleUntil(() -> ((ListView) a.findViewById(R.id.listView)).getAdapter() != null, 5000);
		Screens.idleUntil(() -> false, 300);
		return a;
	}

	static void touch(View v, float fraction) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at one spot make a tap at the view's centre, at the given fraction of
		// its height. Side bars split their height evenly, so 20.5 / 28 hits the middle of entry
		// 20 (0-based): on a 560 px bar, y = 410 falls inside 400..420.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() * fraction, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() * fraction, 0));
	}

	@Test
	public void homeCityPickerShowsLocatedHotAndLetteredCitiesAndReturnsThePick() throws Exception {
		locateInBeijing();
		IndexActivity home = Screens.open(IndexActivity.class, null);
		// the title's tap is wired once the home data is in
		View content = home.findViewById(R.id.scrollLayout);
		// Waits up to 10 s for the home content to show.
		assertTrue(Screens.idleUntil(() -> content.getVisibility() == View.VISIBLE, 10000));
		home.findViewById(R.id.titleLeftText).performClick();
		Intent toCities = Screens.next(home, 2000);
		CitiesActivity a = cities(toCities);
		String shown = Screens.text(a);
		assertTrue(shown, shown.startsWith("[选择城市][定位城市][北京][热门城市][北京][上海][广州][深圳][B][北京]"));
		// The located latitude is stored as text under this key.
		assertEquals("39.909", SPUtil.get(a, "baodu_llat", ""));

		// the side bar's "S" (entry 20 of 28) brings 上海, S's first city, to the top
		View sideBar = a.findViewById(R.id.sideBar);
		touch(sideBar, 20.5f / 28);
		TextView tag = a.findViewById(R.id.tag);
		// The tag overlay shows the letter under the finger.
		assertEquals(View.VISIBLE, tag.getVisibility());
		assertEquals("S", tag.getText().toString());
		ListView list = a.findViewById(R.id.listView);
		// Lets the list's jump to the section settle before its first row is read.
		Screens.idleUntil(() -> false, 300);
		assertTrue(Screens.text(list.getChildAt(0)).startsWith("[S][上海]"));

		// search box, then the pick
		((EditText) a.findViewById(R.id.searchText)).setText("上");
		ListView found = a.findViewById(R.id.searchListView);
		assertEquals(View.VISIBLE, found.getVisibility());
		// Only one city contains the typed character.
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		assertEquals("310100", SPUtil.get(a, "city_id", ""));
		assertEquals("上海", SPUtil.get(a, "city_name", ""));
		// Hands the picker's result back to the home screen, which then shows the picked name in
		// its title.
		shadowOf(home).receiveResult(toCities, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertEquals("上海", ((TextView) home.findViewById(R.id.titleLeftText)).getText().toString());
	}

	@Test
	public void optionsListTheirCitiesAndHotelPicksKeepTheirOwnKeys() {
		Intent hotel = new Intent(RuntimeEnvironment.getApplication(), CitiesActivity.class)
				.putExtra(CitiesActivity.extra_city_option, CitiesActivity.OPTION_HOTEL);
		CitiesActivity a = cities(hotel);
		// no fix: the located row says so and can't be picked
		assertTrue(Screens.text(a), Screens.text(a).startsWith("[选择城市][定位城市][定位失败][热门城市][北京][上海][广州][B][北京][G][广州]"));
		ListView list = a.findViewById(R.id.listView);
		// Two rows come before the cities, and the hotel option lists three cities.
		assertEquals(2 + 3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// Tapping the failed located row does nothing.
		assertFalse(a.isFinishing());
		// the last row is the last city
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(null, last, last);
		assertEquals("上海", ((City) shadowOf(a).getResultIntent().getSerializableExtra(CitiesActivity.extra_selected_city)).getName());
		assertEquals("310100", SPUtil.get(a, "hotel_city_id", ""));
		// A hotel pick is stored under its own key and leaves the general city_id untouched.
		assertEquals("", SPUtil.get(a, "city_id", ""));

		Intent show = new Intent(RuntimeEnvironment.getApplication(), CitiesActivity.class)
				.putExtra(CitiesActivity.extra_city_option, CitiesActivity.OPTION_SHOW);
		// After the same two leading rows, the show option lists four cities and no option lists
		// twelve.
		assertEquals(2 + 4, ((ListView) cities(show).findViewById(R.id.listView)).getAdapter().getCount());
		Intent all = new Intent(RuntimeEnvironment.getApplication(), CitiesActivity.class);
		assertEquals(2 + 12, ((ListView) cities(all).findViewById(R.id.listView)).getAdapter().getCount());
	}

	static CityLocActivity cityLoc(Intent intent) {
		CityLocActivity a = Screens.open(CityLocActivity.class, intent);
		Screens.idleUntil(() -> ((ListView) a.findViewById(R.id.lvCityList)).getAdapter() != null, 5000);
		Screens.idleUntil(() -> false, 300);
		return a;
	}

	@Test
	public void cinemaCityPickerListsCachesIndexesAndReturnsThePick() throws Exception {
		locateInBeijing();
		// as the cinema picker's city button starts it
		Intent toCities = new Intent(RuntimeEnvironment.getApplication(), CityLocActivity.class).putExtra("from", "cinema");
		CityLocActivity a = cityLoc(toCities);
		assertTrue(Screens.text(a), Screens.text(a).startsWith("[返回][定位城市][定位城市][北京][热门][北京][上海][广州][B][北京]"));
		// Loading the list writes it to this file, which the second open reads.
		assertTrue(new java.io.File(a.getFilesDir(), "showCityList.txt").exists());
		PinnedHeaderListView list = a.findViewById(R.id.lvCityList);
		RelativeLayout rlist = a.findViewById(R.id.rlist);
		// The index bar is the last child added to the list's container.
		View index = rlist.getChildAt(rlist.getChildCount() - 1);
		assertTrue(index instanceof CodeListViewIndex);
		// the index bar: 热门 B G S; "B" brings 北京 to the top under a pinned "B"
		touch(index, 1.5f / 4);
		Screens.idleUntil(() -> false, 300);
		assertTrue(Screens.text(list.getChildAt(0)).startsWith("[B][北京]"));
		// The pinned header has no getter, so the field is read by reflection.
		java.lang.reflect.Field pinned = PinnedHeaderListView.class.getDeclaredField("mHeaderView");
		pinned.setAccessible(true);
		assertEquals("[B]", Screens.text((View) pinned.get(list)));
		list.performItemClick(null, list.getFirstVisiblePosition(), 0);
		assertTrue(a.isFinishing());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals("110100", back.getStringExtra("cityid"));
		assertEquals("北京", back.getStringExtra("cityname"));
		// The pick is also stored as the general city id.
		assertEquals("110100", SPUtil.get(a, "city_id", ""));

		// second open: the list comes from the cache file at once; the located city is picked by a tap
		System.setProperty("sns.location.city", "上海市");
		CityLocActivity again = Screens.open(CityLocActivity.class, toCities);
		// There is no idling here, because the adapter is already set from the cache file.
		assertNotNull(((ListView) again.findViewById(R.id.lvCityList)).getAdapter());
		TextView located = again.findViewById(R.id.tvLocCity);
		// The located name is shown without the 市 suffix of the property value.
		assertTrue(Screens.idleUntil(() -> "上海".equals(located.getText().toString()), 5000));
		located.performClick();
		assertEquals("310100", shadowOf(again).getResultIntent().getStringExtra("cityid"));
	}
}
