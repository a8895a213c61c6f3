// Stand-in for xUtils' BitmapDisplayConfig (obfuscated com.lidroid.xutils.a.c): display settings;
// a(e) sets the largest bitmap size. No display call is given one, so the loader never reads it.
package com.lidroid.xutils.a;

import com.lidroid.xutils.a.b.e;

public class c_2 {
	private e maxSize;

	public void a(e maxSize) {
		this.maxSize = maxSize;
	}
}
