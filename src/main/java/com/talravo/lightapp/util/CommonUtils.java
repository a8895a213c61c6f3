/*
 * Static helpers for dp-to-pixel conversion, switching an EditText between read-only and editable
 * filters, finding where a grade string splits, starting a worker thread, unescaping backslash
 * sequences and reporting a named event to the server. The only shared state is mainHandler, bound
 * to the main Looper, which receives reportEvent's replies.
 */
package com.talravo.lightapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.EditText;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.network.ApiRequest;

import java.util.HashMap;

/**
 * 常用的一些工具方法
 * */
public class CommonUtils {
	private static Handler mainHandler = new MainLooperHandler(Looper.getMainLooper());
	/**
	 * dp转px的转化工具
	 * @param dipValue 转化的值
	 * @return px值
	 */
	public static int dipToPx(Context context,float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 1.5
		// is 15, and 3 dp gives 4.5 + 0.5, which is 5.
		return (int)(dipValue * scale + 0.5f);
	}
	
	/**
	 * setFilters replaces every filter on the view, so an earlier filter such as a length limit is
	 * dropped in either mode.
	 */
	public static void applyInputFilter(EditText editText, boolean blockInput) {
		if (blockInput) {
			InputFilter filter = new NoInputFilter();
			editText.setFilters(new InputFilter[] {filter});
		} else {
			InputFilter filter = new AllowAllFilter();
			editText.setFilters(new InputFilter[] {filter});
		}
	}
	
	/**
	 * Where a film's grade splits into its whole and decimal parts: "8.5" splits at 1 ("8" and
	 * ".5"). A grade with no dot splits at its end, so it shows whole with nothing after.
	 */
	public static int gradeSplit(String grade) {
		// A null grade throws NullPointerException here.
		int dot = grade.indexOf(".");
		return dot < 0 ? grade.length() : dot;
	}

	public static void startWorker() {
		WorkerThread thread = new WorkerThread();
		thread.start();
	}

	public static String unescapeUnicode(String in) {
        int len = in.length();
        StringBuffer out = new StringBuffer(len);
        // i moves forward inside the body as characters are consumed; a backslash-u sequence reads
        // four hex digits, most significant first, so the digits 0, 0, 4, 1 build the value 0x41.
        for (int i = 0; i < len;) {
            char aChar = in.charAt(i++);
            if (aChar == '\\') {
                aChar = in.charAt(i++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        aChar = in.charAt(i++);
                        switch (aChar) {
                            case '0': case '1': case '2': case '3': case '4':
                            case '5': case '6': case '7': case '8': case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a': case 'b': case 'c':
                            case 'd': case 'e': case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A': case 'B': case 'C':
                            case 'D': case 'E': case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                // A string that ends right after a backslash, or before four
                                // digits, throws StringIndexOutOfBoundsException from charAt
                                // instead.
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    out.append((char) value);
                } else {
                    if (aChar == 't') {
                        aChar = '\t';
                    } else if (aChar == 'r') {
                        aChar = '\r';
                    } else if (aChar == 'n') {
                        aChar = '\n';
                    } else if (aChar == 'f') {
                        aChar = '\f';
                    }
                    // Other escape letters keep the character after the backslash, so a doubled
                    // backslash yields a single one.
                    out.append(aChar);
                }
            } else {
                out.append(aChar);
            }
        }
        return out.toString();
    }

	public static void reportEvent(Context context, String event){
        HashMap<String,String> params=new HashMap<String, String>();
        // MyApplication.userInfo must already be set; the reply to request 122 goes to
        // mainHandler.
        params.put("uid", MyApplication.userInfo.uid);
        params.put("event_name", event);
        ApiRequest.request(context, 122, mainHandler, new Object[]{params});
	}
}
