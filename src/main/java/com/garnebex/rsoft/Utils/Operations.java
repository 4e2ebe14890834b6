package com.garnebex.rsoft.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The news service: its base URL, and one request read as JSON.
 */
public class Operations {

	/** Base URL ending in "/", taken from the system property crm.url. */
	public String getCrmUrlOperation() {
		return System.getProperty("crm.url", "http://www.acmechannel.example/");
	}

	/** The answer as JSON; an empty object on a non-200 status or on any failure. */
	public JSONObject getJsonOperation(String url) {
		JSONObject result = new JSONObject();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
