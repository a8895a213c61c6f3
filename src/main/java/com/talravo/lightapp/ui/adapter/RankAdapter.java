/*
 * Builds the ranking list rows and handles adding or opening an app. getView binds the icon, name,
 * score image, description and an add-or-open button whose label follows AppCache.isInstalled, and
 * shows a corner badge or a plain rank number depending on rankType. Taps on the icon or button go
 * through onClick, which remembers the tapped view and posts the position to a RankHandler; the
 * handler then calls back into addApp or openPlayer on its own thread. addApp relies on
 * clickedView still being the tapped add button, so the relabel and the fly animation land on the
 * right view.
 */
package com.talravo.lightapp.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.config.StartupDataHelper;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.util.FlyAnimator;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter implements OnClickListener {
	private ArrayList<LightApp>  apps = new ArrayList<LightApp>();
	private Handler handler;
    Activity activity;
    /**
     * Chooses the rank marker: 1 gives the first three rows numbered corner badges, 10 hides both
     * markers, and any other value shows the plain rank number.
     */
    private int rankType = 0;
    /**
     * The last view tapped; addApp uses it as the button to relabel and as the start of the fly
     * animation.
     */
    private View clickedView;

	public RankAdapter(Activity activity) {
		handler = new RankHandler(this);
        this.activity = activity;
	}

    public void setRankType(int type) {
        this.rankType = type;
    }

	public void setApps(ArrayList<LightApp> apps) {
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		RankViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.lightapp_rank_view, null);
			holder = new RankViewHolder();
            holder.corner = (TextView)view.findViewById(R.id.rank_corner);
			holder.icon = (ImageView) view.findViewById(R.id.lightapp_icon);
			holder.name = (TextView) view.findViewById(R.id.lightapp_name);
            holder.topNum = (TextView) view.findViewById(R.id.rank_top_num);
            holder.score = (ImageView) view.findViewById(R.id.lightapp_score);
            holder.addButton = (Button) view.findViewById(R.id.lightapp_add);
            holder.description = (TextView) view.findViewById(R.id.lightapp_des);
            holder.bottomLine = view.findViewById(R.id.lightapp_bottom_line);
			view.setTag(holder);
		}
		else {
			holder = (RankViewHolder) view.getTag();
		}

		LightApp app = apps.get(position);
		// Tags and listeners are set on every bind so a recycled row reports its current position.
		holder.icon.setTag(position);
		holder.icon.setOnClickListener(this);
		ImageUtils.display(app.appIcon, holder.icon);

		holder.bottomLine.setVisibility(View.INVISIBLE);
        if (AppCache.isInstalled(app.appId)) {
            holder.addButton.setText("打开");
            ImageUtils.setButtonStyle(true, holder.addButton);
        }
        else {
            holder.addButton.setText("添加");
            ImageUtils.setButtonStyle(false, holder.addButton);
        }

        // E.g. with rankType 1, position 0 gets superscript1 with the text "1", while position 3
        // falls to the last branch and shows "4" in topNum.
        if (rankType == 1 && position < 3) {
            holder.topNum.setVisibility(View.INVISIBLE);
            holder.corner.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.corner.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.superscript1));
            }
            else if (position == 1) {
                holder.corner.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.superscript2));
            }
            else if (position == 2) {
                holder.corner.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.superscript3));
            }
            holder.corner.setText(""+(position+1));
        } else if (rankType == 10) {
            holder.corner.setVisibility(View.GONE);
            holder.topNum.setVisibility(View.GONE);
        }
        else {
            holder.corner.setVisibility(View.INVISIBLE);
            holder.topNum.setVisibility(View.VISIBLE);
            holder.topNum.setText(""+(position+1));
        }

		holder.name.setText(app.appName);
        // app.scores indexes rateIcons directly, so it must lie within that array's bounds.
        holder.score.setImageResource(StartupDataHelper.rateIcons[app.scores]);
		holder.addButton.setTag(position);
		holder.addButton.setOnClickListener(this);
        holder.description.setText(app.intro);
		return view;
	}

	@Override
	public void onClick(View view) {
        clickedView = view;
		if (null != handler) {
			int position = (Integer)view.getTag();
			// Message.obtain sets what to 1 with the position in arg1; the icon check below
			// changes it to 2, which makes RankHandler open the player instead of adding.
			Message msg = Message.obtain(handler, 1, position, 0);
			if (view.getId() == R.id.lightapp_add) {
				msg.what = 1;
			}
			else if (view.getId() == R.id.lightapp_icon) {
				msg.what = 2;
			}

			msg.sendToTarget();
		}
	}

	class RankViewHolder {
		ImageView icon;
        ImageView score;
		TextView name;
        TextView topNum;
        TextView corner;
        TextView description;
		Button addButton;
		View bottomLine;
	}

    /**
     * Three outcomes: an empty appId shows a failure toast, an installed app opens in the player,
     * and otherwise the button becomes an open button, the app is saved through ShortcutHelper and
     * the fly animation starts from the tapped view.
     */
    final void addApp(int position) {
        if (TextUtils.isEmpty(apps.get(position).appId)) {
            Toast.makeText(activity, "添加失败，无法获得AppId!", Toast.LENGTH_SHORT).show();
        }
        else if (AppCache.isInstalled(apps.get(position).appId)) {
            openPlayer(position);
        }
        else {
            markAsOpened(clickedView);
            addToFavorites(position);
            FlyAnimator.startFly(1, clickedView, handler);
        }
    }

    private void addToFavorites(final int position) {
        // RankAddCallback receives the completion and shows the added confirmation.
        ShortcutHelper.saveAppAndRun(1, apps.get(position), new RankAddCallback(this));
    }

    /**
     * Launches LightAppPlayer with the app as an extra and "rank" as its play source.
     */
    final void openPlayer(int position) {
        Intent intent = new Intent(activity, LightAppPlayer.class);
        intent.putExtra("app", apps.get(position));
        intent.putExtra("play_from", "rank");
        activity.startActivity(intent);
    }

    private void markAsOpened(View view) {
        // The cast holds for the add button, which is a Button and so a TextView.
        TextView v = (TextView)view;
        v.setText("打开");
        ImageUtils.setButtonStyle(true, v);
    }
}
