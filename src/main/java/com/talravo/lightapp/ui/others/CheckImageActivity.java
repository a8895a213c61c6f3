/*
 * Shows a scan result screen that ranks the device into one of five roles, from one to five stars.
 * The ranking uses the installed-app count, the cloud-capable app count and the memory ratio
 * carried as extras on the launching Intent. onCreate binds the views, reads the "from" extra and
 * calls refreshResult, which fills the count texts and picks the role tier. onClick uses the
 * stored counts and star value to close the screen, open the role list, share a summary, or leave
 * the scan flow together with CheckPageActivity.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.util.ShareHelper;

public class CheckImageActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener{
	
	private ImageView backView;
	private ImageView otherView;
	/**
	 * Taken from the "cloudNum" extra; zero hides the back button, and the value also appears in
	 * the result text and the share message.
	 */
	private int cloudNum;
	private int allNum;
	private int appSize;
	private TextView roleIntroduceText;
	private TextView allAppText;
	private TextView cloudAppText;
	private ImageView starImage;
	private ImageView roleImage;
	private ImageView roleNameImage;
	private ImageView enterImage;
	private Button shareButton;
	/**
	 * Taken from the "from" extra with a default of 1. Only the value 2 is special: it turns the
	 * enter image into a close image and keeps the enter button from opening MainActivity.
	 */
	private int fromSource;
	private TextView bottomResultText;
	
	/**
	 * Static handle to the latest instance, assigned at the end of onCreate after the result has
	 * been filled in.
	 */
	public static CheckImageActivity instance;
	
	/**
	 * Star count of the chosen role, passed to ShareHelper; stays 1 when no tier in refreshResult
	 * matches.
	 */
	private int roleStars = 1;
	private Handler handler = new ShareResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_result);
		backView = (ImageView) findViewById(R.id.check_back);
		otherView = (ImageView) findViewById(R.id.check_other);
		roleIntroduceText = (TextView) findViewById(R.id.check_txt_role_introduce);
		allAppText = (TextView) findViewById(R.id.check_all_app_txt);
		cloudAppText = (TextView) findViewById(R.id.check_cloud_app_txt);
		starImage = (ImageView) findViewById(R.id.check_role_image_star);
		roleImage = (ImageView) findViewById(R.id.check_icon_image_role);
		roleNameImage = (ImageView) findViewById(R.id.check_icon_image_role_name);
		enterImage = (ImageView) findViewById(R.id.check_enter_button);
		shareButton = (Button) findViewById(R.id.check_share_button);
		bottomResultText = (TextView) findViewById(R.id.check_bottom_result_text);
		fromSource = getIntent().getIntExtra("from", 1);
		if (fromSource==2) {
			enterImage.setImageResource(R.drawable.check_close);
		}
		refreshResult();
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a("CheckImageActivity");
		b_2.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		b_2.b("CheckImageActivity");
		b_2.a(this);
	}
	
	private void refreshResult(){
		backView.setOnClickListener(this);
		otherView.setOnClickListener(this);
		enterImage.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		Intent intent = getIntent();
		cloudNum = intent.getIntExtra("cloudNum", 0);
		// INVISIBLE rather than GONE keeps the back button's space, so neighbouring views do not
		// shift.
		if (cloudNum==0) {
			backView.setVisibility(View.INVISIBLE);
		}
		allNum = intent.getIntExtra("allNum", 0);
		// A missing ratio defaults to 1, which passes every memoryRatio > 0.1 test below.
		float memoryRatio = intent.getFloatExtra("memoryRatio", 1);
		appSize = getIntent().getIntExtra("appSize", 0);
		if (allNum<10) {
			allAppText.setText("只装了 "+allNum+"款软件");
		} else {
			allAppText.setText("装了 "+allNum+" 款软件");
		}
		cloudAppText.setText("发现有 "+cloudNum+" 款可以到云端修仙");
		// Tiers are tried in order and the first match wins; each of the first four needs all
		// three limits. Example: allNum 12, cloudNum 5 and ratio 0.5 fail the first tier (12 is
		// not below 9) and match the second, giving two stars. With the ratio above 0.1, some tier
		// always matches. With the ratio at or below 0.1 and fewer than 53 apps, nothing matches,
		// so the layout's own images stay and roleStars stays 1.
		if (allNum<9 && cloudNum<6 && memoryRatio>0.1) {
			// 唐僧
			starImage.setImageResource(R.drawable.one_star);
			roleImage.setImageResource(R.drawable.tang_monk);
			roleNameImage.setImageResource(R.drawable.tang_monk_name);
			roleIntroduceText.setText(R.string.check_role_introduce_tang_monk);
			roleStars = 1;
		}else if (allNum<18 && cloudNum<10 && memoryRatio>0.1) {
			// 沙僧
			starImage.setImageResource(R.drawable.two_stars);
			roleImage.setImageResource(R.drawable.sand_monk);
			roleNameImage.setImageResource(R.drawable.sand_monk_name);
			roleIntroduceText.setText(R.string.check_role_introduce_sand_monk);
			roleStars = 2;
		}else if (allNum<30 && cloudNum<17 && memoryRatio>0.1) {
			// 白龙马
			starImage.setImageResource(R.drawable.three_stars);
			roleImage.setImageResource(R.drawable.white_dragon_horse);
			roleNameImage.setImageResource(R.drawable.white_dragon_horse_name);
			roleIntroduceText.setText(R.string.check_role_introduce_white_dragon_horse);
			// Only the three top tiers replace the bottom text; one- and two-star results keep the
			// layout's text.
			bottomResultText.setText(R.string.check_bottom_txt2);
			roleStars = 3;
		} else if (allNum<53 && cloudNum<24 && memoryRatio>0.1) {
			//二师兄
			starImage.setImageResource(R.drawable.four_stars);
			roleImage.setImageResource(R.drawable.pig_two_brother);
			roleNameImage.setImageResource(R.drawable.pig_two_brother_name);
			roleIntroduceText.setText(R.string.check_role_introduce_pig_two_brother);
			bottomResultText.setText(R.string.check_bottom_txt2);
			roleStars = 4;
		}else if (allNum>=53 || (cloudNum>=24 && memoryRatio>0.1)) {
			//悟空
			starImage.setImageResource(R.drawable.five_stars);
			roleImage.setImageResource(R.drawable.monkey_king);
			roleNameImage.setImageResource(R.drawable.monkey_king_name);
			roleIntroduceText.setText(R.string.check_role_introduce_monkey_king);
			bottomResultText.setText(R.string.check_bottom_txt2);
			roleStars = 5;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.check_back:
			finish();
			break;
		case R.id.check_other:
			startActivity(new Intent(CheckImageActivity.this, CheckRoleActivity.class));
			break;
		case R.id.check_share_button:
			// Example: allNum 20, cloudNum 8 and appSize 150 give "我装了 20款软件，有8款可以到云端修仙，共节约
			// 150MB，…".
			ShareHelper.shareMonkeyImage(this, "我装了 "+allNum+"款软件，有"+cloudNum
					+"款可以到云端修仙，共节约 "+appSize+"MB，你也试试，我们比一比", roleStars, handler);
			break;
		case R.id.check_enter_button:
			// Both branches close this screen and, when it is still referenced, the
			// CheckPageActivity behind it. Only the default launch source first opens MainActivity
			// with "from" set to 1.
			if (fromSource==2) {
				finish();
				if (CheckPageActivity.instance != null) {
					CheckPageActivity.instance.finish();
				}
			} else {
				startActivity(new Intent(CheckImageActivity.this, MainActivity.class).putExtra("from", 1));
				finish();
				if (CheckPageActivity.instance != null) {
					CheckPageActivity.instance.finish();
				}
			}
			break;
		default:
			break;
		}
	}
}
