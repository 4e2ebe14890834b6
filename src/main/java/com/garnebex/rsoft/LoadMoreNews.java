package com.garnebex.rsoft;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.garnebex.rsoft.Utils.Operations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One kind of news in full: the extra Title (LatestNews, TopNews, FlashNews) names the request and
 * the array read from its answer; HTitle is shown as the screen's title.
 */
public class LoadMoreNews extends Activity {
	private GridView gridView;
	private ProgressBar pbar;
	private String Title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_more);
		Title = getIntent().getStringExtra("Title");
		setTitle(getIntent().getStringExtra("HTitle"));
		gridView = (GridView) findViewById(R.id.gridView);
		pbar = (ProgressBar) findViewById(R.id.progressBar1);
		new ListModulesRecords().execute(new Operations().getCrmUrlOperation() + "Get" + Title + ".php");
	}

	class ListModulesRecords extends AsyncTask<String, String, JSONObject> {
		protected JSONObject doInBackground(String... url) {
			return new Operations().getJsonOperation(url[0]);
		}

		protected void onPostExecute(JSONObject result) {
			gridView.setAdapter(new GridViewAdapter(LoadMoreNews.this, ListDrwaer(result)));
			pbar.setVisibility(View.GONE);
		}
	}

	/** Items built as the fragments build theirs; parsing stops at a missing array or a bad item. */
	private List<GridItem> ListDrwaer(JSONObject result) {
		List<GridItem> gridarraylist = new ArrayList<GridItem>();
		try {
			JSONArray jArray = result.getJSONArray(Title);
			for (int bb = 0; bb < jArray.length(); bb++) {
				JSONObject obj = jArray.getJSONObject(bb);
				GridItem item = new GridItem();
				item.setNewsid(obj.optString("newsid"));
				item.setTitle(obj.optString("title"));
				item.setAdate(obj.optString("adate"));
				item.setAtime(obj.optString("atime"));
				item.setDescription(obj.optString("description"));
				item.setImage("http://www.acmechannel.example/" + obj.optString("imagepath"));
				gridarraylist.add(item);
			}
		} catch (JSONException e) {
		}
		return gridarraylist;
	}
}
