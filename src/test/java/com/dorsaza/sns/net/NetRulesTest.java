package com.dorsaza.sns.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorsaza.sns.bean.home.District;
import com.dorsaza.sns.host.Screens;
import com.dorsaza.sns.net.rqapi.AsyncHttpResponseHandler;
import com.dorsaza.sns.net.rqapi.RequestParams;
import com.dorsaza.sns.net.volley.IpiaoResponse;

/** The rules of the HTTP paths that every screen's server call rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

	@Test
	public void aSilentServerGivesTheTimeoutTextOnTheMainThread() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			Thread accept = new Thread(() -> {
				try (Socket s = silent.accept()) {
					Thread.sleep(5000);
				} catch (Exception e) {
					// the client gave up
				}
			});
			accept.setDaemon(true);
			accept.start();
			String[] content = new String[1];
			Thread[] thread = new Thread[1];
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(300);
			client.post("http://127.0.0.1:" + silent.getLocalPort() + "/", new RequestParams(), new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String c) {
					content[0] = c;
					thread[0] = Thread.currentThread();
				}
			});
			assertTrue(Screens.idleUntil(() -> content[0] != null, 5000));
			assertEquals("NetworkTimeout", content[0]);
			assertEquals(android.os.Looper.getMainLooper().getThread(), thread[0]);
		}
	}

	@Test
	public void volleyRepliesReadUnderEitherNames() {
		IpiaoResponse old = new IpiaoResponse("{\"status\":1,\"info\":\"好\",\"data\":[{\"name\":\"南山区\"}]}");
		assertTrue(old.isSuccess());
		assertEquals("好", old.getMessage());
		List<District> list = old.readList(District.class);
		assertEquals("南山区", list.get(0).getName());
		IpiaoResponse unsigned = new IpiaoResponse("{\"code\":501,\"message\":\"请先登录\",\"result\":\"\"}");
		assertTrue(unsigned.isUnSign());
		assertEquals("请先登录", unsigned.getMessage());
	}
}
