// Plain stand-in written for this project: it stands in for the analytics agent the app calls as
// com.f.a.g (no registry serves it). Every call does nothing: b(Context) from onResume,
// a(Context) from onPause, e(Context) before the process exits.
package com.f.a;

import android.content.Context;

public class g {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void e(Context context) {
	}
}
