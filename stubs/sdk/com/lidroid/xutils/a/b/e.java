// Stand-in for xUtils' BitmapSize (obfuscated com.lidroid.xutils.a.b.e): a width and height.
package com.lidroid.xutils.a.b;

public class e {
	public final int width, height;

	public e(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
