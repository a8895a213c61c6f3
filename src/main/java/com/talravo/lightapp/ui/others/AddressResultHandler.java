/*
 * Receives the result of the address submission and hands it to the owning AddressManagerActivity,
 * which stores it and shows a success or error state. Only message code 121, which carries an
 * ExchanResult in obj, is handled; other codes are ignored.
 */
package com.talravo.lightapp.ui.others;

import android.os.Handler;
import android.os.Message;

import com.talravo.lightapp.bean.ExchanResult;

class AddressResultHandler extends Handler {
    final AddressManagerActivity activity;

    AddressResultHandler(AddressManagerActivity addressManagerActivity) {
        this.activity = addressManagerActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what)
        {
            case 121://发送地址提交 请求的结果
                activity.exchangeResult = ((ExchanResult) message.obj);
                System.out.println("resultCode = " + activity.exchangeResult.code);
                // Code 0 shows success with empty text, and code 1 passes the server message
                // along. Any other code stores the result but shows nothing.
                if (activity.exchangeResult.code == 0) {
                    activity.showExchangeResult(0, "");
                } else if (activity.exchangeResult.code == 1) {
                    activity.showExchangeResult(1, activity.exchangeResult.msg);
                }
                break;
            default:
                break;
        }
    }
}
