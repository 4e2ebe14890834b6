/*
 * Fetches the marquee line from the news service on a background task before anything else is
 * shown. Only when that answer arrives does it store the line in shared preferences and give the
 * pager its adapter, so both pages are created after the line is saved and can read it back. Page
 * 0 is HomeFragment and page 1 OneFragment, and each gets the launching intent's extras as its
 * arguments.
 */
package com.garnebex.rsoft;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.garnebex.rsoft.Utils.Operations;
import com.garnebex.rsoft.Utils.UserSessionManager;
import com.garnebex.rsoft.fragments.HomeFragment;
import com.garnebex.rsoft.fragments.OneFragment;

import org.json.JSONObject;

/**
 * The start: keeps the marquee line, then shows Home and Latest News as two pages. The intent's
 * extras (categoryid) become both pages' arguments.
 */
public class MainActivity extends FragmentActivity {
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		viewPager = (ViewPager) findViewById(R.id.pager);
		new MarqueeNews().execute(new Operations().getCrmUrlOperation() + "GetMarqueeNews.php");
	}

	class MarqueeNews extends AsyncTask<String, String, JSONObject> {
		protected JSONObject doInBackground(String... url) {
			return new Operations().getJsonOperation(url[0]);
		}

		protected void onPostExecute(JSONObject result) {
			// A failed request yields an empty object, and optString then gives an empty string
			// instead of throwing, so the pages still appear.
			new UserSessionManager(MainActivity.this).createMarqueeSession(result.optString("MarqueeNews"));
			viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
		}
	}

	class PagesAdapter extends FragmentPagerAdapter {
		PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 gives OneFragment; getCount keeps positions to 0 and 1.
			Fragment page = position == 0 ? new HomeFragment() : new OneFragment();
			page.setArguments(getIntent().getExtras());
			return page;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(position == 0 ? R.string.home : R.string.latest_news);
		}
	}
}
