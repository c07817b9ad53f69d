/*
 * Tests how WebxyActivity's WebViewClient routes links. open builds the activity with a page URL
 * and title, checks the title, and checks that the page was loaded with a ?date= query appended.
 * The tests then pass URLs straight to shouldOverrideUrlLoading. A job-detail link starts
 * JobDetailActivity2 with the id taken from the path. A share link raises a share panel and leaves
 * the page where it is. Any other link is loaded into the same WebView.
 */
package com.dalvilor.tanlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvilor.tanlu.Screens;
import com.dalvilor.tanlu.TanluTestRunner;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** In the in-app web page a job link opens the job, a share link shares, other links load in place. */
@RunWith(TanluTestRunner.class)
public class WebLinksTest {

	private static final String PAGE = "http://m.jobapp.example/theme/3.html";

	private WebxyActivity open() {
		// The extras wbid, titlename and url are what the screen reads to set its title and first
		// page.
		Intent intent = new Intent().putExtra("wbid", 3).putExtra("titlename", "暑期专题").putExtra("url", PAGE);
		WebxyActivity web = Robolectric.buildActivity(WebxyActivity.class, intent).setup().get();
		assertEquals("暑期专题", ((TextView) web.findViewById(R.id.title)).getText().toString());
		// Only the prefix is compared because the appended date value changes from run to run.
		assertTrue(shadowOf(webView(web)).getLastLoadedUrl().startsWith(PAGE + "?date="));
		return web;
	}

	private static WebView webView(WebxyActivity web) {
		return (WebView) web.findViewById(R.id.webview);
	}

	@Test
	public void jobLinkOpensTheJobAndShareLinkShares() throws Exception {
		WebxyActivity web = open();
		WebView view = webView(web);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// The current URL is remembered to prove later that the share link did not navigate.
		String page = shadowOf(view).getLastLoadedUrl();

		// A true result means the client handled the link itself. The job id "42" comes from the
		// file name in /job/detail/42.html.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://m.jobapp.example/job/detail/42.html"));
		Intent job = shadowOf(web).getNextStartedActivity();
		assertEquals(JobDetailActivity2.class.getName(), job.getComponent().getClassName());
		assertEquals("42", job.getStringExtra("jobId"));

		String shareUrl = "http://m.jobapp.example/theme/3.html?from=share";
		// Each query value is URL-encoded, so the nested share URL with its own ?, = and &
		// survives as a single parameter.
		String link = "http://m.jobapp.example/appclick/share?shareurl=" + URLEncoder.encode(shareUrl, "UTF-8")
				+ "&title=" + URLEncoder.encode("暑期兼职专题", "UTF-8") + "&content=" + URLEncoder.encode("一起来报名：", "UTF-8")
				+ "&icon=" + URLEncoder.encode("http://m.jobapp.example/img/s.png", "UTF-8");
		assertTrue(client.shouldOverrideUrlLoading(view, link));
		assertNull(shadowOf(web).getNextStartedActivity());
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		// The share link opens an AlertDialog list of targets instead of starting an activity.
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("微信", panel.getListView().getAdapter().getItem(0));
		// Picking the first target leads to the 分享成功 toast, which arrives asynchronously and so is
		// waited for.
		shadowOf(panel).clickOnItem(0);
		Screens.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void otherLinksLoadInsideTheWebView() {
		WebxyActivity web = open();
		WebView view = webView(web);
		String other = "http://m.jobapp.example/article/5.html";
		// The client returns true even for a plain link, and then loads that link into its own
		// WebView itself.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
		assertEquals(other, shadowOf(view).getLastLoadedUrl());
		assertNull(shadowOf(web).getNextStartedActivity());
	}
}
