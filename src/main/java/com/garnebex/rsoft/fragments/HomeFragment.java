/*
 * Shows a home screen with a scrolling marquee line and three news grids, all filled from one JSON
 * request. onCreateView builds the views, reads the marquee text from the session's stored user
 * details and, when a network is connected, starts ListModulesRecords with a URL built from the
 * categoryid argument. The task fetches the response off the main thread. Its onPostExecute turns
 * the HomeNews, TopNews and FlashNews arrays into three item lists, binds each list to its grid
 * and hides the progress bar. The "more" links open LoadMoreNews with a section name, and the two
 * images share a text message or open a web page.
 */
package com.garnebex.rsoft.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnebex.rsoft.GridItem;
import com.garnebex.rsoft.GridViewAdapter;
import com.garnebex.rsoft.LoadMoreNews;
import com.garnebex.rsoft.R;
import com.garnebex.rsoft.Utils.Operations;
import com.garnebex.rsoft.Utils.UserSessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
	/**
	 * Grids and lists pair by suffix: gridView shows gridarraylist (HomeNews), gridView1 shows
	 * gridarraylist1 (TopNews), and gridView2 shows gridarraylist2 (FlashNews).
	 */
	private GridView gridView;
	private GridView gridView1;
	private GridView gridView2;
	private List<GridItem> gridarraylist;
	private List<GridItem> gridarraylist1;
	private List<GridItem> gridarraylist2;
	/**
	 * Each adapter is created anew in onPostExecute over its list, so these fields are null until
	 * the first request completes.
	 */
	GridViewAdapter adapter;
	GridViewAdapter adapter1;
	GridViewAdapter adapter2;
	TextView latestnewsmore;
	ProgressBar pbar;
	private String categoryId;
	UserSessionManager session;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.content_main_home, null);
		// The lists are created fresh each time the view is built, so a rebuilt view starts empty
		// until its own request fills them.
		gridarraylist = new ArrayList<GridItem>();
		gridarraylist1 = new ArrayList<GridItem>();
		gridarraylist2 = new ArrayList<GridItem>();
		Bundle data = getArguments();
		// Without arguments categoryId stays null, and the request URL then carries the text "null"
		// as the category.
		if (data != null) {
			categoryId = data.getString("categoryid");
		}
		session = new UserSessionManager(getActivity());
		HashMap<String, String> user = session.getUserDetails();
		// A missing "MarqueeNews" entry gives null, which TextView shows as empty text.
		String homePageNews = user.get("MarqueeNews");
		
		TextView marqweetext = (TextView) rootView
				.findViewById(R.id.marqueeText);
		marqweetext.setText(homePageNews);
		marqweetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		marqweetext.setSingleLine(true);
		marqweetext.setMaxLines(1);
		marqweetext.setLines(1);
		// A repeat limit of -1 makes the marquee scroll without end.
		marqweetext.setMarqueeRepeatLimit(-1);
		marqweetext.setHorizontalFadingEdgeEnabled(true);
		marqweetext.setHorizontallyScrolling(true);
		marqweetext.setFocusable(true);
		marqweetext.setFocusableInTouchMode(true);
		// A TextView only runs its marquee while selected or focused, so this call is what starts
		// the scrolling.
		marqweetext.setSelected(true);
		Animation mAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.marquee);
		marqweetext.startAnimation(mAnimation);

		pbar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		if (isNetworkAvailable()) {
			// The request starts before the grid fields below are assigned. This works because
			// onPostExecute runs on the main thread and cannot run until this method has returned.
			// Without a network no request is made and the grids get no adapter.
			getData();
		}
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		gridView1 = (GridView) rootView.findViewById(R.id.gridView1);
		gridView2 = (GridView) rootView.findViewById(R.id.gridView2);
		latestnewsmore = (TextView) rootView.findViewById(R.id.latestnewsmore);
		// Each "more" link passes a section key as "Title" and its display text as "HTitle".
		latestnewsmore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), LoadMoreNews.class);
				i.putExtra("Title", "LatestNews");
				i.putExtra("HTitle", "Latest News");
				startActivity(i);
			}
		});

		TextView flashnewsmore = (TextView) rootView
				.findViewById(R.id.flashnewsmore);
		flashnewsmore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), LoadMoreNews.class);
				i.putExtra("Title", "FlashNews");
				i.putExtra("HTitle", "Flash News");
				startActivity(i);
			}
		});

		TextView topnewsmore = (TextView) rootView
				.findViewById(R.id.topnewsmore);
		topnewsmore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), LoadMoreNews.class);
				i.putExtra("Title", "TopNews");
				i.putExtra("HTitle", "Top News");
				startActivity(i);
			}
		});
		TextView copyright = (TextView) rootView.findViewById(R.id.textView);
		copyright.setMovementMethod(LinkMovementMethod.getInstance());
		ImageView whatsappfwd = (ImageView) rootView.findViewById(R.id.imageView);
		whatsappfwd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Thank you for visiting Acme Channel (Chennai leading Metropolotian Private Cable Television Network). Now Acme Channel is also Available in ANDROID APP! Now watch Acme Channel all Programes (24 Hours LIVE) in www.acmechannel.example");
				sendIntent.setType("text/plain");
				// setPackage limits the share to that single app package. If no activity there
				// handles it, startActivity throws ActivityNotFoundException, which nothing here
				// catches.
				sendIntent.setPackage("com.whatsapp");
				startActivity(sendIntent);
			}
		});
		ImageView facefwd = (ImageView) rootView.findViewById(R.id.imageView2);
		facefwd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://www.facebook.com/acmechannel"));
				startActivity(i);
			}
		});
		return rootView;
	}

	/**
	 * Needs pbar to be assigned first, which onCreateView does just before calling this method.
	 */
	public void getData() {

		// categoryId is appended as is; "5" yields base + "GetHomeNews.php?category=5".
		String url = new Operations().getCrmUrlOperation() + "GetHomeNews.php?category=" + categoryId;
		pbar.setVisibility(View.VISIBLE);
		new ListModulesRecords().execute(url);
	}

	// Get JSON Data...

	class ListModulesRecords extends AsyncTask<String, String, JSONObject> {
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected JSONObject doInBackground(String... url) {
			// Starting from an empty object means that a bad URL, a non-200 status, an I/O error
			// or invalid JSON still hands onPostExecute a non-null object, just one with no
			// arrays.
			JSONObject catalog = new JSONObject();
			HttpURLConnection conn = null;
			try {
				URL u = new URL(url[0]);
				conn = (HttpURLConnection) u.openConnection();
				// getResponseCode sends the GET request and blocks until the status line arrives.
				int status = conn.getResponseCode();

				if (status == HttpURLConnection.HTTP_OK) {
					String response = readStream(conn.getInputStream());
					catalog = new JSONObject(response);
				} else {
					Log.v("CatalogClient", "Response code:" + status);

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {

				if (conn != null) {
					// Runs in finally, so the connection is released on both success and failure.
					conn.disconnect();
				}
			}
			return catalog;

		}

		protected void onPostExecute(JSONObject result) {
			// Fills the three lists first, then binds them, so each grid receives its complete
			// list in one step.
			ListDrwaer(result);
			adapter = new GridViewAdapter(getActivity(), gridarraylist);
			gridView.setAdapter(adapter);
			adapter1 = new GridViewAdapter(getActivity(), gridarraylist1);
			gridView1.setAdapter(adapter1);
			adapter2 = new GridViewAdapter(getActivity(), gridarraylist2);
			gridView2.setAdapter(adapter2);
			pbar.setVisibility(View.GONE);
		}

		// show data in GridView

		public void ListDrwaer(JSONObject result) {
			String Str;

			try {

				// optJSONArray returns null for a missing key, and the length() call then throws a
				// NullPointerException that the generic catch absorbs. As a result, a missing
				// HomeNews array leaves all three lists empty, and a missing TopNews array also
				// skips FlashNews. Items added before the failure stay in their lists.
				JSONArray jArray = result.optJSONArray("HomeNews");
				int bb;
				for (bb = 0; bb < jArray.length(); bb++) {
					JSONObject obj = jArray.getJSONObject(bb);
					Str = obj.optString("title");
					String dis = obj.optString("description");
					String adate = obj.optString("adate");
					String atime = obj.optString("atime");
					String newsId = obj.optString("newsid");
					// optString gives "" for a missing key, so an item without "imagepath" gets
					// the bare site root as its image. For example, "uploads/a.jpg" becomes the
					// root followed by "uploads/a.jpg".
					String path = "http://www.acmechannel.example/"
							+ obj.optString("imagepath");
					GridItem item = new GridItem();
					item.setNewsid(newsId);
					item.setTitle(Str);
					item.setAdate(adate);
					item.setAtime(atime);
					item.setDescription(dis);
					item.setImage(path);
					gridarraylist.add(item);
				}
				JSONArray jArray1 = result.optJSONArray("TopNews");
				for (bb = 0; bb < jArray1.length(); bb++) {
					JSONObject obj = jArray1.getJSONObject(bb);
					Str = obj.optString("title");
					String dis = obj.optString("description");
					String adate = obj.optString("adate");
					String atime = obj.optString("atime");
					String newsId = obj.optString("newsid");
					String path = "http://www.acmechannel.example/"
							+ obj.optString("imagepath");

					GridItem item = new GridItem();
					item.setNewsid(newsId);
					item.setTitle(Str);
					item.setAdate(adate);
					item.setAtime(atime);
					item.setDescription(dis);
					item.setImage(path);
					gridarraylist1.add(item);
				}

				JSONArray jArray2 = result.optJSONArray("FlashNews");
				for (bb = 0; bb < jArray2.length(); bb++) {
					JSONObject obj = jArray2.getJSONObject(bb);
					Str = obj.optString("title");
					String dis = obj.optString("description");
					String adate = obj.optString("adate");
					String atime = obj.optString("atime");
					String newsId = obj.optString("newsid");
					String path = "http://www.acmechannel.example/"
							+ obj.optString("imagepath");

					GridItem item = new GridItem();
					item.setNewsid(newsId);
					item.setTitle(Str);
					item.setAdate(adate);
					item.setAtime(atime);
					item.setDescription(dis);
					item.setImage(path);
					gridarraylist2.add(item);
				}

			} catch (JSONException e) {
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

		// read Stream values..

		private String readStream(InputStream is) {
			BufferedReader br = null;
			// readLine strips line terminators, so the returned text has its line breaks removed.
			// After an IOException, whatever was read up to that point is returned.
			StringBuffer sb = new StringBuffer();
			try {
				br = new BufferedReader(new InputStreamReader(is));
				String inputLine = "";
				while ((inputLine = br.readLine()) != null) {
					sb.append(inputLine);
				}
			} catch (IOException ex) {
				ex.printStackTrace();

			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
			return sb.toString();
		}

	}

	/**
	 * Returns true only when there is an active network and it reports itself connected. The
	 * method is called from onCreateView, where getActivity() is attached.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
