/*
 * Checks the share buttons on the detail screens. Email wraps an ACTION_SEND in a chooser, with
 * the subject and text taken from the item shown. Twitter signs in through a WebView dialog once,
 * posts the pending tweet, then posts directly until logout. Facebook posts and can log out.
 * newsDetail() waits for the news list to load before starting the detail screen at position 0, so
 * that position refers to a loaded item.
 */
package com.braritor.greenschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {

	private static NewsDetailActivity newsDetail() {
		NewsActivity news = start(NewsActivity.class, new Intent().putExtra("heading", "News"));
		// A non-null adapter means the news feed has been read and the list filled.
		waitFor(() -> ((ListView) news.findViewById(R.id.news_list)).getAdapter() != null);
		return start(NewsDetailActivity.class, new Intent().putExtra("position", 0));
	}

	private static Intent mailOf(Activity screen) {
		screen.findViewById(R.id.email).performClick();
		// getNextStartedActivity removes the intent from the queue, so each mailOf call sees only
		// the intent from its own click.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent the user would pick from sits inside the chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}

	@Test
	public void emailFromNewsCalendarAndPhotoCarriesSubjectAndText() {
		Intent mail = mailOf(newsDetail());
		assertEquals("Christmas fair raises £1,200", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Thank you to everyone"));

		// calendars_list is static and outlives a single test, so it is emptied before the
		// calendar screen fills it again. Position 0 then refers to this test's first event.
		GoogleCalendarActivity.calendars_list.clear();
		GoogleCalendarActivity calendar = start(GoogleCalendarActivity.class, new Intent());
		waitFor(() -> ((ViewPager) calendar.findViewById(R.id.calender_pager)).getAdapter() != null);
		mail = mailOf(start(GoogleCalendarDetailActivity.class, new Intent().putExtra("position", 0)));
		assertEquals("Parents' evening", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Meet your child's teachers in the main hall.", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

		GalleryMainActivity.galleryInfolist.clear();
		GalleryMainActivity gallery = start(GalleryMainActivity.class, new Intent());
		waitFor(() -> ((ListView) gallery.findViewById(R.id.gallery_list)).getAdapter() != null);
		// parent_pos picks the album at gallery row 1 and imgpos the image within it. The mail
		// text is that image's URL, not a caption.
		mail = mailOf(start(GalleryPagerActivity.class, new Intent().putExtra("parent_pos", 1).putExtra("imgpos", 1)));
		assertEquals("Sports day", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://www.school-site.example/images/sports-day-2.png", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	private static WebView signInPage(int dialogsBefore) {
		// Waits for a dialog beyond the count taken before the click whose content root holds a
		// WebView, which is the sign-in page. Passing the earlier count keeps an older dialog from
		// satisfying the wait.
		waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogsBefore
				&& ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void waitForToast(int toastsBefore, String text) {
		// Also requires the toast count to grow, because the same text may already be the latest
		// toast from an earlier post.
		waitFor(() -> ShadowToast.shownToastCount() > toastsBefore && text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void twitterSignsInOncePostsPendingThenPostsDirectlyUntilLogout() throws Exception {
		NewsDetailActivity detail = newsDetail();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(detail);
		detail.findViewById(R.id.twitter).performClick();
		WebView page = signInPage(ShadowDialog.getShownDialogs().size());
		// Opens the authorize URL directly with redirects turned off to read the Location the
		// server would send the browser to. Handing that Location to the WebViewClient finishes
		// sign-in the way a real redirect would.
		HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		String location = authorize.getHeaderField("Location");
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, location));
		waitForToast(0, "Tweet posted.");
		// After sign-in the token is stored, and the message kept pending during sign-in has been
		// removed once it was posted.
		assertNotNull(preferences.getString("oauth_token", null));
		assertNull(preferences.getString("twitter_msg", null));

		int dialogs = ShadowDialog.getShownDialogs().size();
		int toasts = ShadowToast.shownToastCount();
		detail.findViewById(R.id.twitter).performClick();
		waitForToast(toasts, "Tweet posted.");
		// The dialog count is unchanged, so with a stored token the second click posts without
		// showing the sign-in page.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		shadowOf(detail).clickMenuItem(R.id.twitter_logout);
		assertEquals("Logout succeeded.", ShadowToast.getTextOfLatestToast());
		// Logout removes the stored token, so the next click has to sign in again.
		assertNull(preferences.getString("oauth_token", null));
		detail.findViewById(R.id.twitter).performClick();
		// The second click showed no dialog, so the count taken before it also identifies the new
		// sign-in dialog from this click.
		assertTrue(shadowOf(signInPage(dialogs)).getLastLoadedUrl().contains("/oauth/authorize"));
	}

	@Test
	public void facebookSignsInAndPostsAndLogsOut() {
		NewsDetailActivity detail = newsDetail();
		detail.findViewById(R.id.facebook).performClick();
		assertEquals("Posted to Facebook", ShadowToast.getTextOfLatestToast());
		// The Facebook path records its state in these private preferences: last_message holds the
		// news link that was posted, and authorized turns false on logout.
		SharedPreferences facebook = detail.getSharedPreferences("facebook_standin", Context.MODE_PRIVATE);
		assertEquals("https://www.school-site.example/news/christmas-fair.html", facebook.getString("last_message", null));

		shadowOf(detail).clickMenuItem(R.id.facebook_logout);
		assertFalse(facebook.getBoolean("authorized", false));
	}
}
