/*
 * Runs on a background thread. It downloads the notice image with a GET, sets it on the content
 * image and sends message 124 so the handler shows the popup. Any response other than 200, or an
 * exception, ends the run without a message, so the popup never appears.
 */
package com.talravo.lightapp.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talravo.lightapp.bean.NotifyItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class NotifyImageLoader implements Runnable {

    private final BaseActivity activity;
    private final Handler handler;
    private final NotifyItem item;

    NotifyImageLoader(BaseActivity parent,final  NotifyItem item,Handler handler) {
        activity = parent;
        this.item = item;
        this.handler = handler;
    }

    @Override public void run() {
        try {
            URL url = new URL(item.imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");//使用指定的请求方式
            // Only reading is limited, to 5000 ms; no connect timeout is set.
            connection.setReadTimeout(5000);//设置读取超时（单位：毫秒）
            connection.setDoInput(true);//使用 URL 连接进行输入
            int code = connection.getResponseCode();
            Log.d("SplashActivity", "code:" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null for data it cannot decode; the image is then cleared
                // and the popup is still shown.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                activity.contentImage.setImageBitmap(bitmap);
                Message msg = handler.obtainMessage();
                msg.what = 124;
                handler.sendMessage(msg);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
