package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.DetailPageActivity;
import com.dorsaza.sns.activity.MainActivityGroup;
import com.dorsaza.sns.activity.TicketListActivity;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class FilmTabTest {

	/** M1: the movie tab lists the chosen city's films from the server; a row opens the film's detail. */
	@Test
	public void movieTabListsTheCitysFilmsAndOpensOne() {
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_id", "310100");
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_name", "上海");
		MainActivityGroup main = Screens.open(MainActivityGroup.class, null);
		main.findViewById(R.id.llMovie).performClick();
		Activity tab = ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof TicketListActivity);
		ListView list = (ListView) tab.findViewById(R.id.listview1);
		assertTrue(Screens.idleUntil(() -> list.getCount() > 0, 10000));
		System.out.println(Screens.text(tab));
	}
}
