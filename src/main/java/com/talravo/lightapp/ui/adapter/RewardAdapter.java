/*
 * Shows a user's rewards as a list mixing three item classes, UserReward, UserKindReward and
 * UserVirtualReward, each with its own layout, holder and overlay rules. getItemViewType maps each
 * class to a type that is used both to inflate a row and to cast a recycled row's holder. Row tags
 * then carry what onClick needs: an activity id for UserReward rows, a list position for the other
 * two, and the code string on copy icons. Clicking a kind or virtual row fills a single, lazily
 * built AlertDialog through showDialog; its back button cancels it, and its copy button, like the
 * row's copy icon, puts the code on the clipboard.
 */
package com.talravo.lightapp.ui.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.UserKindReward;
import com.talravo.lightapp.bean.UserReward;
import com.talravo.lightapp.bean.UserVirtualReward;
import com.talravo.lightapp.ui.others.ActionDetailActivity;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;

public class RewardAdapter extends BaseAdapter implements OnClickListener {
	private Context context;
	/**
	 * May be null, which getCount and getItem treat as an empty list.
	 */
	private ArrayList<Object> rewards;

	/**
	 * Built on the first showDialog call and then kept; the view fields below are bound to it and
	 * reused for every later item.
	 */
	private AlertDialog dialog;
	private TextView titleView;
	private ImageView productImage;
	private TextView productName;
	private TextView wayView;
	private TextView infoView;
	private TextView statusView;
	private ImageView copyButton;
	private ImageView backButton;

	public RewardAdapter(Context context, ArrayList<Object> rewards) {
		this.context = context;
		this.rewards = rewards;
	}

