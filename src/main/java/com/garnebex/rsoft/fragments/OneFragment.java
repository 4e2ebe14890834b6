/*
 * Shows one news category as a grid that grows page by page, with the same marquee line and share
 * and web-page images as the home screen. onCreateView reads the categoryid argument and, when a
 * network is connected, requests the first page. Each finished request appends its LatestNews
 * items to one shared list, rebinds the grid and installs a scroll listener. When scrolling stops
 * with the last item visible, the listener raises currentPage and views and starts the next
 * request. The loading flag keeps only one further page in flight at a time.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnebex.rsoft.GridItem;
import com.garnebex.rsoft.GridViewAdapter;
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

public class OneFragment extends Fragment {
	private GridView gridView;
	private List<GridItem> gridarraylist;
	GridViewAdapter adapter;
	ProgressBar pbar;
	private String categoryId;
	UserSessionManager session;
	/**
	 * currentPage is sent as "page" and views as "num". They start at 1 and 10 and always move
	 * together by 1 and 10, so after two further pages the URL carries page=3&num=30.
	 */
	private int currentPage = 1;
	private int views = 10;
	// Set while a further page is loading, so that another stop at the end asks for nothing.
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.content_main, null);
		pbar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// This list is shared by all pages and is only ever appended to, so the grid shows every
		// page loaded so far.
		gridarraylist = new ArrayList<GridItem>();
		Bundle data = getArguments();
		if (data != null) {
			categoryId = data.getString("categoryid");
		}
		session = new UserSessionManager(getActivity());

		HashMap<String, String> user = session.getUserDetails();
		String homePageNews = user.get("MarqueeNews");

		TextView marqweetext = (TextView) rootView
				.findViewById(R.id.marqueeText);
		marqweetext.setText(homePageNews);
		marqweetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		marqweetext.setSingleLine(true);
		marqweetext.setMaxLines(1);
		marqweetext.setLines(1);
		marqweetext.setMarqueeRepeatLimit(-1);
		marqweetext.setHorizontalFadingEdgeEnabled(true);
		marqweetext.setHorizontallyScrolling(true);
		marqweetext.setFocusable(true);
		marqweetext.setFocusableInTouchMode(true);
		marqweetext.setSelected(true);
		Animation mAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.marquee);
		marqweetext.startAnimation(mAnimation);
		// As in the home screen, the task's onPostExecute runs on the main thread after this
		// method returns, so gridView is assigned by the time it is used.
		if (isNetworkAvailable()) {
			getData();
		}
		gridView = (GridView) rootView.findViewById(R.id.gridView);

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

	public void getData() {
		// With categoryId "5" on the first call, this yields the base plus
		// "GetLatestNews.php?category=5&page=1&num=10". A null categoryId appears as the text
		// "null".
		String url = new Operations().getCrmUrlOperation()
				+ "GetLatestNews.php?category=" + categoryId + "&page="
				+ currentPage + "&num=" + views;
		pbar.setVisibility(View.VISIBLE);
		new ListModulesRecords().execute(url, categoryId);
	}

	// Get JSON Data...

	class ListModulesRecords extends AsyncTask<String, String, JSONObject> {
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected JSONObject doInBackground(String... url) {
			// An empty starting object means any failure still reaches onPostExecute as a non-null
			// result with no "LatestNews" array.
			JSONObject catalog = new JSONObject();
			HttpURLConnection conn = null;
			try {
				URL u = new URL(url[0]);
				conn = (HttpURLConnection) u.openConnection();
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
					conn.disconnect();
				}
			}
			return catalog;

		}

		protected void onPostExecute(JSONObject result) {
			// The size before parsing is what lets the check below tell whether this page added
			// any items.
			int before = gridarraylist.size();
			ListDrwaer(result);
			adapter = new GridViewAdapter(getActivity(), gridarraylist);
			gridView.setAdapter(adapter);
			// views - 10 is 0 after the first page and 10 after one further page (views 20), so
			// the grid is positioned at the start of the items the latest request added, counted
			// by views.
			gridView.setSelection(views - 10);
			// A further page that brings no items is asked for again on the next stop.
			if (currentPage > 1 && gridarraylist.size() == before) {
				// Example: if page 2 brings nothing, currentPage returns to 1 and views returns to
				// 10. The next stop at the end then asks for page=2&num=20 again.
				currentPage = currentPage - 1;
				views = views - 10;
			}
			// Cleared on every completion, failed requests included, because doInBackground always
			// returns an object.
			loading = false;
			pbar.setVisibility(View.GONE);
			// A new listener replaces the previous one after each request. It reads currentPage,
			// views and loading at the moment it fires, not when it was created.
			gridView.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

					int threshold = 1;
					// With threshold 1, a grid of 10 items triggers a load once position 9, the
					// last item, is visible.
					int count = gridView.getCount();

					// load the next page once scrolling stops at the end of the grid, unless one is
					// still loading
					if (scrollState == SCROLL_STATE_IDLE && !loading) {
						if (gridView.getLastVisiblePosition() >= count
								- threshold) {
							// The counters advance before the request is made; onPostExecute takes
							// them back if that page brings no items.
							loading = true;
							currentPage = currentPage + 1;
							views = views + 10;
							String url = new Operations().getCrmUrlOperation()
									+ "GetLatestNews.php?category=" + categoryId
									+ "&page=" + currentPage + "&num=" + views;
							// Later pages go through the same task, whose onPostExecute appends
							// and rebinds. Unlike getData, this path does not show the progress
							// bar before the request, though onPostExecute hides it afterwards.
							new ListModulesRecords().execute(url, categoryId);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}

		// show data in GridView

		public void ListDrwaer(JSONObject result) {
			String Str;

			try {

				// Only "LatestNews" is read. A missing array makes length() throw a
				// NullPointerException that the generic catch absorbs, leaving the list unchanged,
				// which onPostExecute then treats as an empty page.
				JSONArray jArray = result.optJSONArray("LatestNews");
				int bb;
				for (bb = 0; bb < jArray.length(); bb++) {
					JSONObject obj = jArray.getJSONObject(bb);
					Str = obj.optString("title");
					String dis = obj.optString("description");
					String adate = obj.optString("adate");
					String atime = obj.optString("atime");
					String newsId = obj.optString("newsid");
					// A missing "imagepath" gives "", so the image becomes the bare site root.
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

			} catch (JSONException e) {
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

		// read Stream values..

		private String readStream(InputStream is) {
			BufferedReader br = null;
			// readLine drops line terminators, so the lines are joined without breaks. After an
			// IOException, the text read so far is returned.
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
	 * True only when an active network exists and reports itself connected. When it is false,
	 * onCreateView requests nothing and the grid gets no adapter.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
