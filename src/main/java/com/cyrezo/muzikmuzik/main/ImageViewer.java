/*
 * Shows an image full screen by loading its URL into a WebView that has built-in zoom controls and
 * a black background.
 */
package com.cyrezo.muzikmuzik.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyrezo.muzikmuzik.R;

public class ImageViewer extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The launching intent must carry extras with a "url" string. With no extras at all, b is
		// null and getString throws.
		Bundle b=getIntent().getExtras();
		String urlimage = b.getString("url");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail);

		WebView myWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = myWebView.getSettings();
		
		webSettings.setBuiltInZoomControls(true);
		myWebView.setBackgroundColor(Color.BLACK);

		 myWebView.loadUrl(urlimage);
	}
}
