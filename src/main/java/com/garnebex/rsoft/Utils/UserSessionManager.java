/*
 * Stores the marquee line under one key in a private preferences file and reads it back as a
 * one-entry map. Instances built from any context of the app open the same file, so a line saved
 * on one screen is visible to the others.
 */
package com.garnebex.rsoft.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps what the screens share (the marquee line) in SharedPreferences.
 */
public class UserSessionManager {
	private static final String PREF_NAME = "AcmeChannel";
	private static final String KEY_MARQUEE_NEWS = "MarqueeNews";
	private final SharedPreferences pref;

	public UserSessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void createMarqueeSession(String marqueeNews) {
		// commit writes before returning, so a reader created right after sees the line.
		pref.edit().putString(KEY_MARQUEE_NEWS, marqueeNews).commit();
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// The value is null until createMarqueeSession has run.
		user.put(KEY_MARQUEE_NEWS, pref.getString(KEY_MARQUEE_NEWS, null));
		return user;
	}
}
