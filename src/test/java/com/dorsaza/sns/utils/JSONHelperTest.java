package com.dorsaza.sns.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONHelperTest {

	@Test
	public void readsTheReplyEnvelope() {
		String reply = "{\"status\":1,\"info\":\"ok\",\"data\":{\"msg\":\"sent\"}}";
		assertEquals(1, JSONHelper.getStatus(reply));
		assertEquals("ok", JSONHelper.getInfo(reply));
		assertEquals("sent", JSONHelper.getMsgFromString(reply));
		assertEquals(0, JSONHelper.getStatus("not json"));
		assertEquals("", JSONHelper.getMsgFromString("{\"status\":0,\"data\":[]}"));
	}
}
