/*
 * A single no-argument callback, run when a helper's work has finished.
 */
package com.talravo.lightapp.util;

/**
 * Completion callback used by the shortcut and favourite helpers.
 */
public interface Listener {
	void onComplete();
}
