package com.talravo.lightapp.ui.others;

import com.talravo.lightapp.bean.SimpleActivityItem;
import com.talravo.lightapp.ui.entry.SplashActivity;

import java.util.Comparator;

class ActivityEndTimeComparator implements Comparator
{
	final ActionCenterActivity activity;

	ActivityEndTimeComparator(ActionCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Raw Comparator: both elements must be SimpleActivityItem, or the cast throws
		// ClassCastException.
		return compareEndTime((SimpleActivityItem) obj1, (SimpleActivityItem) obj2);
	}
	
	public int compareEndTime(SimpleActivityItem activity1, SimpleActivityItem activity2) {
		long t1 = SplashActivity.parseTime(activity1.endTime);
		long t2 = SplashActivity.parseTime(activity2.endTime);
		// Descending by end time: a positive result, when activity2 ends later, places activity2
		// before activity1. The sign is taken from the long, as a cast would cut off years apart.
		return Long.signum(t2 - t1);
	}
}
