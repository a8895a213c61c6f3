/*
 * Builds the points-market grid cells and decides each cell's exchange button. getView reuses a
 * MarketViewHolder per row, registers a MarketPreDrawListener that sizes the image from the screen
 * width before drawing, binds image, title, stock and price, then labels the button from the
 * cell's state and the user's points held in integral. Each bind attaches a fresh
 * MarketClickListener carrying the position and that cell's price, and the listener reads cells,
 * integral and context back from this adapter. setCells and setIntegral must be called before the
 * list binds for the labels to match the current user.
 */
package com.talravo.lightapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.MarketCell;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;

public class MarketAdapter extends BaseAdapter {
    Context context;
    /**
     * Design size of the cell image; MarketPreDrawListener keeps this width-to-height ratio, so
     * equal values give a square image.
     */
    public static int designWidth = 400;
    public static int designHeight = 400;
    ArrayList<MarketCell> cells = new ArrayList<MarketCell>();
    /**
     * The user's current points, compared with each cell's needIntegral to choose the button
     * label.
     */
    int integral = 0;
    public Handler handler;
    WindowManager windowManager;

    public MarketAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return cells != null ? cells.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return cells != null ? cells.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        MarketViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.market_item, null);
            holder = new MarketViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_market_img);
            holder.name = (TextView) convertView.findViewById(R.id.item_market_name);
            holder.count = (TextView) convertView.findViewById(R.id.item_market_count);
            holder.credit = (TextView) convertView
                    .findViewById(R.id.item_market_credit_money);
            holder.exchangeButton = (TextView) convertView
                    .findViewById(R.id.item_market_confirm_);

            holder.frame = (FrameLayout) convertView.findViewById(R.id.market_framelayout);
            convertView.setTag(holder);
        }

        holder = (MarketViewHolder) convertView.getTag();
        if (holder != null) {
            Activity activity = (Activity) context;
            // Kept on the adapter because MarketPreDrawListener reads the screen width from it;
            // the context must be an Activity or this cast throws.
            windowManager = activity.getWindowManager();
            holder.frame.getViewTreeObserver().addOnPreDrawListener(
                    new MarketPreDrawListener(this,holder));

            ImageUtils.display(cells.get(i).showImg, holder.image);
            holder.name.setText(cells.get(i).title);

            // The shown quantity comes from stockNumber, while the sold-out checks below use
            // cellNumber.
            holder.count.setText("数量: " + cells.get(i).stockNumber);

            holder.credit.setText(cells.get(i).needIntegral);

            // needIntegral must parse as an integer, or Integer.valueOf throws
            // NumberFormatException during binding.
            final int intercity = Integer.valueOf(cells.get(i).needIntegral);
            // 已兑换
            if (!cells.get(i).hasexchange.equals("0")) {
                holder.exchangeButton.setText("已兑换");
                holder.exchangeButton.setClickable(false);
                holder.exchangeButton.setBackgroundResource(R.drawable.shape_market_btn_no_bg);
            }
            // 未兑换
            else {
                // A cell with id "2" gets the draw label whatever the user's points or the stock.
                if (cells.get(i).id.equals("2")) {
                    holder.exchangeButton.setText("抽奖");
                    holder.exchangeButton.setBackgroundResource(R.drawable.shape_market_btn_bg);
                }
                else {
                    // The comparison is strict: with 100 points and a price of 100 the cell falls
                    // through and, if cellNumber is not "0", shows the not-enough-points label.
                    if (integral > intercity && !cells.get(i).id.equals("2")
                            && !cells.get(i).cellNumber.equals("0")) {
                        holder.exchangeButton.setText("立即兑换");
                        holder.exchangeButton.setBackgroundResource(R.drawable.shape_market_btn_bg);
                    }
                    // 补货中
                    else if (cells.get(i).cellNumber.equals("0")) {
                        holder.exchangeButton.setText("补货中");
                        holder.exchangeButton.setClickable(false);
                        holder.exchangeButton.setBackgroundResource(R.drawable.shape_market_btn_no_bg);
                    }
                    // 积分不够
                    else {
                        holder.exchangeButton.setText("积分不够");
                        holder.exchangeButton.setClickable(false);
                        holder.exchangeButton.setBackgroundResource(R.drawable.shape_market_btn_bg);
                    }
                }
            }
            holder.exchangeButton.setOnClickListener(new MarketClickListener(this,i,intercity));
        }
        return convertView;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCells(ArrayList<MarketCell> cells) {
        this.cells = cells;
    }

    /**
     * Parses the points string; a non-numeric value throws NumberFormatException.
     */
    public void setIntegral(String integral) {
        this.integral = Integer.valueOf(integral);
    }

    class MarketViewHolder {
        ImageView image;
        TextView name, count, credit, exchangeButton;
        FrameLayout frame;
    }
}
