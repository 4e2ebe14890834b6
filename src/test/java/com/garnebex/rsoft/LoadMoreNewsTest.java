/*
 * Tests LoadMoreNews against a local NewsServer. The tests check that each of the home page's
 * three more links opens it with the right Title and HTitle extras. They also check that it
 * requests Get<Title>.php and lists the array named by Title, and that a request with no answer
 * set (a 500) leaves the grid empty with the progress bar hidden. Each test gets a new server,
 * which also sets crm.url and clears it when stopped.
 */
package com.garnebex.rsoft;

import static com.garnebex.rsoft.NewsServer.items;
import static com.garnebex.rsoft.NewsServer.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreNewsTest {
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		server = new NewsServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the intent a more link sends, then starts the activity and lets its request and
	 * result settle.
	 */
	private static LoadMoreNews start(String title, String hTitle) {
		return NewsServer.start(LoadMoreNews.class, new Intent(RuntimeEnvironment.getApplication(), LoadMoreNews.class)
				.putExtra("Title", title).putExtra("HTitle", hTitle));
	}

	@Test
	public void eachMoreLinkOpensLoadMoreNewsWithItsTitles() {
		MainActivity activity = NewsServer.start(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		View home = NewsServer.page(activity, 0);
		int[] links = { R.id.latestnewsmore, R.id.topnewsmore, R.id.flashnewsmore };
		String[] titles = { "LatestNews", "TopNews", "FlashNews" };
		String[] hTitles = { "Latest News", "Top News", "Flash News" };
		for (int i = 0; i < links.length; i++) {
			home.findViewById(links[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so the next round of the loop
			// reads the next link's intent.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(LoadMoreNews.class.getName(), started.getComponent().getClassName());
			assertEquals(titles[i], started.getStringExtra("Title"));
			assertEquals(hTitles[i], started.getStringExtra("HTitle"));
		}
	}

	@Test
	public void showsTheServedKindOfNewsUnderItsTitle() {
		// The request path is built from Title, and the array in the body must carry the same
		// name, TopNews here.
		server.answers.put("/GetTopNews.php", "{\"TopNews\":" + items("t1", "t2", "t3") + "}");
		LoadMoreNews activity = start("TopNews", "Top News");
		View screen = activity.getWindow().getDecorView();
		assertEquals("Top News", activity.getTitle().toString());
		assertEquals(asList("t1", "t2", "t3"), titles(screen, R.id.gridView));
		assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void aFailedRequestLeavesTheGridEmpty() {
		View screen = start("FlashNews", "Flash News").getWindow().getDecorView();
		// With no answer set the server replies 500, getJsonOperation returns an empty object,
		// getJSONArray throws, and the list stays empty.
		assertEquals(asList("/GetFlashNews.php"), server.requests);
		assertEquals(asList(), titles(screen, R.id.gridView));
		assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());
	}
}
