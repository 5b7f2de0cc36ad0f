/*
 * Robolectric test of the XML-RPC seat calls in Net, made directly instead of through the screens.
 * It takes a showing's seq_no from the showings screen of film 1003 at cinema 204. It logs in to
 * get the auth value stored with SPUtil, reads the seat plan, locks two seats and parses the lock
 * reply with LockSeatAnalysis as a SAX handler. It then reads the plan again to see seat 607
 * marked taken, and checks that a lock overlapping the held seats throws XMLRPCException.
 */
package com.dorsaza.sns.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.FilmSessionChooseActivity;
import com.dorsaza.sns.bean.ticket.Showing;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.net.xmlrpc.LockSeatAnalysis;
import com.dorsaza.sns.net.xmlrpc.Net;
import com.dorsaza.sns.net.xmlrpc.XMLRPCException;
import com.dorsaza.sns.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class XmlRpcSeatTest {

	/** M12: the seat plan and a seat lock over XML-RPC, the lock's order read by LockSeatAnalysis; locked seats show taken and can't be locked again. */
	@Test
	public void seatPlanAndLockOverXmlRpc() throws Exception {
		FilmSessionChooseActivity s = ShowingsTest.open("204", "梧桐影院（徐家汇店）", "1003", "极速追踪");
		ListView rows = (ListView) ((ViewPager) s.findViewById(R.id.vpFilmSession)).getChildAt(0).findViewById(R.id.lvFilmSession);
		// Row 0 of the first date page supplies the showing's seq_no.
		String seq = ((Showing.ShowingDateItem) rows.getAdapter().getItem(0)).seq_no;
		Screens.login(Screens.SEED, Screens.PASSWORD);
		// lockSeat sends the auth value that the login saved.
		String auth = SPUtil.getUserData(RuntimeEnvironment.getApplication(), "userAuth", "");

		String plan = Net.getSeat(seq);
		assertTrue(plan, plan.contains("<max_row>6</max_row>") && plan.contains("<id>607</id>"));
		LockSeatAnalysis order = new LockSeatAnalysis();
		SAXParserFactory sax = SAXParserFactory.newInstance();
		// Namespace awareness is set on the factory before the parser is made, because the setting
		// only applies to parsers created afterwards.
		sax.setNamespaceAware(true);
		sax.newSAXParser().parse(new InputSource(new StringReader(Net.lockSeat(auth, seq, "607,608", "13900000001"))), order);
		assertTrue(order._lockSeat._order_no.length() > 0);
		assertEquals("2", order._lockSeat._TicketCount);
		assertEquals(2, order._lockSeat._lockSeatTicketItem.size());
		assertEquals("极速追踪", order._lockSeat._lockSeatTicketItem.get(0)._film_name);
		String after = Net.getSeat(seq);
		// The slice runs from seat 607's id to the end of its seat_list_Item, so the status
		// checked is that seat's own and not a later seat's.
		String seat607 = after.substring(after.indexOf("<id>607</id>"));
		assertTrue(seat607.substring(0, seat607.indexOf("</seat_list_Item>")).contains("<status>1</status>"));
		try {
			// Seat 608 overlaps the pair locked above, so this lock must throw.
			Net.lockSeat(auth, seq, "608,609", "13900000001");
			fail("a locked seat was locked again");
		} catch (XMLRPCException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("已被占用"));
		}
	}
}