	@Override
	public int getCount() {
		return rewards != null ? rewards.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return rewards != null ? rewards.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type follows the item's class: UserReward gives 0, UserKindReward 1 and
		// UserVirtualReward 2; any other object falls back to BaseAdapter's value, which is 0.
		if(rewards != null && position < rewards.size()){
			if(rewards.get(position) instanceof UserReward){
				return 0;
			}else if(rewards.get(position) instanceof UserKindReward){
				return 1;
			}else if(rewards.get(position) instanceof UserVirtualReward){
				return 2;
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three types above, so the list recycles a row only into a row of the same
		// type.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Rows are inflated only when convertView is null; a non-null one is recycled for this
		// same view type, so its tag already holds the matching holder.
		if (convertView == null) {
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_user_reward, null);
				RewardHolder holder = new RewardHolder();
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_user_reward_linear);
				holder.nameView = (TextView) convertView.findViewById(R.id.item_user_reward_name);
				holder.infoView = (TextView) convertView.findViewById(R.id.item_user_reward_info);
				holder.lotteryInfoView = (TextView) convertView.findViewById(R.id.item_user_reward_lottery_info);
				holder.timeView = (TextView) convertView.findViewById(R.id.item_user_reward_time);
				holder.overdueLayout = (RelativeLayout) convertView.findViewById(R.id.item_user_reward_overdue_linear);

				// Every row layout uses this adapter as its listener, and onClick tells the views
				// apart by id.
				holder.itemLayout.setOnClickListener(this);
				convertView.setTag(holder);
			} else if (type == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_user_reward_kind, null);
				KindRewardHolder holder = new KindRewardHolder();
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_user_reward_kind_linear);
				holder.overdueLayout = (RelativeLayout) convertView.findViewById(R.id.item_user_reward_overdue_linear);
				holder.nameView = (TextView) convertView.findViewById(R.id.item_user_reward_kind_name);
				holder.userNameView = (TextView) convertView.findViewById(R.id.item_user_reward_kind_user_name);
				holder.phoneView = (TextView) convertView.findViewById(R.id.item_user_reward_kind_user_phone);
				holder.addressView = (TextView) convertView.findViewById(R.id.item_user_reward_kind_address);
				holder.timeView = (TextView) convertView.findViewById(R.id.item_user_reward_kind_time);
				holder.itemLayout.setOnClickListener(this);
				convertView.setTag(holder);
			} else if (type == 2) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_user_reward_virtual, null);
				VirtualRewardHolder holder = new VirtualRewardHolder();
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_user_reward_virtual_linear);
				holder.overdueLayout = (RelativeLayout) convertView.findViewById(R.id.item_user_reward_overdue_linear);
				holder.nameView = (TextView) convertView.findViewById(R.id.item_user_reward_virtual_name);
				holder.infoView = (TextView) convertView.findViewById(R.id.item_user_reward_virtual_info);
				holder.codeView = (TextView) convertView.findViewById(R.id.item_user_reward_virtual_code);
				holder.timeView = (TextView) convertView.findViewById(R.id.item_user_reward_virtual_time);
				holder.copyImage = (ImageView) convertView.findViewById(R.id.item_user_reward_virtual_image);
				holder.itemLayout.setOnClickListener(this);
				// Only virtual rows have a copy icon, and it shares the same listener.
				holder.copyImage.setOnClickListener(this);
				convertView.setTag(holder);
			}
		}

		// Exactly one holder is fetched, chosen by type; the null checks and repeated type tests
		// below pick the binding branch.
		RewardHolder rewardHolder = null;
		KindRewardHolder kindRewardHolder = null;
		VirtualRewardHolder virtualRewardHolder = null;
		if (type == 0) {
			rewardHolder = (RewardHolder) convertView.getTag();
		} else if (type == 1) {
			kindRewardHolder = (KindRewardHolder) convertView.getTag();
		} else if (type == 2) {
			virtualRewardHolder = (VirtualRewardHolder) convertView.getTag();
		}

		if (rewardHolder != null) {
			if (type == 0) {
				UserReward userReward = (UserReward) rewards.get(position);
				// The tag here is the activity id string, not a position; onClick passes it to
				// ActionDetailActivity as "aid".
				rewardHolder.itemLayout.setTag(userReward.activityId);
				rewardHolder.nameView.setText(userReward.giftTitle);
				// The source text holds the literal characters backslash, r, backslash, n, and
				// each such sequence becomes a real line break.
				rewardHolder.infoView.setText(userReward.giftInfo.replace("\\r\\n", "\n"));
				rewardHolder.lotteryInfoView.setText(userReward.lotteryInfo.replace("\\r\\n", "\n"));
				// Each date is the first 10 characters after dashes are turned into dots, so a
				// yyyy-MM-dd prefix shows as yyyy.MM.dd; every time string must have at least 10
				// characters.
				rewardHolder.timeView.setText("有效期：" + userReward.startTime.replace("-", ".").substring(0, 10) + " - " + userReward.endTime.replace("-", ".").substring(0, 10));
				
				// A period of "1" or "2" hides the overdue overlay, "0" shows it with the overdue
				// image in its first child, and any other value hides it. Every branch sets
				// visibility because the row may be recycled.
				if(userReward.period.equals("1") || userReward.period.equals("2")){
					rewardHolder.overdueLayout.setVisibility(View.GONE);
				}else if(userReward.period.equals("0")){
					// The overlay's first child must be an ImageView when present; a missing child
					// just skips setting the image.
					ImageView over = (ImageView) rewardHolder.overdueLayout.getChildAt(0);
					if(over != null){
						over.setImageResource(R.drawable.user_reward_overdue);
					}
					rewardHolder.overdueLayout.setVisibility(View.VISIBLE);
				}else{
					rewardHolder.overdueLayout.setVisibility(View.GONE);
				}
			}
		} else if (kindRewardHolder != null) {
			if (type == 1) {
				UserKindReward userKind = (UserKindReward) rewards.get(position);
				// Kind and virtual rows tag their layout with the position, which onClick uses to
				// look up the reward for the dialog.
				kindRewardHolder.itemLayout.setTag(position);
				kindRewardHolder.nameView.setText(userKind.giftTitle);
				kindRewardHolder.userNameView.setText(userKind.postUser);
				kindRewardHolder.phoneView.setText(userKind.postPhone);
				kindRewardHolder.addressView.setText(userKind.postAddress);
				kindRewardHolder.timeView.setText("兑换期："+userKind.lotteryTime.replace("-", ".").substring(0, 10));
				// A postState of "0" hides the overlay, "1" shows it with the sent image, and any
				// other value hides it.
				if(userKind.postState.equals("0")){
					kindRewardHolder.overdueLayout.setVisibility(View.GONE);
				}else if(userKind.postState.equals("1")){
					ImageView send = (ImageView) kindRewardHolder.overdueLayout.getChildAt(0);
					if(send != null){
						send.setImageResource(R.drawable.user_reward_sended_kind);
					}
					kindRewardHolder.overdueLayout.setVisibility(View.VISIBLE);
				}else{
					kindRewardHolder.overdueLayout.setVisibility(View.GONE);
				}
			}
		} else if (virtualRewardHolder != null) {
			if (type == 2) {
				UserVirtualReward userVirtual = (UserVirtualReward) rewards.get(position);
				virtualRewardHolder.itemLayout.setTag(position);
				// The copy icon carries the code itself, so copying needs no list lookup.
				virtualRewardHolder.copyImage.setTag(userVirtual.code);
				virtualRewardHolder.nameView.setText(userVirtual.giftTile);
				virtualRewardHolder.infoView.setText(userVirtual.lotteryInfo.replace("\\r\\n", "\n"));
				virtualRewardHolder.codeView.setText(userVirtual.code);
				virtualRewardHolder.timeView.setText("有效期：" + userVirtual.startTime.replace("-", ".").substring(0, 10) + " - " + userVirtual.endTime.replace("-", ".").substring(0, 10));
				// Here only a period of "0" shows the overdue image; every other value hides the
				// overlay.
				if(userVirtual.period.equals("1")){
					virtualRewardHolder.overdueLayout.setVisibility(View.GONE);
				}else if(userVirtual.period.equals("0")){
					ImageView over = (ImageView) virtualRewardHolder.overdueLayout.getChildAt(0);
					if(over != null){
						over.setImageResource(R.drawable.user_reward_overdue);
					}
					virtualRewardHolder.overdueLayout.setVisibility(View.VISIBLE);
				}else{
					virtualRewardHolder.overdueLayout.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	private void showDialog(int type, Object o) {
		// The dialog and its views are built only once; later calls only rebind the content.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context, R.style.dialog).create();
			// Because the dialog is not cancelable, the back key and outside touches leave it
			// open; only the back button's cancel in onClick closes it.
			dialog.setCancelable(false);
			dialog.getWindow().setWindowAnimations(R.style.cenfrg_dialog_anim_style);
			// show makes the AlertDialog build its own content first; setContentView then replaces
			// that content with the reward layout, so the findViewById lookups must come after it.
			dialog.show();
			dialog.setContentView(R.layout.dialog_user_reward);

			titleView = (TextView) dialog.findViewById(R.id.market_exchange_title);
			productImage = (ImageView) dialog.findViewById(R.id.market_exchange_image);
			productName = (TextView) dialog.findViewById(R.id.market_exchange_product_name);
			wayView = (TextView) dialog.findViewById(R.id.mark_exchange_way);
			statusView = (TextView) dialog.findViewById(R.id.market_exchange_status);
			infoView = (TextView) dialog.findViewById(R.id.market_exchange_info);
			copyButton = (ImageView) dialog.findViewById(R.id.market_exchange_code_copy);
			backButton = (ImageView) dialog.findViewById(R.id.market_exchange_back);

			backButton.setOnClickListener(this);
			copyButton.setOnClickListener(this);
		}

		// Type 1 shows a kind reward with a note label and its shipping status and hides the copy
		// button. Type 2 shows the redemption code as the status and reveals the copy button,
		// tagged with that code.
		if (type == 1) {
			UserKindReward userKind = (UserKindReward) o;
			titleView.setText("兑换期：" + userKind.lotteryTime.replace("-", ".").substring(0, 10));
			ImageUtils.display(userKind.image, productImage);
			productName.setText(userKind.giftTitle);
			wayView.setText("备注：");
			if(userKind.postState.equals("0")){
				statusView.setText("已兑换");
			}else if(userKind.postState.equals("1")){
				statusView.setText("已发货");
			}
			copyButton.setVisibility(View.GONE);
			infoView.setText(userKind.giftInfo.replace("\\r\\n", "\n"));
		} else if (type == 2) {
			UserVirtualReward userVirtual = (UserVirtualReward) o;
			titleView.setText("兑换期：" + userVirtual.lotteryTime.replace("-", ".").substring(0, 10));
			ImageUtils.display(userVirtual.image, productImage);
			productName.setText(userVirtual.giftTile);
			wayView.setText("兑换码：");
			statusView.setText(userVirtual.code);
			copyButton.setVisibility(View.VISIBLE);
			copyButton.setTag(userVirtual.code);
			infoView.setText(userVirtual.giftInfo.replace("\\r\\n", "\n"));
		}

		// Shows the dialog on every call; on the first call it was already shown above so that it
		// could be built.
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Rows, the dialog buttons and the copy icon all share this listener, and each case reads
		// the tag type its view was given. The UserReward row and both copy views carry a String;
		// kind and virtual rows carry an Integer position.
		switch (v.getId()) {
		case R.id.item_user_reward_linear:
			String aid = (String) v.getTag();
			context.startActivity(new Intent(context, ActionDetailActivity.class).putExtra("aid", aid));
			break;
		case R.id.market_exchange_code_copy:
			String code = (String) v.getTag();
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Both copy paths put the code on the primary clip as plain text labelled "simple
			// text" and confirm it with a toast.
			cmb.setPrimaryClip(ClipData.newPlainText("simple text", code));
			Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.market_exchange_back:
			// dialog is non-null here, because this button exists only inside it.
			dialog.cancel();
			break;
		case R.id.item_user_reward_kind_linear:
			int kindTag = (Integer) v.getTag();
			// The position tag indexes rewards, so the list must still hold that item at the
			// moment of the click.
			showDialog(1, rewards.get(kindTag));
			break;
		case R.id.item_user_reward_virtual_linear:
			int virtualTag = (Integer) v.getTag();
			showDialog(2, rewards.get(virtualTag));
			break;
		case R.id.item_user_reward_virtual_image:
			String codeTag = (String) v.getTag();
			ClipboardManager cmbMgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmbMgr.setPrimaryClip(ClipData.newPlainText("simple text", codeTag));
			Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Caches the views of a UserReward row; the other two holders do the same for their own
	 * layouts.
	 */
	class RewardHolder {
		LinearLayout itemLayout;
		RelativeLayout overdueLayout;
		TextView nameView;
		TextView infoView;
		TextView lotteryInfoView;
		TextView timeView;
	}

	class KindRewardHolder {
		LinearLayout itemLayout;
		RelativeLayout overdueLayout;
		TextView nameView;
		TextView userNameView;
		TextView phoneView;
		TextView timeView;
		TextView addressView;
	}

	class VirtualRewardHolder {
		LinearLayout itemLayout;
		RelativeLayout overdueLayout;
		ImageView copyImage;
		TextView nameView;
		TextView infoView;
		TextView timeView;
		TextView codeView;
	}

}
