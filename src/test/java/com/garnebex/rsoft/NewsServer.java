package com.garnebex.rsoft;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * A news server on 127.0.0.1 for the tests: it answers a request (path and query) with the JSON
 * set for it, any other with 500, and keeps every request. crm.url points at it.
 */
class NewsServer {
	final List<String> requests = new CopyOnWriteArrayList<String>();
	final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	NewsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestURI().toString();
			requests.add(request);
			String body = answers.get(request);
			byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
			exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("crm.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// Requests run as they are made; their results still reach the screens through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	void stop() {
		server.stop(0);
		System.clearProperty("crm.url");
	}

	/** A JSON array of items, each with the given title and imagepath img/<title>.jpg. */
	static String items(String... titles) {
		List<String> items = new ArrayList<String>();
		for (String title : titles) {
			items.add("{\"newsid\":\"1\",\"title\":\"" + title + "\",\"imagepath\":\"img/" + title + ".jpg\"}");
		}
		return items.toString();
	}

	static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The view of MainActivity's page at that position. */
	static View page(MainActivity activity, int position) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	static List<String> titles(View page, int gridId) {
		GridView grid = (GridView) page.findViewById(gridId);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			titles.add(((GridItem) grid.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}
}
