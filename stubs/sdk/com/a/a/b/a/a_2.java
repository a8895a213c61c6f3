// Stand-in for ListViewAnimations' animating list adapter (obfuscated com.a.a.b.a.a): the rows come in
// without animation; it only passes through to the wrapped adapter.
package com.a.a.b.a;

import android.widget.BaseAdapter;

public class a_2 extends com.a.a.b.a_2 {

	public a_2(BaseAdapter adapter) {
		super(adapter);
	}
}
