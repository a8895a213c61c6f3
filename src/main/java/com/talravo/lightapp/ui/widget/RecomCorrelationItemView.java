/*
 * Inflates a recommendation item with an icon, a name and a background image that marks selection.
 * bind sets the name text and passes the url and icon view to ImageUtils.display. setSelected
 * swaps that background between the selected drawable and none, after the superclass passes the
 * state to the children.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.util.CommonUtils;
import com.talravo.lightapp.util.ImageUtils;

/**
 * 推荐关联项显示
 *
 */
public class RecomCorrelationItemView extends RelativeLayout {
	private ImageView iconView;
	private TextView nameView;
	private ImageView selectedBackground;

	public RecomCorrelationItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.recom_correlation_item, this);
		iconView = (ImageView) findViewById(R.id.recommand_icon);;
		nameView = (TextView) findViewById(R.id.recommanf_name);
		selectedBackground = (ImageView) findViewById(R.id.recommand_selected_background);
		// The item's width wraps its content and its height fills the parent row.
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
	}

	public void bind(String content,String url) {
		nameView.setText(content);
		int width = nameView.getMeasuredWidth()
				- CommonUtils.dipToPx(getContext(), 10.0f);
		ImageUtils.display(url, iconView);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			selectedBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.command_app_item_selected));
		} else {
			// Setting null removes the highlight drawable entirely instead of replacing it.
			selectedBackground.setBackgroundDrawable(null);
		}
	}

}
