/*
 * Shows the user's credit summary. onCreate sets up the inherited title bar. initContent inflates
 * five progress bars and three text views into contentFrame and sends request 124 with the user's
 * uid. handleMessage then turns the CreditBar reply into text, bar progress and the five done
 * flags. Nothing else here writes to these views, so their content depends on that reply arriving.
 */
package com.talravo.lightapp.ui.others;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.bean.CreditBar;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CreditInstructionActivity extends BaseActivity implements View.OnClickListener{

private View contentView;
	
	private ProgressBar imageBar1,imageBar2,imageBar3,imageBar4,imageBar5;
	private TextView todayText,haveText,exchangeText;
	
	/**
	 * Each flag turns true once its task's count reaches its maximum in a reply; nothing here
	 * resets it to false.
	 */
	private boolean openManmanDone = false;
	private boolean openCloudAppDone = false;
	private boolean userStoredDone = false;
	private boolean moveToDesktopDone = false;
	private boolean recommendSliderDone = false;
	
private ArrayList<Category> categories = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		searchLayout.setFocusable(false);		
		focusEdit.setFocusable(false);
		
		setBackButton(R.drawable.player_back_selector, null);
		
		setTitleText("积分说明");
		
	}
	
	@Override
	public void initContent() {
		
		// Inflated without a parent and attached to contentFrame below, so the layout only appears
		// after addView.
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_credit, null);
		imageBar1 = (ProgressBar)contentView.findViewById(R.id.credit_image_bar);
		imageBar2 = (ProgressBar)contentView.findViewById(R.id.credit_image_bar2);
		imageBar3 = (ProgressBar)contentView.findViewById(R.id.credit_image_bar3);
		imageBar4 = (ProgressBar)contentView.findViewById(R.id.credit_image_bar4);
		imageBar5 = (ProgressBar)contentView.findViewById(R.id.credit_image_bar5);
		todayText = (TextView)contentView.findViewById(R.id.credit_instruction_today);
		haveText = (TextView)contentView.findViewById(R.id.credit_instruction_hava);
		exchangeText = (TextView)contentView.findViewById(R.id.credit_instruction_mayexchange);
		
		
		contentFrame.addView(contentView);
		
		// Request code 124 is the value handleMessage switches on, so the reply is handled by the
		// case below.
		HashMap<String,Object> hashMap = new HashMap<String,Object>();
		hashMap.put("uid", MyApplication.userInfo.uid);
		ApiRequest.request(this, 124, handler, new Object[]{hashMap});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with b_2.b in onPause; both calls are keyed by the activity's simple class name.
		b_2.a(this.getClass().getSimpleName());
	}
	@Override
	protected void onPause() {
		b_2.b(this.getClass().getSimpleName());
		super.onPause();
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 124:
				CreditBar bar = (CreditBar)msg.obj;
				int openManmanInt = bar.openManmanNum * 1;
				int openCloudAppInt = bar.openCloudAppNum * 1;
				int userStoredInt = bar.userStoredNum * 2;
				int moveToDesktopInt = bar.moveToDisktopNum * 2;
				int recommendSliderInt = bar.recommendSliderNum * 1;
				// Today's total is the sum of the five per-task integral fields from the reply,
				// e.g. 1+2+0+4+1 shows "今日获得：8".
				int todayTime = bar.openManmanIntegral
						+ bar.openCloudIntegral
						+ bar.userStoredIntegral
						+ bar.moveToDiskIntegral
						+ bar.recommendIntegral;
				todayText.setText("今日获得："+todayTime);
				haveText.setText("还可获得："+bar.dailyremainder+"+");
				String key = "may_exchange";
				String initialValue = "";
				// The exchange text comes from local preferences, not from the reply, and is empty
				// when the key was never stored.
				String getString = AppPrefs.getString(key, initialValue);
				exchangeText.setText(getString);
				if(bar != null){
					// Float division gives each task's completed fraction, e.g. 3 of 5 gives 0.6;
					// a maximum of 0 yields NaN or Infinity rather than an exception.
					float openManmanInt2 = (float)bar.openManmanNum/bar.openManmanMax;
					float openCloudAppInt2 = (float)bar.openCloudAppNum/bar.openCloudAppMax;
					float userStoredInt2 = (float)bar.userStoredNum/bar.userStoredMax;
					float moveToDesktopInt2 = (float)bar.moveToDisktopNum/bar.moveToDisktopMax;
					float recommendSliderInt2 = (float)bar.recommendSliderNum/bar.recommendSliderMax;
					// Exact equality is used, so a count above its maximum leaves the flag false.
					if(bar.openManmanNum == bar.openManmanMax){
						openManmanDone = true;
					}
					if(bar.openCloudAppNum == bar.openCloudAppMax){
						openCloudAppDone = true;
					}
					if(bar.userStoredNum == bar.userStoredMax){
						userStoredDone = true;
					}
					if(bar.moveToDisktopNum == bar.moveToDisktopMax){
						moveToDesktopDone = true;
					}
					if(bar.recommendSliderNum == bar.recommendSliderMax){
						recommendSliderDone = true;
					}
					setBarProgress(imageBar1, openManmanInt2);
					setBarProgress(imageBar2, openCloudAppInt2);
					setBarProgress(imageBar3, userStoredInt2);
					setBarProgress(imageBar4, moveToDesktopInt2);
					setBarProgress(imageBar5, recommendSliderInt2);
				}
				
				break;
			
		default:
			break;
		}
				
	}
	public void setBarProgress(ProgressBar imageBar,float number){
		// Truncates the fraction times 100, e.g. 2 of 3 gives 0.666… and then 66; NaN casts to 0
		// and positive Infinity to Integer.MAX_VALUE.
		int number2 = (int)(number*100);
		imageBar.setProgress(number2);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
