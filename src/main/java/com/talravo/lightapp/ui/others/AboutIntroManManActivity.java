/*
 * Shows a fixed intro page with a title bar, no menu button and a version label, and calls b_2.a
 * on resume and b_2.b on pause with this class's name.
 */
package com.talravo.lightapp.ui.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.ui.BaseActivity;

public class AboutIntroManManActivity extends BaseActivity {
	private int pageSize = 20;
	private TextView versionTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.INVISIBLE);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText("关于满满");
	}

	@Override
	public void initContent() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_about_intro_man_man, null);
		versionTxt = (TextView) contentView.findViewById(R.id.about_activity_manman_version);
		// The version is a literal in code, so it does not follow the installed package's version.
		versionTxt.setText("1.5.1.0008"+"版");
		contentFrame.addView(contentView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a("AboutIntroManManActivity");
	}

	@Override
	protected void onPause() {
		b_2.b("AboutIntroManManActivity");
		super.onPause();
	}
}
