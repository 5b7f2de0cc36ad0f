/*
 * Sends a form-encoded POST with a single "req" field over HTTP or HTTPS and returns the reply
 * body as text, or an error JSON string from Constant on any failure. post encodes the body, picks
 * postHttps or postHttp by the URL's scheme, and maps exceptions to error strings. Both senders
 * attach stored cookies, wait for a status, and on a 200 reply read the body and store the reply's
 * Set-Cookie headers. Cookies live in a static list, so a session cookie from one request is sent
 * with the next one from any caller. Only cookies containing "sso_" are sent back.
 */
package com.dorsaza.sns.net.httptask;

import android.text.TextUtils;

import com.dorsaza.sns.constant.Constant;
import com.dorsaza.sns.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class UrlConnectionHelper {

    /**
     * Set-Cookie values from the last 200 reply that had any; null until the first one arrives.
     */
    private static List<String> cookieStrs;
    /**
     * Last opened connection of each kind; both are static, so they are shared by all callers.
     */
    private static HttpsURLConnection sslConnection;
    private static HttpURLConnection connection;

    /**
     * 以POST方式发送请求并返回结果
     *
     * @param path
     * @param reqStr
     * @return 请求结果
     */
    public static String post(String path,String reqStr) {
        // result stays empty when the path begins with neither "https" nor "http", and that empty
        // string is returned.
        String result = "";

        try {
            StringBuffer stringBuffer= getParaBuffer(reqStr);

            Log.d("post url",path);
            URL dataUrl = new URL(path);

            // "https" is tested first because every "https" path also starts with "http".
            if(path.indexOf("https")==0) {
                result = postHttps(dataUrl,stringBuffer);
            }else if(path.indexOf("http")==0) {
                result = postHttp(dataUrl,stringBuffer);
            }
        } catch (ConnectException e) {
            e.printStackTrace();
            Log.e("post result with exception", Constant.errJsonStrTimeout);
            result = Constant.errJsonStrTimeout;
            return result;

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Log.e("post result with exception", Constant.errJsonStrTimeout);
            result = Constant.errJsonStrTimeout;
            return result;

        } catch (InterruptedIOException e) {
            e.printStackTrace();
            result = Constant.errJsonStrInterrupted;
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("post result with exception",  Constant.errJsonStr);
            result = Constant.errJsonStr;
            return result;

        }
        Log.d("post result", result);

        return result;
    }
    /**
     * Sends the body over plain HTTP and returns the reply text, or errJsonStr for a non-200
     * status or an empty body.
     */
    private static String postHttp(URL dataUrl,StringBuffer stringBuffer) throws Exception{
        connection = (HttpURLConnection) dataUrl.openConnection();

        if(getCookies()!=null) {
            connection.setRequestProperty("Cookie",getCookies());
        }

        // Waits up to 7 s to connect and 10 s between reads. A timeout is reported by post as
        // errJsonStrTimeout.
        connection.setConnectTimeout(7000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        // Redirects are not followed, so a 3xx reply counts as non-200 and yields errJsonStr.
        connection.setInstanceFollowRedirects(false);
        connection.getOutputStream().write(stringBuffer.toString().getBytes("UTF-8"));

        // Reading the response code sends the written body and waits for the status line.
        int responseCode = connection.getResponseCode();
        Log.d("post responseCode" , responseCode+"");

        connection.connect();
        String result = "";
        if (responseCode == HttpURLConnection.HTTP_OK) {
            result = new String(readInputStream(connection.getInputStream()), "UTF-8");
            // Cookies are stored only from 200 replies.
            saveCookies(connection.getHeaderFields().get("Set-Cookie"));
            // An empty 200 body is replaced with errJsonStr, so a 200 reply never returns an empty
            // string.
            if(TextUtils.isEmpty(result)) {
                Log.e("post result with err", Constant.errJsonStr);
                result = Constant.errJsonStr;
            }
        }else{
            Log.e("post result with err", Constant.errJsonStr);
            result = Constant.errJsonStr;
        }
        return result;
    }

    /**
     * Works the same way as postHttp, but installs a TLS socket factory from a new SSLContext
     * first.
     */
    private static String postHttps(URL dataUrl,StringBuffer stringBuffer) throws Exception{
        sslConnection = (HttpsURLConnection) dataUrl.openConnection();
        sslConnection.setSSLSocketFactory(getSSLContext().getSocketFactory());

        if(getCookies()!=null) {
            Log.d("post set cookieStr", "<hidden>");
            sslConnection.setRequestProperty("Cookie",getCookies());
        }

        sslConnection.setConnectTimeout(7000);
        sslConnection.setReadTimeout(10000);
        sslConnection.setRequestMethod("POST");
        sslConnection.setDoOutput(true);
        sslConnection.setUseCaches(false);
        sslConnection.setInstanceFollowRedirects(false);
        sslConnection.getOutputStream().write(stringBuffer.toString().getBytes("UTF-8"));

        int responseCode = sslConnection.getResponseCode();
        Log.d("post responseCode" , responseCode+"");
        sslConnection.connect();
        String result = "";
        if (responseCode == HttpURLConnection.HTTP_OK) {
            result = new String(readInputStream(sslConnection.getInputStream()), "UTF-8");
            saveCookies(sslConnection.getHeaderFields().get("Set-Cookie"));
            if(TextUtils.isEmpty(result)) {
                Log.e("post result with err", Constant.errJsonStr);
                result = Constant.errJsonStr;
            }
        }else{
            Log.e("post result with err", Constant.errJsonStr);
            result = Constant.errJsonStr;
        }
        return result;
    }

    /**
     * A missing or empty cookie list leaves the stored cookies in place. A non-empty list replaces
     * them all; for example, a reply without Set-Cookie keeps the earlier session cookie.
     */
    private static void saveCookies(List<String> cookies){
        if(cookies==null || cookies.size()==0){
            return;
        }else{
            cookieStrs = new ArrayList<String>();
        }

        for(String cookieStr:cookies){
            Log.d("post get cookieStr",(TextUtils.isEmpty(cookieStr)?"null":"<hidden>"));
            cookieStrs.add(cookieStr);
        }
    }

    /**
     * Returns null before any cookie was stored. If none of the stored cookies contain "sso_" it
     * returns "", and since that is not null, the callers send an empty Cookie header. Matching
     * cookies are joined with ";".
     */
    private static String getCookies(){
        String result = null;
        if(cookieStrs!= null){
            StringBuilder sb = new StringBuilder();
            for(String cookie:cookieStrs){
                if(!TextUtils.isEmpty(cookie) && cookie.indexOf("sso_")>0 || cookie.indexOf("sso_")==0){
                    if(sb.length()>0){sb.append(";");}
                    sb.append(cookie);
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /*
    * 生成字符流
    * */
    private static StringBuffer getParaBuffer(String[] para,String[] data) throws Exception{
// 拼接需要传递的参数
        StringBuffer stringBuffer = new StringBuffer();
        if(para!= null  && data!= null && para.length == data.length) {
            Log.d("post", "_________________________________________________");

            for (int i = 0; i < para.length; i++) {
                if(!TextUtils.isEmpty(data[i]) && !"null".equals(data[i])) {
                    Log.d("post para", para[i] + ":" + data[i]);
                    stringBuffer.append(para[i]).append("=").append(URLEncoder.encode(data[i], "UTF-8"));
                    if (i + 1 < para.length) {
                        stringBuffer.append("&");
                    }
                }
            }

        }else{
            Log.e("post","参数不正确");
        }
        return stringBuffer;
    }

    /**
     * Builds a body of the form req=<URL-encoded text>; for example, {"a":1} becomes
     * req=%7B%22a%22%3A1%7D. An empty or null reqStr gives an empty body.
     */
    private static StringBuffer getParaBuffer(String reqStr) throws Exception{
// 拼接需要传递的参数
        StringBuffer stringBuffer = new StringBuffer();
        if(!TextUtils.isEmpty(reqStr)) {
            Log.d("post req", reqStr);
            stringBuffer.append("req").append("=").append(URLEncoder.encode(reqStr, "UTF-8"));
        }else{
            Log.e("post","参数不正确");
        }
        return stringBuffer;
    }

    /**
     * 得到二进制数据
     *
     * @param inStream
     */
    private static byte[] readInputStream(InputStream inStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * Creates a new TLS context on every HTTPS call. No key managers are given, so no client
     * certificate is presented.
     */
    private static SSLContext getSSLContext() throws Exception {

        SSLContext ctx = SSLContext.getInstance("TLS");

        // 使用系统默认的证书校验
        ctx.init(null, null,
                new SecureRandom());

        return ctx;
    }
}
