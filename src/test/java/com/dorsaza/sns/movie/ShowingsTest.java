/*
 * Robolectric tests of the showings screen. open is the shared entry, also used by MovieSteps and
 * XmlRpcSeatTest. It stores the cinema id and name with SPUtil, starts FilmSessionChooseActivity
 * with the film's title and id, and waits until the date pager has an adapter and pages. The test
 * then checks the date tabs and the showing rows, and that a row starts the seat map with its
 * showing. Finally, picking another cinema in the cinema picker must reload the showings.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.DistrictCinemaTicketsActivityNew;
import com.dorsaza.sns.activity.movie.CinemaSeatSelectActivity;
import com.dorsaza.sns.activity.movie.FilmSessionChooseActivity;
import com.dorsaza.sns.bean.ticket.Showing;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class ShowingsTest {

	/** Opens the showings of a film at a cinema, as film detail's buy does after the cinema was picked. */
	static FilmSessionChooseActivity open(String cinemaId, String cinemaName, String filmId, String title) {
		Context app = RuntimeEnvironment.getApplication();
		// The intent carries no cinema, so the cinema is stored with SPUtil before the screen
		// opens.
		SPUtil.set(app, "cinema_id", cinemaId);
		SPUtil.set(app, "cinema_name", cinemaName);
		Intent intent = new Intent(app, FilmSessionChooseActivity.class).putExtra("title", title).putExtra("film_id", filmId);
		FilmSessionChooseActivity s = Screens.open(FilmSessionChooseActivity.class, intent);
		ViewPager pager = (ViewPager) s.findViewById(R.id.vpFilmSession);
		// The showings load asynchronously, and the pager has no adapter until they arrive.
		assertTrue(Screens.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 10000));
		return s;
	}

	/** M5: one tab per date, rows of the date's showings; a row opens the seat map; another cinema reloads the list. */
	@Test
	public void showingsByDateAndChangeOfCinema() throws Exception {
		FilmSessionChooseActivity s = open("201", "星光影城（国贸店）", "1001", "星河远航");
		ViewPager pager = (ViewPager) s.findViewById(R.id.vpFilmSession);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) s.findViewById(R.id.pageindicator)).getChildAt(0);
		assertTrue(pager.getAdapter().getCount() > 1);
		// There is one indicator tab for each pager page, that is, for each date.
		assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());
		String shown = Screens.text(s);
		assertTrue(shown, shown.contains("[星河远航][星光影城（国贸店）]") && shown.contains("[" + pager.getAdapter().getPageTitle(1) + "]"));
		assertTrue(shown, shown.contains("[IMAX数字3D][巨幕厅][￥60.00][购买]"));
		ListView rows = (ListView) pager.getChildAt(0).findViewById(R.id.lvFilmSession);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent seats = Screens.next(s, 1000);
		assertEquals(CinemaSeatSelectActivity.class.getName(), seats.getComponent().getClassName());
		// The showing's seq_no begins with the cinema id 201 and contains the film id 1001 given
		// to open, so the tapped row belongs to this cinema and film.
		assertTrue(((Showing.ShowingDateItem) seats.getSerializableExtra("seatItem")).seq_no.startsWith("201-2-1001-"));

		s.findViewById(R.id.rlCinemaDetail).performClick();
		Intent pick = Screens.next(s, 1000);
		assertEquals("cinemaCheck", pick.getStringExtra("from"));
		// The city is switched before the picker opens, so the picker lists that city's cinemas.
		SPUtil.set(s, "city_id", "110100");
		DistrictCinemaTicketsActivityNew picker = (DistrictCinemaTicketsActivityNew) Screens.open(pick);
		ListView lv = (ListView) picker.findViewById(R.id.lvCinemaList);
		assertTrue(Screens.idleUntil(() -> lv.getCount() > 4, 10000));
		// Position 3 is clicked with no view; which cinema it was is checked by name below.
		lv.performItemClick(null, 3, 0);
		// The picker's result is handed back by hand, since Robolectric doesn't deliver it; the
		// showings screen then reloads for the chosen cinema.
		shadowOf(s).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(Screens.idleUntil(() -> Screens.text(s).contains("[数字2D][1号厅][￥45.00]"), 10000));
		shown = Screens.text(s);
		// The first cinema's giant-screen hall row must be gone, so the list was replaced rather
		// than added to.
		assertTrue(shown, shown.contains("[长安影院（西单店）]") && !shown.contains("巨幕厅"));
	}
}
