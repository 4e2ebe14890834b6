/*
 * Starts MainActivity in Robolectric against the news service named by crm.url, with categoryid
 * taken from a system property. It waits until both pages' main grids have adapters, then prints
 * the marquee text and the titles of every grid. It starts no NewsServer, so the requests go to
 * that service.
 */
package com.garnebex.rsoft;

import static com.garnebex.rsoft.NewsServer.page;
import static com.garnebex.rsoft.NewsServer.titles;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does, against the news service at -Dcrm.url, with -Dcategoryid,
 * and prints what both pages show once their requests are done. Not part of the tests:
 * mvn -q test -Dtest=RunApp -Dcrm.url=http://127.0.0.1:8080/ -Dcategoryid=1
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("categoryid", System.getProperty("categoryid"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Polls at most 100 times, sleeping 100 ms each time, for about ten seconds in all. Each
		// sleep gives the requests real time to finish, and idling the main looper then runs their
		// result steps on the screens.
		for (int i = 0; i < 100 && !loaded(activity); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View home = page(activity, 0);
		System.out.println("Marquee: " + ((TextView) home.findViewById(R.id.marqueeText)).getText());
		System.out.println("Home News: " + titles(home, R.id.gridView));
		System.out.println("Top News: " + titles(home, R.id.gridView1));
		System.out.println("Flash News: " + titles(home, R.id.gridView2));
		System.out.println("Latest News: " + titles(page(activity, 1), R.id.gridView));
	}

	private static boolean loaded(MainActivity activity) {
		// Until the marquee answer arrives, the pager has no adapter and no page exists, so page()
		// must not be called yet.
		if (((ViewPager) activity.findViewById(R.id.pager)).getAdapter() == null) {
			return false;
		}
		for (int position = 0; position < 2; position++) {
			// Only each page's gridView is checked, not the home page's gridView1 or gridView2.
			if (((GridView) page(activity, position).findViewById(R.id.gridView)).getAdapter() == null) {
				return false;
			}
		}
		return true;
	}
}
