/*
 * Walks the hotel features as a user would: search form, keyword and calendar pickers, result
 * list, hotel detail, map, booking, payment and the user's order list, all against the server the
 * app calls. Pickers started with startActivityForResult are run as separate activities, and their
 * result is handed back to the parent through giveBack or receiveResult, so each one is checked
 * for both what it shows and what it returns. Dates are built by at as local midnights counted
 * from today and compared as yyyy-MM-dd strings through day and fmt, so the checks hold whatever
 * the run date. Flows that book or pay log in first, and the login's queued intents are drained so
 * next() sees only the flow's own intents.
 */
package com.dorsaza.sns.hotel;

import static com.dorsaza.sns.host.Screens.idleUntil;
import static com.dorsaza.sns.host.Screens.next;
import static com.dorsaza.sns.host.Screens.open;
import static com.dorsaza.sns.host.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.CalendarPickerActivity;
import com.dorsaza.sns.activity.CitiesActivity;
import com.dorsaza.sns.activity.ImagePagerActivity;
import com.dorsaza.sns.activity.MapActivity;
import com.dorsaza.sns.activity.PayActivity;
import com.dorsaza.sns.activity.hotel.HotelBookActivity;
import com.dorsaza.sns.activity.hotel.HotelDetailActivity;
import com.dorsaza.sns.activity.hotel.HotelKeywordActivity;
import com.dorsaza.sns.activity.hotel.HotelOrderActivity;
import com.dorsaza.sns.activity.hotel.HotelOrderDetailActivity;
import com.dorsaza.sns.activity.hotel.HotelSearchActivity;
import com.dorsaza.sns.activity.hotel.HotelSuccessActivity;
import com.dorsaza.sns.activity.hotel.HotelsActivity;
import com.dorsaza.sns.activity.personmore.OrderActivity;
import com.dorsaza.sns.bean.hotel.Room;
import com.dorsaza.sns.host.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The hotel jobs T1–T8, run from where their user starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HotelJobsTest {

	@Test
	public void searchFormOpensTheListWithTheChosenFilters() throws Exception {
		// Kept as a controller, unlike open, so the form can go through pause and resume after the
		// city picker finishes, as it would when it comes back to the front.
		ActivityController<HotelSearchActivity> form = Robolectric.buildActivity(HotelSearchActivity.class).setup();
		HotelSearchActivity s = form.get();
		s.findViewById(R.id.tv_city).performClick();
		Intent city = next(s, 1000);
		// The city picker is told it serves the hotel search.
		assertEquals("hotel", city.getStringExtra(CitiesActivity.extra_city_option));
		CitiesActivity cities = open(CitiesActivity.class, city);
		// Waits up to ten seconds for the picker's search box to be enabled before typing.
		assertTrue(idleUntil(() -> cities.findViewById(R.id.searchText).isEnabled(), 10000));
		((EditText) cities.findViewById(R.id.searchText)).setText("北京");
		ListView found = cities.findViewById(R.id.searchListView);
		found.performItemClick(null, 0, 0);
		// Tapping the first match finishes the picker at once; no result is handed back, and the
		// form shows the city after the pause and resume below.
		assertTrue(cities.isFinishing());
		form.pause().resume();

		s.findViewById(R.id.ll_date).performClick();
		// Check-in 20 days from today and check-out 22.
		pickStay(s, 20, 22);
		// 二星及以下: two stars or fewer
		s.findViewById(R.id.tv_start_level).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_star2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
		s.findViewById(R.id.btn_search).performClick();
		// The two-star search is opened only to check that two low-star hotels appear; its intent
		// is consumed here.
		HotelsActivity cheap = open(HotelsActivity.class, next(s, 1000));
		assertTrue(text(cheap), idleUntil(() -> text(cheap).contains("五道口青年旅舍") && text(cheap).contains("如家快捷"), 10000));
		s.findViewById(R.id.tv_keyword).performClick();
		IntentForResult k = shadowOf(s).getNextStartedActivityForResult();
		HotelKeywordActivity keywords = open(HotelKeywordActivity.class, k.intent);
		((EditText) keywords.findViewById(R.id.edt_search)).setText("国贸");
		assertTrue(text(keywords).contains("[搜索]"));
		keywords.findViewById(R.id.ll_forward).performClick();
		// giveBack asserts the keyword screen finished and passes its result code and intent to
		// the form.
		giveBack(s, k, keywords);

		s.findViewById(R.id.tv_start_level).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_star5).performClick();
		((SeekBar) d.findViewById(R.id.sb_price)).setProgress(300);
		d.findViewById(R.id.btn_ensure).performClick();
		String form1 = text(s);
		assertTrue(form1, form1.contains("[北京]") && form1.contains("[国贸]") && form1.contains("[五星、￥300元以上]"));

		s.findViewById(R.id.btn_search).performClick();
		Intent list = next(s, 1000);
		// All filters reach the list in one ContentValues parcel, checked here key by key.
		ContentValues p = list.getParcelableExtra("KEY_HOTEL_PARAMS");
		assertEquals("110100", p.getAsString("city_id"));
		assertEquals("5", p.getAsString("star"));
		assertEquals("300", p.getAsString("min_price"));
		assertEquals("国贸", p.getAsString("keyword"));
		assertEquals(day(20), p.getAsString("start_date"));
		assertEquals(day(22), p.getAsString("end_date"));
		HotelsActivity hotels = open(HotelsActivity.class, list);
		assertTrue(idleUntil(() -> rows(hotels) > 0, 10000));
		// Only one hotel matches all the filters together.
		assertEquals(1, rows(hotels));
		assertTrue(text(hotels), text(hotels).contains("京华大酒店"));
	}

	@Test
	public void keywordScreenShowsGroupsOfEightAndReturnsTheTappedOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelKeywordActivity.class).putExtra("KEY_KEYWORD", "望京");
		HotelKeywordActivity k = open(HotelKeywordActivity.class, intent);
		// A keyword passed in pre-fills the search box.
		assertEquals("望京", ((EditText) k.findViewById(R.id.edt_search)).getText().toString());
		ListView groups = k.findViewById(R.id.lv_keywords);
		// The list must settle at exactly two group rows.
		assertTrue(idleUntil(() -> groups.getAdapter().getCount() == 2, 10000));
		View row = groups.getAdapter().getView(0, null, groups);
		GridView grid = row.findViewById(R.id.gv_keywords);
		// Each group first shows eight cells, and the eighth carries the more icon.
		assertEquals(8, grid.getAdapter().getCount());
		View more = grid.getAdapter().getView(7, null, grid);
		assertEquals(View.VISIBLE, more.findViewById(R.id.iv_more).getVisibility());
		// Tapping the more cell expands the group past eight cells instead of returning a keyword.
		grid.performItemClick(more, 7, 7);
		assertTrue(grid.getAdapter().getCount() > 8);
		String ninth = ((TextView) grid.getAdapter().getView(8, null, grid).findViewById(R.id.tv_keyword)).getText().toString();
		grid.performItemClick(null, 8, 8);
		assertTrue(k.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(k).getResultCode());
		// The ninth keyword, reachable only after expanding, is returned with RESULT_OK as
		// KEY_KEYWORD.
		assertEquals(ninth, shadowOf(k).getResultIntent().getStringExtra("KEY_KEYWORD"));
	}

	@Test
	public void calendarMarksTheStayAndReturnsBothDates() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarPickerActivity.class)
				.putExtra("KEY_START_TIME", at(3)).putExtra("KEY_END_TIME", at(5));
		CalendarPickerActivity c = open(CalendarPickerActivity.class, intent);
		// The stay passed in, days 3 to 5, marks its cells 入住 and 离店.
		assertTrue(cell(c, at(3)).getText().toString().endsWith("入住"));
		assertTrue(cell(c, at(5)).getText().toString().endsWith("离店"));
		// Starts eight days out and steps a day at a time to the first Saturday or Sunday.
		long weekend = at(8);
		while (!isWeekend(weekend)) {
			weekend += 86400000L;
		}
		assertEquals(Color.parseColor("#ff379bff"), cell(c, weekend).getCurrentTextColor());
		// Steps back to a weekday: a Sunday minus three days and a Saturday minus two both land on
		// a Thursday.
		assertEquals(Color.parseColor("#666666"), cell(c, weekend - (isSunday(weekend) ? 3 : 2) * 86400000L).getCurrentTextColor());

		((View) cell(c, at(10)).getParent()).performClick();
		// The first tap only sets the check-in day; the second finishes the picker with both.
		assertFalse(c.isFinishing());
		((View) cell(c, at(12)).getParent()).performClick();
		assertTrue(c.isFinishing());
		Intent back = shadowOf(c).getResultIntent();
		// The two days come back as millisecond extras and are compared as yyyy-MM-dd.
		assertEquals(day(10), fmt(back.getLongExtra("KEY_START_TIME", 0)));
		assertEquals(day(12), fmt(back.getLongExtra("KEY_END_TIME", 0)));

		// a stay kept from an earlier day: today and tomorrow instead
		c = open(CalendarPickerActivity.class, new Intent(intent).putExtra("KEY_START_TIME", at(-2)).putExtra("KEY_END_TIME", at(-1)));
		// Today's cell is marked check-in and tomorrow's check-out.
		assertTrue(cell(c, at(0)).getText().toString().endsWith("入住"));
		assertTrue(cell(c, at(1)).getText().toString().endsWith("离店"));
	}

	@Test
	public void hotelListPagesAndReloadsOnNewKeyword() throws Exception {
		ContentValues p = new ContentValues();
		p.put("city_id", "110100");
		p.put("start_date", day(1));
		p.put("end_date", day(2));
		// The list needs both the parcel of search parameters and the two stay times as longs.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelsActivity.class)
				.putExtra("KEY_HOTEL_PARAMS", p).putExtra("KEY_START_TIME", at(1)).putExtra("KEY_END_TIME", at(2));
		HotelsActivity h = open(HotelsActivity.class, intent);
		// The first page holds ten hotels; rows leaves out header and footer views.
		assertTrue(idleUntil(() -> rows(h) == 10, 10000));
		String first = text(h);
		// The page order is checked by where the two names first appear in the screen text.
		assertTrue(first, first.contains("胡同小院精品酒店") && first.indexOf("胡同小院") < first.indexOf("京华大酒店"));
		ListView lv = ((PullToRefreshListView) h.findViewById(R.id.lv_hotels)).getRefreshableView();
		// Calls the listener the screen registered for the pull-up, which loads the next page: 10
		// rows become 12.
		Screens.pullUp(h.findViewById(R.id.lv_hotels));
		assertTrue(idleUntil(() -> rows(h) == 12, 10000));

		h.findViewById(R.id.edt_search).performClick();
		IntentForResult k = shadowOf(h).getNextStartedActivityForResult();
		assertEquals(HotelKeywordActivity.class.getName(), k.intent.getComponent().getClassName());
		shadowOf(h).receiveResult(k.intent, Activity.RESULT_OK, new Intent().putExtra("KEY_KEYWORD", "海淀"));
		// A keyword returned by the picker replaces the list rather than adding to it: two rows
		// remain.
		assertTrue(idleUntil(() -> rows(h) == 2, 10000));
		assertTrue(text(h).contains("中关村科技酒店"));
		h.findViewById(R.id.tv_date).performClick();
		shadowOf(h).receiveResult(shadowOf(h).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("KEY_START_TIME", at(6)).putExtra("KEY_END_TIME", at(7)));
		// New dates show the check-out as MM/dd, and the count stays at two.
		assertTrue(idleUntil(() -> text(h).contains(new SimpleDateFormat("MM/dd").format(new Date(at(7)))) && rows(h) == 2, 10000));

		lv.performItemClick(null, 1, 1);
		Intent detail = next(h, 1000);
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertNotNull(detail.getStringExtra("KEY_AID"));
		// The detail intent carries the hotel id and its coordinates as strings.
		assertTrue(detail.getStringExtra("KEY_LAT").startsWith("39.") && detail.getStringExtra("KEY_LNG").startsWith("116."));
	}


	@Test
	public void hotelDetailShowsRoomsServicesAndItsActions() throws Exception {
		// Moves forward from day 28 to the first day whose yyyy-MM-dd ends with today's "-dd"
		// (substring from index 7): if today is the 15th, month stops at the first later day
		// ending in "-15".
		int month = 28; // a check-in on today's day of the month, but not today
		while (!day(month).endsWith(day(0).substring(7))) {
			month++;
		}
		HotelDetailActivity d = detail("307", month, month + 1);
		String shown = text(d);
		// That check-in shares today's day of the month but not its month, and the screen must not
		// label it 今天.
		assertFalse(shown, shown.contains("今天"));
		assertTrue(shown, shown.contains("中关村科技酒店") && shown.contains("4.1分") && shown.contains("商务大床房")
				&& shown.contains("￥428") && shown.contains("酒店电话：010-62100007"));
		ListView services = d.findViewById(R.id.lv_service);
		// Two services show at first, and tv_all_facility expands them to four.
		assertEquals(2, services.getAdapter().getCount());
		d.findViewById(R.id.tv_all_facility).performClick();
		assertEquals(4, services.getAdapter().getCount());
		// new dates: the hotel reloads, its services shown once
		d.findViewById(R.id.tv_date_select).performClick();
		pickStay(d, 50, 52);
		assertTrue(idleUntil(() -> text(d).contains(new SimpleDateFormat("MM月dd日").format(new Date(at(52)))), 10000));
		// After the date change the service list is back at two, not doubled.
		assertTrue(idleUntil(() -> services.getAdapter().getCount() == 2, 10000));

		d.findViewById(R.id.iv_img).performClick();
		Intent images = next(d, 1000);
		assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
		// The image screen gets both of the hotel's image addresses.
		assertEquals(2, images.getStringArrayListExtra("KEY_IMAGE_URLS").size());
		d.findViewById(R.id.tv_phone).performClick();
		assertEquals("tel:010-62100007", next(d, 1000).getDataString());

		ListView rooms = d.findViewById(R.id.lv_room);
		// The row view comes fresh from getView, and the popup it opens is read from the private
		// mWindow field by reflection.
		rooms.getAdapter().getView(1, null, rooms).findViewById(R.id.ll_room).performClick();
		Field w = HotelDetailActivity.class.getDeclaredField("mWindow");
		w.setAccessible(true);
		PopupWindow popup = (PopupWindow) w.get(d);
		assertTrue(popup.isShowing());
		assertTrue(text(popup.getContentView()), text(popup.getContentView()).contains("商务双床房"));
		popup.getContentView().findViewById(R.id.ll_pay).performClick();
		Intent book = next(d, 1000);
		assertEquals(HotelBookActivity.class.getName(), book.getComponent().getClassName());
		// The booking carries room_id 2 and the dates picked earlier.
		assertEquals("2", ((Room) book.getParcelableExtra("KEY_HOTEL_ROOM")).getRoom_id());
		assertEquals(day(50), fmt(book.getLongExtra("KEY_START_TIME", 0)));
	}

	@Test
	public void mapShowsTheHotelWhereItIsWithItsAddress() throws Exception {
		HotelDetailActivity d = detail("307", 40, 41);
		d.findViewById(R.id.iv_address).performClick();
		MapActivity map = (MapActivity) Screens.open(next(d, 1000));
		// The map view is the container's first child, and its first child is the marker icon,
		// whose tag holds the Marker.
		MapView mv = (MapView) ((FrameLayout) map.findViewById(R.id.fl_map_container)).getChildAt(0);
		View icon = mv.getChildAt(0);
		Marker marker = (Marker) icon.getTag();
		assertEquals(39.983, marker.getPosition().latitude, 1e-6);
		assertEquals(116.316, marker.getPosition().longitude, 1e-6);
		icon.performClick();
		String address = "北京市海淀区中关村大街科学院南路甲二十七号院三号楼";
		// The address is split after 19 characters onto a second line; the hotel name is removed
		// from the text before comparing.
		assertEquals("[" + address.substring(0, 19) + "\n" + address.substring(19) + "]", text(mv).replace("[中关村科技酒店]", ""));

		// no longitude: the map can't be shown
		Intent half = new Intent(d, MapActivity.class).putExtra("KEY_LAT", "39.983").putExtra("KEY_ADDRESS", address);
		MapActivity none = open(MapActivity.class, half);
		// Without KEY_LNG the map screen finishes itself at once and toasts map_latlng_error.
		assertTrue(none.isFinishing());
		assertEquals(d.getString(R.string.map_latlng_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingStaysUnpaidUntilThePaymentProviderSaysPaid() throws Exception {
		HotelBookActivity b = open(HotelBookActivity.class, bookIntent("302", 30, 32));
		b.findViewById(R.id.ib_plus).performClick();
		// A stay from day 30 to 32 gives two nights, and ib_plus is pressed before the total ￥1036
		// is read.
		assertTrue(text(b), text(b).contains("如家快捷（西单店） 标准大床房") && text(b).contains("共2晚") && text(b).contains("￥1036"));
		((EditText) b.findViewById(R.id.et_consumer)).setText("张三");
		((EditText) b.findViewById(R.id.et_phone)).setText("13900000001");
		b.findViewById(R.id.ll_pay).performClick();
		IntentForResult login = shadowOf(b).getNextStartedActivityForResult();
		// Logged out, paying first asks for a login with from 3.
		assertEquals(3, login.intent.getIntExtra("from", 0));
		login();
		// A RESULT_OK with no data lets the booking go on to the pay screen.
		shadowOf(b).receiveResult(login.intent, Activity.RESULT_OK, null);
		Intent toPay = next(b, 10000);
		// The amount travels with two decimals, and the jump target is 0.
		assertEquals("1036.00", toPay.getStringExtra("KEY_ORDER_AMOUNT"));
		assertEquals(0, toPay.getIntExtra("KEY_JUMPP_TO", -1));

		// Kept as a controller so the pay screen can be paused and resumed, which is when it
		// checks the order.
		ActivityController<PayActivity> pc = Robolectric.buildActivity(PayActivity.class, toPay).setup();
		PayActivity pay = pc.get();
		assertTrue(text(pay).contains("￥1036.00"));
		pay.findViewById(R.id.ll_wechatpay).performClick();
		assertTrue(next(pay, 10000).getComponent().getClassName().endsWith("WXPayEntryActivity"));
		pc.pause().resume();
		// Before any paid notice, returning to the screen toasts 订单尚未支付 and leaves the screen
		// open.
		assertTrue(idleUntil(() -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(pay.isFinishing());

		pay.findViewById(R.id.ll_wechatpay).performClick();
		next(pay, 10000);
		// Posts the provider's success notice with the order id and the total; only after it does
		// the next resume open the success screen.
		Screens.pay(toPay.getStringExtra("KEY_ORDER_ID"), "1036.00");
		pc.pause().resume();
		Intent success = next(pay, 10000);
		assertEquals(HotelSuccessActivity.class.getName(), success.getComponent().getClassName());
		HotelSuccessActivity done = open(HotelSuccessActivity.class, success);
		assertTrue(idleUntil(() -> text(done).contains("已支付"), 10000));
		assertTrue(text(done), text(done).contains("如家快捷（西单店）") && text(done).contains(toPay.getStringExtra("KEY_ORDER_ID")));
	}

	@Test
	public void myHotelOrdersCancelPayCallAndOpenTheHotel() throws Exception {
		// Logging in first makes each booking go straight to the pay screen.
		login();
		Intent unpaid = order(bookIntent("308", 60, 61));
		Intent paid = order(bookIntent("308", 62, 63));
		// Two orders for hotel 308; only the second is marked paid, at 329.00.
		Screens.pay(paid.getStringExtra("KEY_ORDER_ID"), "329.00");

		OrderActivity hub = open(OrderActivity.class, null);
		hub.findViewById(R.id.ll_order_hotel).performClick();
		HotelOrderActivity list = (HotelOrderActivity) Screens.open(next(hub, 1000));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_hotels)).getRefreshableView();
		assertTrue(idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2, 10000));
		assertTrue(text(lv), text(lv).contains("舒适大床房") && text(lv).contains("待支付") && text(lv).contains("已支付"));
		// Position 2 must be this test's unpaid order, which the next check confirms by its order
		// id.
		lv.performItemClick(null, 2, 2);
		Intent open = next(list, 1000);
		assertEquals(unpaid.getStringExtra("KEY_ORDER_ID"), open.getStringExtra("KEY_ORDER_ID"));
		HotelOrderDetailActivity d = open(HotelOrderDetailActivity.class, open);
		assertTrue(idleUntil(() -> text(d).contains("状态：待支付"), 10000));
		assertTrue(text(d), text(d).contains("提交订单") && text(d).contains("入住") && text(d).contains("张三"));
		// On an unpaid order btn_order_info opens the pay screen with the order's amount.
		d.findViewById(R.id.btn_order_info).performClick();
		Intent pay = next(d, 1000);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("329.00", pay.getStringExtra("KEY_ORDER_AMOUNT"));
		// On an unpaid order btn_nav_to asks for confirmation, and the positive button cancels it.
		d.findViewById(R.id.btn_nav_to).performClick();
		ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> text(d).contains("已取消"), 10000));
		// The order list shows the cancellation too, without being reopened.
		assertTrue(idleUntil(() -> text(lv).contains("已取消"), 10000));

		HotelOrderDetailActivity p = open(HotelOrderDetailActivity.class, new Intent(d, HotelOrderDetailActivity.class)
				.putExtra("KEY_ORDER_ID", paid.getStringExtra("KEY_ORDER_ID")));
		assertTrue(idleUntil(() -> text(p).contains("状态：已支付"), 10000));
		// On a paid order the same two buttons dial the hotel and open its detail screen instead.
		p.findViewById(R.id.btn_nav_to).performClick();
		assertEquals("tel:010-64700008", next(p, 1000).getDataString());
		p.findViewById(R.id.btn_order_info).performClick();
		assertEquals("308", next(p, 1000).getStringExtra("KEY_AID"));
	}

	// ---------------------------------------------------------------- helpers

	/** The hotel's detail screen as the list opens it, loaded. */
	private static HotelDetailActivity detail(String aid, int from, int to) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelDetailActivity.class)
				.putExtra("KEY_AID", aid).putExtra("KEY_START_TIME", at(from)).putExtra("KEY_END_TIME", at(to));
		HotelDetailActivity d = open(HotelDetailActivity.class, intent);
		// The detail counts as loaded once the room list has an adapter.
		assertTrue(idleUntil(() -> ((ListView) d.findViewById(R.id.lv_room)).getAdapter() != null, 10000));
		return d;
	}

	/** The booking screen as the first room's book button opens it. */
	private static Intent bookIntent(String aid, int from, int to) {
		HotelDetailActivity d = detail(aid, from, to);
		ListView rooms = d.findViewById(R.id.lv_room);
		// The book button of the first room, taken from a fresh row view, starts the booking
		// screen.
		rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.btn_book).performClick();
		return next(d, 1000);
	}

	/** Books one room (logged in) and returns the pay screen's intent. */
	private static Intent order(Intent book) {
		HotelBookActivity b = open(HotelBookActivity.class, book);
		((EditText) b.findViewById(R.id.et_consumer)).setText("张三");
		((EditText) b.findViewById(R.id.et_phone)).setText("13900000001");
		// Expects a logged-in user, so the booking goes straight to the pay screen.
		b.findViewById(R.id.ll_pay).performClick();
		return next(b, 10000);
	}

	/** Logs the seed user in; forgets the screens that the login started. */
	private static void login() {
		Screens.login(Screens.SEED, Screens.PASSWORD);
		// Each call pops one intent, so the empty loop ends once the application's queue is empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	private static int rows(HotelsActivity h) {
		ListView lv = ((PullToRefreshListView) h.findViewById(R.id.lv_hotels)).getRefreshableView();
		// Returns 0 while no adapter is set, and otherwise only hotel rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Picks a stay in the calendar that parent opened, and hands the picker's answer back. */
	private static void pickStay(Activity parent, int from, int to) throws Exception {
		// The parent must already have started the picker for result.
		IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
		CalendarPickerActivity c = open(CalendarPickerActivity.class, r.intent);
		((View) cell(c, at(from)).getParent()).performClick();
		((View) cell(c, at(to)).getParent()).performClick();
		giveBack(parent, r, c);
	}

	private static void giveBack(Activity parent, IntentForResult r, Activity child) {
		assertTrue(child.isFinishing());
		// Hands the child's own result code and intent to the parent as the answer to the request
		// it started.
		shadowOf(parent).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The day text of the calendar cell for that day. */
	private static TextView cell(CalendarPickerActivity c, long day) throws Exception {
		ListView months = c.findViewById(R.id.cpv_calendar);
		for (int m = 0; m < months.getAdapter().getCount(); m++) {
			// Each month view is built fresh by getView and searched in turn; an AssertionError
			// results if no month has the day.
			TextView t = find(months.getAdapter().getView(m, null, months), day);
			if (t != null) {
				return t;
			}
		}
		throw new AssertionError("no cell for " + fmt(day));
	}

	private static TextView find(View v, long day) throws Exception {
		if (v instanceof com.squareup.timessquare.CalendarCellView && v.getTag() != null) {
			Method m = v.getTag().getClass().getMethod("getDate");
			m.setAccessible(true);
			Method cur = v.getTag().getClass().getMethod("isCurrentMonth");
			cur.setAccessible(true);
			// The date and month flag are read from the cell tag by reflection; requiring
			// isCurrentMonth skips the same date drawn as padding in a neighbouring month's grid.
			boolean same = fmt(((Date) m.invoke(v.getTag())).getTime()).equals(fmt(day)) && (Boolean) cur.invoke(v.getTag());
			return same ? ((com.squareup.timessquare.CalendarCellView) v).getDayOfMonthTextView() : null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), day);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static boolean isWeekend(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}

	private static boolean isSunday(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}

	/** Midnight, days from today. */
	static long at(int days) {
		Calendar c = Calendar.getInstance();
		// The time fields are cleared before adding days, so at(0) is today's local midnight and
		// at(1) tomorrow's; Calendar.add carries across months and years.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, days);
		return c.getTimeInMillis();
	}

	static String day(int days) {
		return fmt(at(days));
	}

	static String fmt(long t) {
		// Uses the default time zone, the same one at uses, so day(n) names the calendar day that
		// at(n) falls on.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}
}
