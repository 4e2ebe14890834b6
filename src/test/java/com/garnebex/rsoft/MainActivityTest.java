package com.garnebex.rsoft;

import static com.garnebex.rsoft.NewsServer.items;
import static com.garnebex.rsoft.NewsServer.page;
import static com.garnebex.rsoft.NewsServer.titles;
import static java.util.Arrays.asList;
import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = new NewsServer();
		// Every test needs this answer, because the pager gets its adapter, and so its pages, only
		// after it arrives.
		server.answers.put("/GetMarqueeNews.php", "{\"MarqueeNews\":\"Rain in the city\"}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MainActivity start() {
		return NewsServer.start(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("categoryid", "5"));
	}

	@Test
	public void startShowsMarqueeAndTheThreeHomeGrids() {
		// One home request fills all three home grids, each from its own array in the answer.
		server.answers.put("/GetHomeNews.php?category=5", "{\"HomeNews\":" + items("h1", "h2")
				+ ",\"TopNews\":" + items("t1") + ",\"FlashNews\":" + items("f1", "f2") + "}");
		MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("Latest News", pager.getAdapter().getPageTitle(1));
		View home = page(activity, 0);
		assertEquals("Rain in the city", ((TextView) home.findViewById(R.id.marqueeText)).getText().toString());
		assertEquals(asList("h1", "h2"), titles(home, R.id.gridView));
		assertEquals(asList("t1"), titles(home, R.id.gridView1));
		assertEquals(asList("f1", "f2"), titles(home, R.id.gridView2));
		// The image URL is the site's fixed base plus the item's imagepath img/t1.jpg, not the
		// test server's address.
		assertEquals("http://www.acmechannel.example/img/t1.jpg",
				((GridItem) ((GridView) home.findViewById(R.id.gridView1)).getItemAtPosition(0)).getImage());
		assertEquals(View.GONE, home.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void latestNewsLoadsTheNextPageWhenScrollingStopsOnTheLastItem() {
		// The expected queries ask for page=1 with num=10, page=2 with num=20 and page=3 with
		// num=30, so num is ten times the page.
		server.answers.put("/GetLatestNews.php?category=5&page=1&num=10",
				"{\"LatestNews\":" + items("a0", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9") + "}");
		server.answers.put("/GetLatestNews.php?category=5&page=2&num=20", "{\"LatestNews\":" + items("b0", "b1") + "}");
		MainActivity activity = start();
		View latest = page(activity, 1);
		assertEquals("Rain in the city", ((TextView) latest.findViewById(R.id.marqueeText)).getText().toString());
		GridView grid = (GridView) latest.findViewById(R.id.gridView);
		assertEquals(10, grid.getCount());
		// Selecting the last of the first ten items puts it in view, the condition for loading
		// more.
		grid.setSelection(9);
		NewsServer.settle();
		// The page's scroll listener is read from the grid's private field so that an idle scroll
		// state can be passed to it directly.
		AbsListView.OnScrollListener listener = getField(grid, "mOnScrollListener");
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A second stop while page 2 is still loading asks for nothing more.
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		NewsServer.settle();
		// Exactly one page-2 request after two stops shows that a load still in progress blocks
		// another.
		assertEquals(1, frequency(server.requests, "/GetLatestNews.php?category=5&page=2&num=20"));
		assertFalse(server.requests.contains("/GetLatestNews.php?category=5&page=3&num=30"));
		assertEquals(asList("b0", "b1"), titles(latest, R.id.gridView).subList(10, 12));
		// After the two new items are appended, the selection sits on position 10, the first of
		// them.
		assertEquals(10, grid.getSelectedItemPosition());

		// Page 3 brings nothing (a failed request): the next stop asks for page 3 again, not page 4.
		for (int stop = 0; stop < 2; stop++) {
			grid.setSelection(11);
			NewsServer.settle();
			listener = getField(grid, "mOnScrollListener");
			listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			NewsServer.settle();
		}
		// Two requests for page 3 while the count stays 12 show that the page number advances only
		// when items arrive.
		assertEquals(2, frequency(server.requests, "/GetLatestNews.php?category=5&page=3&num=30"));
		assertEquals(12, grid.getCount());
	}

	@Test
	public void shareFacebookAndCopyrightOnBothPages() {
		MainActivity activity = start();
		for (int position = 0; position < 2; position++) {
			View page = page(activity, position);
			page.findViewById(R.id.imageView).performClick();
			// The share icon starts a plain-text send aimed at the WhatsApp package.
			Intent share = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("com.whatsapp", share.getPackage());
			assertEquals("text/plain", share.getType());
			page.findViewById(R.id.imageView2).performClick();
			Intent facebook = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, facebook.getAction());
			assertEquals(Uri.parse("https://www.facebook.com/acmechannel"), facebook.getData());
			TextView copyright = (TextView) page.findViewById(R.id.textView);
			assertTrue(copyright.getMovementMethod() instanceof LinkMovementMethod);
			Spanned text = (Spanned) copyright.getText();
			assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
		}
	}

	@Test
	public void failedOrMissingRequestsLeaveTheGridsEmpty() {
		// No active network: neither page asks for news, and the grids get no adapters.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, neither page asks for news; only the marquee request, which
		// MainActivity makes without a check, reaches the server.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity offline = start();
		assertEquals(asList("/GetMarqueeNews.php"), server.requests);
		// A null adapter means none was set, not even an empty one.
		assertNull(((GridView) page(offline, 0).findViewById(R.id.gridView)).getAdapter());
		assertNull(((GridView) page(offline, 1).findViewById(R.id.gridView)).getAdapter());

		// A non-200 answer: the grids stay empty and the progress bar is hidden.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// The home request has no answer set, so the server replies 500.
		View home = page(start(), 0);
		assertTrue(server.requests.contains("/GetHomeNews.php?category=5"));
		assertEquals(0, ((GridView) home.findViewById(R.id.gridView2)).getCount());
		assertEquals(View.GONE, home.findViewById(R.id.progressBar1).getVisibility());
	}
}
