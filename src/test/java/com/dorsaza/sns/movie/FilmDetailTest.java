package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.DetailPageActivity;
import com.dorsaza.sns.activity.movie.FilmSessionChooseActivity;
import com.dorsaza.sns.activity.movie.ImageGalleryViewPagerActivity;
import com.dorsaza.sns.api.CMSAPI;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.widget.TwoWayGridView;

@RunWith(RobolectricTestRunner.class)
public class FilmDetailTest {

	private static DetailPageActivity open(String filmId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPageActivity.class).putExtra("film_id", filmId);
		return Screens.open(DetailPageActivity.class, intent);
	}

	/** M2: the film's facts, rating, description and stills; a still opens the gallery at it, buy opens the showings. */
	@Test
	public void detailShowsTheFilmAndLeadsToGalleryAndShowings() throws Exception {
		DetailPageActivity detail = open("1001");
		TwoWayGridView grid = (TwoWayGridView) detail.findViewById(R.id.gvPic);
		assertTrue(Screens.idleUntil(() -> grid.getChildCount() == 4, 10000));
		String shown = Screens.text(detail);
		assertTrue(shown, shown.contains("[星河远航][8.7][林远][陈一鸣 / 苏小雨][类型：科幻 / 冒险]"));
		assertTrue(shown, shown.contains("[片长：128分钟]") && shown.contains("公元三千年") && shown.contains("[立即选座]"));
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent gallery = Screens.next(detail, 1000);
		assertEquals(ImageGalleryViewPagerActivity.class.getName(), gallery.getComponent().getClassName());
		assertTrue(Screens.text(Screens.open(gallery)).contains("[3/4]"));
		detail.findViewById(R.id.ticket_buy).performClick();
		Intent buy = Screens.next(detail, 1000);
		assertEquals(FilmSessionChooseActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1001", buy.getStringExtra("film_id"));
		assertEquals("星河远航", buy.getStringExtra("title"));
	}

	/** M2: a film not yet on sale has no buy; a load that fails shows retry, and retry loads the film. */
	@Test
	public void comingFilmCantBeBoughtAndFailedLoadRetries() throws Exception {
		DetailPageActivity detail;
		try (NetworkDown down = new NetworkDown(CMSAPI.getInstance())) {
			detail = open("1005");
			assertTrue(Screens.idleUntil(() -> detail.findViewById(R.id.viewOutTime).isShown(), 10000));
		}
		detail.findViewById(R.id.btnRefresh).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.text(detail).contains("[午夜侦探]"), 10000));
		assertTrue(!detail.findViewById(R.id.viewOutTime).isShown());
		// not on sale: the buy button takes no taps
		assertTrue(!detail.findViewById(R.id.ticket_buy).isClickable() && !Screens.text(detail).contains("立即选座"));

		// a film the server doesn't know: its message, and the loading dialog closes
		open("9999");
		assertTrue(Screens.idleUntil(() -> "影片不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
