// Stand-in for the analytics SDK (obfuscated com.c.a.b): page start/end, resume/pause and events.
// The service is server-side; this records nothing.
package com.c.a;

import android.content.Context;

import java.util.HashMap;

public class b_2 {

	/** Page start. */
	public static void a(String page) {
	}

	/** Page end. */
	public static void b(String page) {
	}

	/** Resume. */
	public static void b(Context context) {
	}

	/** Pause. */
	public static void a(Context context) {
	}

	/** Event. */
	public static void a(Context context, String event) {
	}

	/** Event with values. */
	public static void a(Context context, String event, HashMap<String, String> values) {
	}
}
