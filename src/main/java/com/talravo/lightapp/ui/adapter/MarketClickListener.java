/*
 * Handles a tap on a market cell's exchange button. A user without a phone number is sent to
 * LoginActivity; otherwise, for a cell still in stock and not yet exchanged, the user's points are
 * compared with the price captured at bind time, and when they exceed it the address screen opens
 * for result with the cell and the points as a string. Cells of type "1" also pass a type extra of
 * 1. Sold-out or already exchanged cells ignore the tap.
 */
package com.talravo.lightapp.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.ui.others.AddressManagerActivity;
import com.talravo.lightapp.ui.others.LoginActivity;

import java.io.Serializable;

class MarketClickListener implements View.OnClickListener {
    final MarketAdapter owner;
    final int position;
    /**
     * The cell's price as parsed in getView, not the user's points, which are read from
     * owner.integral at click time.
     */
    final int integral;

    MarketClickListener(MarketAdapter owner, int position, int integral) {
        this.owner = owner;
        this.position = position;
        this.integral = integral;
    }

    @Override
    public void onClick(View view) {
        // Both a null and an empty phone count as not logged in.
        if (MyApplication.userInfo.phone != null && !MyApplication.userInfo.phone.equals("")) {
            // phone不为空 && 有库存 && 并且 是未兑换
            if (!owner.cells.get(position).cellNumber.equals("0")&& owner.cells.get(position).hasexchange.equals("0")) {
                // The in-stock and not-exchanged checks here restate the outer ones, so only the
                // type and the points comparison choose the branch.
                if (owner.cells.get(position).type.equals("1")&&
                        owner.integral > integral && !owner.cells.get(position).cellNumber.equals("0")
                        && owner.cells.get(position).hasexchange.equals("0")) {

                    Intent intent = new Intent(owner.context,AddressManagerActivity.class);
                    intent.putExtra("cell_item",(Serializable) owner.cells.get(position));
                    intent.putExtra("current_interal",""+owner.integral);
                    intent.putExtra("type",1);
                    ((Activity)owner.context).startActivityForResult(intent, 1);
                }
                else if (owner.integral > integral && !owner.cells.get(position).cellNumber.equals("0")
                        && owner.cells.get(position).hasexchange.equals("0")) {
                    // 跳转到填写地址界面
                    Intent intent = new Intent(owner.context,AddressManagerActivity.class);
                    intent.putExtra("cell_item",(Serializable) owner.cells.get(position));
                    intent.putExtra("current_interal",""+owner.integral);
                    ((Activity)owner.context).startActivityForResult(intent, 1);
                }
                else {
                    // Reached when the points do not exceed the price, including when they are
                    // equal.
                    Toast.makeText(owner.context, "积分不够", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else {
            // 跳转到登入
            Intent intent = new Intent(owner.context,LoginActivity.class);
            owner.context.startActivity(intent);
        }
    }
}
