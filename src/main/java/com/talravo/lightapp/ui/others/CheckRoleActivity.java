/*
 * Lists all five roles, from one to five stars, as rows in a layout so they can be compared.
 * populateRoles fills four parallel resource-ID lists through fillRoleData and inflates one
 * item_role_list row per index. Each row gets the image, name, stars and introduction at that
 * index. The back button is the only click handled, and it finishes the activity.
 */
package com.talravo.lightapp.ui.others;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.R;

import java.util.ArrayList;
import java.util.List;

public class CheckRoleActivity extends Activity implements View.OnClickListener{
	
	private ImageView backButton;

	private LinearLayout roleListLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_role);
		roleListLayout = (LinearLayout) findViewById(R.id.linear_role_list);
		backButton = (ImageView) findViewById(R.id.check_back);
		populateRoles();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		b_2.a("CheckPageActivity");
		b_2.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		b_2.b("CheckPageActivity");
		b_2.a(this);
	}
	
	private void populateRoles(){
		backButton.setOnClickListener(this);
		List<Integer> roleImages = new ArrayList<Integer>();
		List<Integer> roleNames = new ArrayList<Integer>();
		List<Integer> starImages = new ArrayList<Integer>();
		List<Integer> roleIntros = new ArrayList<Integer>();
		fillRoleData(roleImages, roleNames, starImages, roleIntros);
		// The loop runs a fixed 5 times and reads index i from every list, so each list must hold
		// at least five entries, or get throws IndexOutOfBoundsException.
		for (int i = 0; i < 5; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_role_list, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.small_role_image);
			ImageView starImageView = (ImageView) view.findViewById(R.id.small_star_image);
			TextView nameText = (TextView) view.findViewById(R.id.small_role_name);
			TextView introduceText = (TextView) view.findViewById(R.id.small_role_introduce);
			imageView.setImageResource(roleImages.get(i));
			nameText.setText(roleNames.get(i));
			starImageView.setImageResource(starImages.get(i));
			introduceText.setText(roleIntros.get(i));
			roleListLayout.addView(view);
		}
	}
	
	/**
	 * The four lists are index-aligned: entry i of each belongs to the same role. They are ordered
	 * from the tang_monk entries at one star to the monkey_king entries at five, the same order as
	 * the tiers in CheckImageActivity.refreshResult. Reordering one list without the others would
	 * pair the wrong names, images and stars.
	 */
	private void fillRoleData (List<Integer> roleImages, List<Integer> roleNames, List<Integer> starImages, List<Integer> roleIntros) {
		roleImages.add(R.drawable.small_tang_monk);
		roleImages.add(R.drawable.small_sand_monk);
		roleImages.add(R.drawable.small_white_dragon_horse);
		roleImages.add(R.drawable.small_pig_two_brother);
		roleImages.add(R.drawable.small_monkey_king);
		roleNames.add(R.string.tang_monk_name);
		roleNames.add(R.string.sank_monk_name);
		roleNames.add(R.string.white_dragon_horse_name);
		roleNames.add(R.string.pig_two_brother_name);
		roleNames.add(R.string.monkey_king_name);
		starImages.add(R.drawable.one_star);
		starImages.add(R.drawable.two_stars);
		starImages.add(R.drawable.three_stars);
		starImages.add(R.drawable.four_stars);
		starImages.add(R.drawable.five_stars);
		roleIntros.add(R.string.check_role_introduce_tang_monk);
		roleIntros.add(R.string.check_role_introduce_sand_monk);
		roleIntros.add(R.string.check_role_introduce_white_dragon_horse);
		roleIntros.add(R.string.check_role_introduce_pig_two_brother);
		roleIntros.add(R.string.check_role_introduce_monkey_king);
	}

	@Override
	public void onClick(View view) {
		// Only check_back is handled; any other view falls to the default and does nothing.
		switch (view.getId()) {
		case R.id.check_back:
			finish();
			break;

		default:
			break;
		}
	}
}
