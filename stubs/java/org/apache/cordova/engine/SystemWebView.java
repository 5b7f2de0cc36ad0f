// Stand-in for Cordova's SystemWebView (the served Cordova needs AppCompatActivity): a WebView that keeps
// the history of the URLs loaded into it, so that back goes to the URL loaded before.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class SystemWebView extends WebView {

	private final List<String> history = new ArrayList<String>();

	public SystemWebView(Context context) {
		this(context, null);
	}

	public SystemWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// links open in this view, not in a browser
		setWebViewClient(new WebViewClient());
	}

	@Override
	public void loadUrl(String url) {
		if (history.isEmpty() || !history.get(history.size() - 1).equals(url)) {
			history.add(url);
		}
		super.loadUrl(url);
	}

	@Override
	public boolean canGoBack() {
		return history.size() > 1;
	}

	@Override
	public void goBack() {
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			super.loadUrl(history.get(history.size() - 1));
		}
	}
}
