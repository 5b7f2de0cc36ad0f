/*
 * Feeds JSON configs through SdkConfig.setConfig and ConfigParser.parseConfig, then checks the
 * static policy getters. Parsed settings outlive each call, so a test first sets known values and
 * then checks what a later config keeps, replaces or clears. The cases are a complete config,
 * values that must not overwrite earlier ones, and values of the wrong type that throw
 * JSONException partway through.
 */
package com.albetor.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.albetor.sdk.config.AnalysisPolicy;
import com.albetor.sdk.config.AuthPolicy;
import com.albetor.sdk.config.HostFilter;
import com.albetor.sdk.config.LogPolicy;
import com.albetor.sdk.config.NetworkPolicy;
import com.albetor.sdk.config.SdkConfig;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

	/**
	 * Both steps are needed, because the parser reads the config last stored by setConfig.
	 */
	private static void parse(String config) throws JSONException {
		SdkConfig.setConfig(config);
		ConfigParser.getInstance().parseConfig();
	}

	/** L1: every section of a JSON config reaches its policy setting. */
	@Test
	public void parsesConfig() throws Exception {
		// Keys and strings use single quotes, which org.json's tokener accepts; filteredUrlRegex
		// is given Base64-encoded.
		parse("{'logPolicy':{'report':1,'num':20,'interval':60},'authPolicy':2,'analysisPolicy':3,"
				+ "'optimizationPolicy':{'_2g':{'compressionPolicy':1,'protocol':2,'compressionType':3,"
				+ "'cachePeerHost':'peer.example','cachePeerPort':8080,'forceGzip':true,'forceWsgDecode':true,"
				+ "'useHostSuffix':true},'wifi':{'protocol':5}},'serviceType':4,'filteredHostNames':['a.example','b.example'],"
				+ "'cacheDir':'/data/cache','showToast':true,'filteredUrlRegex':'LipcLnBuZw=='}");
		assertEquals(1, LogPolicy.getReport());
		assertEquals(20, LogPolicy.getNum());
		assertEquals(60, LogPolicy.getInterval());
		assertEquals(2, AuthPolicy.getAuthPolicy());
		assertEquals(3, AnalysisPolicy.getAnalysisPolicy());
		NetworkPolicy g2 = SdkConfig.getNetworkPolicy("_2g");
		assertEquals(1, g2.getCompressionPolicy());
		assertEquals(2, g2.getProtocol());
		assertEquals(3, g2.getCompressionType());
		assertEquals("peer.example", g2.getCachePeerHost());
		assertEquals(8080, g2.getCachePeerPort());
		assertTrue(g2.isForceGzip() && g2.isForceWsgDecode() && g2.isUseHostSuffix());
		assertEquals(5, SdkConfig.getNetworkPolicy("wifi").getProtocol());
		assertEquals(4, SdkConfig.getServiceType());
		assertArrayEquals(new String[] {"a.example", "b.example"}, HostFilter.getFilteredHostNames());
		assertEquals("/data/cache", SdkConfig.getCacheDir());
		assertTrue(SdkConfig.isShowToast());
		// The getter returns the decoded pattern, not the Base64 text from the config.
		assertEquals(".*\\.png", SdkConfig.getFilteredUrlRegex());
	}

	/** Absent, empty or null values and a config that is not JSON keep the settings; expiredTime sets auth -1; bad Base64 clears the pattern. */
	@Test
	public void keepsWhatIsAbsent() throws Exception {
		parse("{'logPolicy':{'report':1,'num':20},'authPolicy':2,'serviceType':4,'filteredHostNames':['a.example'],"
				+ "'cacheDir':'/data/cache','optimizationPolicy':{'_3g':{'protocol':2,'cachePeerHost':'peer.example'}},"
				+ "'filteredUrlRegex':'LipcLnBuZw=='}");
		// This call sits outside any try, so text that is not JSON must not throw, and it leaves
		// every setting as it was.
		parse("not json {");
		assertEquals(20, LogPolicy.getNum());
		parse("{'logPolicy':{'num':7},'filteredHostNames':[],'cacheDir':'','authPolicy':null,"
				+ "'optimizationPolicy':{'_3g':{'cachePeerHost':''}}}");
		// logPolicy is merged key by key: num changes to 7 while report keeps 1.
		assertEquals(1, LogPolicy.getReport());
		assertEquals(7, LogPolicy.getNum());
		// A null value, an empty array and empty strings all count as absent and keep the values
		// set above.
		assertEquals(2, AuthPolicy.getAuthPolicy());
		assertEquals(4, SdkConfig.getServiceType());
		assertArrayEquals(new String[] {"a.example"}, HostFilter.getFilteredHostNames());
		assertEquals("/data/cache", SdkConfig.getCacheDir());
		assertEquals("peer.example", SdkConfig.getNetworkPolicy("_3g").getCachePeerHost());
		assertEquals(".*\\.png", SdkConfig.getFilteredUrlRegex());

		parse("{'authPolicy':2,'expiredTime':1700000000000,'filteredUrlRegex':'A'}");
		// An expiredTime forces the auth policy to -1, even with authPolicy 2 in the same config.
		assertEquals(-1, AuthPolicy.getAuthPolicy());
		assertEquals(1700000000000L, AuthPolicy.getExpiredTime());
		// The value 'A' is not valid Base64, so the pattern is cleared rather than kept.
		assertNull(SdkConfig.getFilteredUrlRegex());
	}

	/** A bad value stops parsing at its section: earlier sections and keys are applied, later ones are not. */
	@Test
	public void badValueStopsAtItsSection() throws Exception {
		parse("{'serviceType':1,'optimizationPolicy':{'wifi':{'protocol':1,'useHostSuffix':false}}}");
		try {
			parse("{'logPolicy':{'report':9},'analysisPolicy':'often','serviceType':8}");
			fail();
		} catch (JSONException expected) {
		}
		// logPolicy was applied before the failure at analysisPolicy, while serviceType comes
		// later and keeps 1.
		assertEquals(9, LogPolicy.getReport());
		assertEquals(1, SdkConfig.getServiceType());
		try {
			parse("{'optimizationPolicy':{'wifi':{'protocol':6,'forceGzip':'maybe','useHostSuffix':true}}}");
			fail();
		} catch (JSONException expected) {
		}
		// The same holds per key inside a network policy: protocol, before the bad forceGzip, is
		// set, and useHostSuffix, after it, is not.
		assertEquals(6, SdkConfig.getNetworkPolicy("wifi").getProtocol());
		assertFalse(SdkConfig.getNetworkPolicy("wifi").isUseHostSuffix());
	}
}
