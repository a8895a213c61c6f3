package com.talravo.lightapp.ui.others;

import com.talravo.lightapp.bean.UserReward;
import com.talravo.lightapp.ui.entry.SplashActivity;

import java.util.Comparator;

class RewardEndTimeComparator implements Comparator
{
	final MyRewardActivity activity;

	RewardEndTimeComparator(MyRewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Raw Comparator: both elements must be UserReward, or the cast throws ClassCastException.
		return compareEndTime((UserReward) obj1, (UserReward) obj2);
	}
	
	public int compareEndTime(UserReward reward1, UserReward reward2) {
		long t1 = SplashActivity.parseTime(reward1.endTime);
		long t2 = SplashActivity.parseTime(reward2.endTime);
		// The reversed difference puts later end times first: t1 = 100 and t2 = 300 give 1, so
		// reward2 sorts ahead. The sign is taken from the long, as a cast would cut off years apart.
		return Long.signum(t2 - t1);
	}
}
