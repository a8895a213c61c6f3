// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption. The stand-in client
// needs none of the options; the obfuscated boolean setters a..g are kept as no-ops.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int span) {
	}

	public void a(boolean b) {
	}

	public void b(boolean b) {
	}

	public void c(boolean b) {
	}

	public void d(boolean b) {
	}

	public void e(boolean b) {
	}

	public void f(boolean b) {
	}

	public void g(boolean b) {
	}
}
