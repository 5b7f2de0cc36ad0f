/*
 * Network entry points: doGet sends a plain HTTP GET through a shared HttpClient taken from
 * AsyncHttpClient, and the static XML-RPC calls build positional argument arrays that begin with
 * the credential and OS constants, then send them through doNet. Results come back as strings, and
 * doGet reports failures as strings starting with "error:" instead of throwing.
 */
package com.dorsaza.sns.net.xmlrpc;

import com.dorsaza.sns.constant.Constant;
import com.dorsaza.sns.net.AsyncHttpClient;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Net {
	private static AsyncHttpClient http;
	private static HttpClient httpClient;
	private static Net net;

	/**
	 * The first call creates the instance and the shared client; doGet depends on getInstance
	 * having run, because httpClient is only assigned here.
	 */
	public static Net getInstance() {
		if (net == null) {
			net = new Net();
			http = new AsyncHttpClient();
			httpClient = http.getHttpClient();
		}
		return net;
	}

	public String doGet(String url, List<BasicNameValuePair> params) {
		// Params are form-encoded as UTF-8 and always joined to the URL with "?"; e.g. [a=1, b=x
		// y] gives url?a=1&b=x+y.
		String query = URLEncodedUtils.format(params, "utf-8");
		HttpGet getMethod = new HttpGet(url + "?" + query);
		String result = null;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(
						response.getEntity(), "utf-8");
			} else {
				// A non-200 status returns a string such as "error:getStatusCode500" and consumes
				// the body so the connection is released.
				result = "error:getStatusCode"
						+ response.getStatusLine().getStatusCode();
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "error:" + e.getMessage();
		}
		return result;
	}

	/**
	 * xmlrpc访问网络
	 * 
	 * @param methodName
	 * @param params
	 * @return
	 * @throws XMLRPCException
	 * @throws ConnectTimeoutException
	 */
	@SuppressWarnings("deprecation")
	private static String doNet(String methodName, Object[] params)
			throws XMLRPCException, ConnectTimeoutException {
		// 以String类型接收返回信息
		XMLRPCClient client = new XMLRPCClient(System.getProperty("sns.xmlrpc.url", "http://203.0.113.10:8888/fpxmlrpc/ipapi"));
		// The endpoint comes from the sns.xmlrpc.url system property, with a built-in default; the
		// reply is cast to String.
		return (String) client.callEx(methodName, params);
	}

	/**
	 * 返回座位图
	 * 
	 * @param seqNo
	 * @return
	 * @throws XMLRPCException
	 * @throws ConnectTimeoutException
	 */
	public static String getSeat(String seqNo) throws XMLRPCException,
			ConnectTimeoutException {
		Object[] params = new Object[5];

		// Argument positions are fixed: credentials and OS first, then the action name, then its
		// arguments.
		params[0] = Constant.NAME;
		params[1] = Constant.PASSWORD;
		params[2] = Constant.OS;
		params[3] = "get_kiosk_seat_plan";
		params[4] = seqNo;
		return doNet("IPHandler.GetSeat", params);
	}

	/**
	 * 锁定座位
	 * 
	 * @param auth
	 * @param ShowingID
	 * @param SeatNo
	 * @param Mobile
	 * @return
	 * @throws XMLRPCException
	 * @throws ConnectTimeoutException
	 */
	public static String lockSeat(String auth, String ShowingID, String SeatNo,
			String Mobile) throws XMLRPCException, ConnectTimeoutException {
		Object[] params = new Object[8];

		params[0] = Constant.NAME;
		params[1] = Constant.PASSWORD;
		params[2] = Constant.OS;
		// Same leading layout as getSeat, with the lock arguments in slots 4 to 7.
		params[3] = "lockseat";
		params[4] = auth;
		params[5] = ShowingID;
		params[6] = SeatNo;
		params[7] = Mobile;
		return doNet("IPHandler.LockSeat", params);
	}

}
