/*
 * Shows one app's details, with a header above a list of user comments. onCreate reads the
 * AppDetail from the launching Intent, fills the header, then requests comments with code 11.
 * Posting from CommentDialog sends a request with code 12. Both replies arrive through
 * handleMessage, which closes the loading dialog and routes them by msg.what. The comments list is
 * the one given to the adapter, and changes to it are followed by notifyDataSetChanged.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.AppDetail;
import com.talravo.lightapp.bean.Comment;
import com.talravo.lightapp.config.CategoryIcons;
import com.talravo.lightapp.data.db.FavoriteStore;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.adapter.CommentAdapter;
import com.talravo.lightapp.util.DisplayUtils;
import com.talravo.lightapp.util.ReviewSubmitter;
import com.talravo.lightapp.util.ShareHelper;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DetailsActivity extends BaseActivity implements View.OnClickListener, CommentListener {

	private AppDetail app;

	private ImageView shareButton;
	private ImageView commentButton;
	private Button addButton;
	private ImageView avatarView;
	private ImageView categoryIcon;
	private TextView titleView;
	private TextView countView;
	private TextView descView;
	private TextView commentTabView;
	private View titleUnderline;
	private TextView commentCountView;
	private View commentUnderline;
	private ListView listView;

	private CommentAdapter adapter;
	/**
	 * Only grows: loaded comments and each locally published comment are appended, and nothing
	 * removes them.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleExtraView.setVisibility(View.GONE);
		titleLeftView.setVisibility(View.VISIBLE);
		titleRightView.setVisibility(View.INVISIBLE);
		setTitleLeftButton(2130837715, null);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// bindData reads the header views, so initViews must have run before this point.
		app = (AppDetail) intent.getSerializableExtra("_details_lightapp_");
		bindData();

		showLoadingDialog(getString(2131230840));
		ApiRequest.requestCached(this, 11, handler, false, new Object[] { app.id });
	}

	@Override
	public void initViews() {
		View contentView = getLayoutInflater().inflate(2130903063, null);
		listView = (ListView) contentView.findViewById(R.id.list);
		shareButton = (ImageView) contentView.findViewById(R.id.btn_share);
		commentButton = (ImageView) contentView.findViewById(R.id.btn_comment);
		addButton = (Button) contentView.findViewById(R.id.btn_add);
		shareButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		View headerView = getLayoutInflater().inflate(2130903048, null);
		avatarView = (ImageView) headerView.findViewById(R.id.avatar);
		categoryIcon = (ImageView) headerView.findViewById(R.id.category_icon);
		titleView = (TextView) headerView.findViewById(R.id.app_name);
		countView = (TextView) headerView.findViewById(R.id.myapp_count);
		descView = (TextView) headerView.findViewById(R.id.description);
		commentTabView = (TextView) headerView.findViewById(R.id.app_comment);
		titleUnderline = headerView.findViewById(R.id.title_underline);
		commentCountView = (TextView) headerView.findViewById(R.id.comment_count);
		commentUnderline = headerView.findViewById(R.id.comment_underline);
		listView.addHeaderView(headerView);

		adapter = new CommentAdapter();
		adapter.setData(comments);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		contentLayout.addView(contentView);
	}

	private void bindData() {
		setTitleText(app.name);
		titleView.setText(app.name);
		categoryIcon.setImageResource(CategoryIcons.icons[app.categoryIndex]);
		countView.setText(formatCount(app.addCount) + "人添加");
		String applicationDescription = "";
		// Shows whichever of intro and description is longer; on equal length description wins,
		// e.g. 40 vs 40 characters picks description.
		if (app.intro.length() > app.description.length())
			applicationDescription = app.intro;
		else
			applicationDescription = app.description;
		descView.setText(applicationDescription);
		// UNSPECIFIED specs let the tab label report its natural width; the underline is that
		// width plus 8dp and 2dp tall, so it spans the text with a small margin.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // 宽度
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // 高度
		commentTabView.measure(widthSpec, heightSpec);
		int width = commentTabView.getMeasuredWidth() + DisplayUtils.dipToPx(this, 8.0F);
		titleUnderline.setLayoutParams(new LinearLayout.LayoutParams(width, DisplayUtils.dipToPx(this, 2.0F)));

		// An app already in FavoriteStore starts with the add button disabled and labelled "added"
		// (已添加).
		if (FavoriteStore.contains(app.id)) {
			addButton.setText("已添加");
			addButton.setEnabled(false);
		}

		updateCommentCount();
	}

	private void updateCommentCount() {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // 宽度
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // 高度
		// The label reads "user reviews (n)" with the current list size, then is remeasured
		// because the digits change its width; e.g. going from 9 to 10 comments widens it by one
		// digit.
		commentCountView.setText(String.format("用户评价(%s)", comments.size()));
		commentCountView.measure(widthSpec, heightSpec);
		int width = commentCountView.getMeasuredWidth() + DisplayUtils.dipToPx(this, 8.0F);
		commentUnderline.setLayoutParams(new LinearLayout.LayoutParams(width, DisplayUtils.dipToPx(this, 2.0F)));
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dismissed before dispatch, so the dialog closes for any message, including unknown
		// codes.
		dismissLoadingDialog();

		switch (msg.what) {
		case 11:
			onCommentsLoaded(msg.obj);
			break;
		case 12:
			onPublished(msg.obj);
			break;

		default:
			break;
		}
	}

	private void onCommentsLoaded(Object obj) {
		ArrayList<Comment> arr = (ArrayList<Comment>) obj;
		comments.addAll(arr);
		updateCommentCount();
		adapter.notifyDataSetChanged();
	}

	/**
	 * adds the posted comment to the local list.
	 * */
	private void onPublished(Object obj) {
		boolean success = (Boolean) obj;
		if (success) {
			showToast("发布成功");
			addLocalComment();
		}
	}

	private void addLocalComment() {
		Comment comment = new Comment();
		// Uses the raw text and rating saved in onCommentSubmitted, not the encoded copy sent to
		// the server, and stamps today's date as yyyy-MM-dd.
		comment.content = content;
		comment.rating = rating;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		comment.date = format.format(new Date());
		comments.add(comment);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private String formatCount(int count) {
		// Counts from 10000 are shown in units of 万 (ten thousand), rounded to a whole number by
		// the "###" pattern; e.g. 15600 becomes 1.56 and then "2万", while 9999 prints as is.
		if (count >= 10000) {
			DecimalFormat format = new DecimalFormat("###");
			String result = format.format(count / 10000.0F);
			return result + "万";
		} else {
			return String.valueOf(count);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(addButton)) {
			// The button is disabled right after submitting, without waiting for CommentCallback,
			// so this button cannot send the add twice.
			ReviewSubmitter.submit(1, app, new CommentCallback(this));
			addButton.setText("已添加");
			addButton.setEnabled(false);
		} else if (v.equals(commentButton)) {
			if (commentDialog == null) {
				commentDialog = new CommentDialog(this, this);
			}
			commentDialog.show();
		} else if (v.equals(shareButton)) {
			ShareHelper.share(this, app, app.description, null);
		}
	}

	private CommentDialog commentDialog = null;
	private String content;
	private int rating;

	@Override
	public void onCommentSubmitted(String content, int rating) {
		showLoadingDialog(getString(2131230840));
		// The fields keep the unencoded text for addLocalComment; only the parameter is encoded
		// below.
		this.content = content;
		this.rating = rating;
		try {
			// Encoded twice, so the request carries percent-encoded text encoded again: a space
			// becomes "+" and then "%2B". If encoding throws, whatever was encoded so far is sent.
			content = URLEncoder.encode(content, "UTF-8");
			content = URLEncoder.encode(content, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Request code 12 is answered by onPublished through handleMessage; the rating goes as a
		// string.
		ApiRequest.requestCached(this, 12, handler, false, new Object[] { app.id, String.valueOf(rating), content });
	}

}
