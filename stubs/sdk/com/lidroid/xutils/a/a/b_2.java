// Stand-in for xUtils' BitmapLoadFrom (obfuscated com.lidroid.xutils.a.a.b): where a bitmap came from.
package com.lidroid.xutils.a.a;

public enum b_2 {
	DISK_CACHE, URI
}
