/*
 * A list-backed stack of app tasks for the player. addTask and addApp keep each appId at most
 * once, while push alone allows duplicates.
 */
package com.talravo.lightapp.util;

import android.text.TextUtils;

import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.LightAppTaskObject;

import java.util.ArrayList;

/**
 * The player's stack of visited apps: the last one pushed is on top, and back returns to the one
 * below. pop and peek expect a non-empty stack.
 */
public class TaskQueue {
	private ArrayList<LightAppTaskObject> tasks = new ArrayList<LightAppTaskObject>();

	public void push(LightAppTaskObject task) {
		tasks.add(task);
	}

	public LightAppTaskObject pop() {
		// On an empty stack this is remove(-1), which throws IndexOutOfBoundsException.
		return tasks.remove(tasks.size() - 1);
	}

	public LightAppTaskObject peek() {
		return tasks.get(tasks.size() - 1);
	}

	public int size() {
		return tasks.size();
	}

	/**
	 * Removes every task of the app with the same appId.
	 */
	public void removeApp(LightApp app) {
		// The loop walks from the end, so removing index i does not shift the entries still to be
		// checked; TextUtils.equals also matches two null appIds.
		for (int i = tasks.size() - 1; i >= 0; i--) {
			if (TextUtils.equals(tasks.get(i).lightApp.appId, app.appId)) {
				tasks.remove(i);
			}
		}
	}

	/**
	 * Pushes the task on top, after removing the app's older tasks.
	 */
	public void addTask(LightAppTaskObject task) {
		// Example: with tasks A, B, C and a new task for A, the stack becomes B, C, A, with A on
		// top.
		removeApp(task.lightApp);
		push(task);
	}

	/**
	 * Pushes a new task (group 0) for the app on top.
	 */
	public void addApp(LightApp app) {
		addTask(new LightAppTaskObject(0, app));
	}
}
