/*
 * Shows a bundled HTML page in a web view, where the page path comes from the launching intent's
 * "EXTRA_PAGE_URL" extra and is resolved under the app's asset folder.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.pelvivio.aps.app.R;

public class AboutActivity extends C25kBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		final WebView webView = (WebView) findViewById(R.id.htmlView);
		final Intent intent = this.getIntent();

		final String pageUrl = intent.getStringExtra("EXTRA_PAGE_URL");
		// Without the extra the web view stays blank.
		if (pageUrl != null) {
			webView.loadUrl("file:///android_asset/" + pageUrl);
		}
	}

}
