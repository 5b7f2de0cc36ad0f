/*
 * Covers two image viewers. ImagePagerActivity is opened through its static browse helpers and has
 * page dots and tap-to-close; ImageGalleryViewPagerActivity has a page counter and a back button.
 * The helpers served, photo and highlighted read the shown picture and the lit dot, and the tests
 * call them after each page change.
 */
package com.dorsaza.sns.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.ImagePagerActivity;
import com.dorsaza.sns.activity.movie.ImageGalleryViewPagerActivity;
import com.dorsaza.sns.host.Screens;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest {

	static final ArrayList<String> URLS = new ArrayList<String>(Arrays.asList("http://www.app.example/img/hotel-301-0.png",
			"http://www.app.example/img/hotel-301-1.png", "http://www.app.example/img/hotel-301-2.png"));

	/** True once the view shows the stand-in's picture of that width (not the 96 px placeholder). */
	static boolean served(ImageView v, int width) {
		// Only a BitmapDrawable has a bitmap to measure, so any other drawable counts as not
		// served.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width;
	}

	/** The shown page's picture, once the stand-in's image has arrived. */
	static PhotoView photo(ImagePagerActivity a) {
		// A one-element array lets the lambda hand its result out.
		PhotoView[] p = new PhotoView[1];
		Screens.idleUntil(() -> {
			ViewPager pager = a.findViewById(R.id.hvp_iamges);
			for (int i = 0; i < pager.getChildCount(); i++) {
				PhotoView v = pager.getChildAt(i).findViewById(R.id.sdv_image);
				// The page in view is the one whose left edge matches the pager's scroll, and it
				// must also hold the 200 px picture; photo returns null if none turns up within 5
				// s.
				if (v.getLeft() - pager.getScrollX() == 0 && served(v, 200)) {
					p[0] = v;
				}
			}
			return p[0] != null;
		}, 5000);
		return p[0];
	}

	static int highlighted(ImagePagerActivity a) {
		LinearLayout dots = a.findViewById(R.id.ll_indicator);
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The lit dot is the one drawn from sign_page_blue, and -1 means no dot is lit.
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.sign_page_blue) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void imagePagerPagesWithDotsAndATapCloses() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		// Starts the pager on index 1, so the second dot is lit.
		ImagePagerActivity.browseArrayListImages(host, URLS, 1);
		ImagePagerActivity a = (ImagePagerActivity) Screens.open(Screens.next(host, 1000));
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_indicator)).getChildCount());
		assertEquals(1, highlighted(a));
		assertTrue(photo(a) != null);
		((ViewPager) a.findViewById(R.id.hvp_iamges)).setCurrentItem(2);
		// Paging moves the lit dot.
		assertEquals(2, highlighted(a));
		PhotoView shown = photo(a);
		// A tap on the picture closes the viewer.
		shown.getOnPhotoTapListener().onPhotoTap(shown, 0.5f, 0.5f);
		assertTrue(a.isFinishing());

		ImagePagerActivity.browseSingleImage(host, URLS.get(0));
		ImagePagerActivity one = (ImagePagerActivity) Screens.open(Screens.next(host, 1000));
		// A single image gets no dots.
		assertEquals(View.GONE, one.findViewById(R.id.ll_indicator).getVisibility());
	}

	@Test
	public void galleryCountsItsPages() {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("urls", URLS);
		// The default URL picks the start page, here the second of three, hence 2/3.
		bundle.putString("default_url", URLS.get(1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryViewPagerActivity.class).putExtra("bundle", bundle);
		ImageGalleryViewPagerActivity a = Screens.open(ImageGalleryViewPagerActivity.class, intent);
		assertEquals("[2/3][返回]", Screens.text(a));
		ViewPager pager = a.findViewById(R.id.viewer);
		pager.setCurrentItem(2);
		// Lets the page change reach the counter.
		Screens.idleUntil(() -> false, 300);
		assertEquals("[3/3][返回]", Screens.text(a));
		// The pager's third child must receive the 200 px picture.
		Screens.idleUntil(() -> served((ImageView) pager.getChildAt(2), 200), 5000);
		assertTrue(served((ImageView) pager.getChildAt(2), 200));
		a.findViewById(R.id.btnBottomBack).performClick();
		assertTrue(a.isFinishing());
	}
}
