/*
 * Runs a one-time intro screen. On a repeat launch with the back flag set it forwards to
 * SplashActivity. Otherwise it marks the intro as seen, fills eight icon slots from the saved or
 * installed app lists, and bobs a hint image until the user swipes up. Touches on the root layout
 * go through onTouch into the GestureDetector, and its onFling callback plays the exit: icons and
 * clouds slide off, the monkey flies up via startMonkeyAnimation, the title and a second image
 * fade in, and a message with what 1 goes to the EntryHandler. swipeEnabled makes that exit run
 * only once, and onPause hides the icons and finishes the activity.
 */
package com.talravo.lightapp.ui.entry;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.AppInfo;
import com.talravo.lightapp.data.SettingsHolder;
import com.talravo.lightapp.util.AppListLoader;

import java.util.ArrayList;

public class EntryActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener {

    private RelativeLayout rootLayout;
    private ImageView animImage;
    private ImageView titleText;
    private ImageView manmanImage;
    ImageView image01, image02, image03, image04, image05, image06, image07, image08;
    ImageView intoImage;
    ImageView intoManman;

    private ImageView cloudImg01, cloudImg02, cloudImg03, cloudImg04;
    private ImageView cloudApp01, cloudApp02, cloudApp03, cloudApp04, cloudApp05, cloudApp06;
    private ImageView monkeyImage;
    private ImageView monkeyOutImage;
    private Handler handler;
    private TranslateAnimation slideAnim;
    private ImageView titleLeft;
    private ImageView titleRight;
    private float navBarHeight;
    private AlphaAnimation titleFadeAnim;

    /**
     * Built with this activity as its OnGestureListener, so the events onTouch feeds it lead to
     * the onFling below.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);
    private TranslateAnimation bobAnim;
    /**
     * Minimum vertical travel in pixels between the down and up events of a fling for it to count
     * as a swipe.
     */
    private int swipeDistance = 110;
    /**
     * Cleared once the exit animation starts, so a second upward fling does not replay it.
     */
    private boolean swipeEnabled = true;
    /**
     * Filled from the display metrics in onCreate; onFling uses it as the right screen edge and
     * the height as the vertical slide distance.
     */
    private int screenWidth = 0;

    private int screenHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // An empty stored value means the intro has not run; initViews writes a non-empty value,
        // so only the first launch sees it empty.
        String value = SettingsHolder.instance.getString("key_frist", "");
        boolean isFrist = TextUtils.isEmpty(value);
        // A repeat launch skips the intro only when first_anim_back is also true; otherwise the
        // intro layout is shown again.
        if (!isFrist && SettingsHolder.instance.getBoolean("first_anim_back", false)) {
            startActivity(new Intent(this, SplashActivity.class));
            // finish() ends this activity so it is not left on the back stack behind the splash
            // screen.
            finish();
        } else {
            setContentView(R.layout.activity_entry);

            //获取屏幕宽度
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            screenWidth = dm.widthPixels;

            screenHeight = dm.heightPixels;

            monkeyOutImage = (ImageView) findViewById(R.id.first_img_monkey_out);
            intoImage = (ImageView) findViewById(R.id.first_anim_into);
            rootLayout = (RelativeLayout) findViewById(R.id.first_relative);
            // Only the root layout gets a touch listener, and its events are what drive gesture
            // detection.
            rootLayout.setOnTouchListener(this);

            initViews();

        }
    }

    //初始化UI
    private void initViews() {

        // Storing any non-empty value here makes the check in onCreate treat the intro as already
        // run on the next launch.
        SettingsHolder.instance.putString("key_frist", "1.2.3");

        image01 = (ImageView) findViewById(R.id.image01);
        image02 = (ImageView) findViewById(R.id.image02);
        image03 = (ImageView) findViewById(R.id.image03);
        image04 = (ImageView) findViewById(R.id.image04);
        image05 = (ImageView) findViewById(R.id.image05);
        image06 = (ImageView) findViewById(R.id.image06);
        image07 = (ImageView) findViewById(R.id.image07);
        image08 = (ImageView) findViewById(R.id.image08);

        AppListLoader loader = new AppListLoader();

        ArrayList<AppInfo> list = loader.getSavedApps(this);
        AppListLoader loader2 = new AppListLoader();
        ArrayList<AppInfo> list2 = loader2.getAllApps(this);

        // Saved apps win when there are at least eight; otherwise all apps are used if there are
        // eight or more. With fewer in both lists the slots keep whatever the layout gave them,
        // and only the first eight entries are ever shown.
        if (list != null && list.size() >= 8) {
            image01.setImageDrawable(list.get(0).icon);
            image02.setImageDrawable(list.get(1).icon);
            image03.setImageDrawable(list.get(2).icon);
            image04.setImageDrawable(list.get(3).icon);
            image05.setImageDrawable(list.get(4).icon);
            image06.setImageDrawable(list.get(5).icon);
            image07.setImageDrawable(list.get(6).icon);
            image08.setImageDrawable(list.get(7).icon);

        } else if (list2 != null && list2.size() >= 8) {
            image01.setImageDrawable(list2.get(0).icon);
            image02.setImageDrawable(list2.get(1).icon);
            image03.setImageDrawable(list2.get(2).icon);
            image04.setImageDrawable(list2.get(3).icon);
            image05.setImageDrawable(list2.get(4).icon);
            image06.setImageDrawable(list2.get(5).icon);
            image07.setImageDrawable(list2.get(6).icon);
            image08.setImageDrawable(list2.get(7).icon);

        }

        cloudImg01 = (ImageView) findViewById(R.id.cloud_img01);
        cloudImg02 = (ImageView) findViewById(R.id.cloud_img02);
        cloudImg03 = (ImageView) findViewById(R.id.cloud_img03);
        cloudImg04 = (ImageView) findViewById(R.id.cloud_img04);

        cloudApp01 = (ImageView) findViewById(R.id.cloud_app01);
        cloudApp02 = (ImageView) findViewById(R.id.cloud_app02);
        cloudApp03 = (ImageView) findViewById(R.id.cloud_app03);
        cloudApp04 = (ImageView) findViewById(R.id.cloud_app04);
        cloudApp05 = (ImageView) findViewById(R.id.cloud_app05);
        cloudApp06 = (ImageView) findViewById(R.id.cloud_app06);

        animImage = (ImageView) findViewById(R.id.first_anim_img);

        monkeyImage = (ImageView) findViewById(R.id.first_anim_monkey);

        manmanImage = (ImageView) findViewById(R.id.first_img_manman);
        titleLeft = (ImageView) findViewById(R.id.entry_anim_title_left);
        titleRight = (ImageView) findViewById(R.id.entry_anim_title_right);
        titleText = (ImageView) findViewById(R.id.first_text_title);

        intoManman = (ImageView) findViewById(R.id.first_into_manman);

        // Depends on intoImage, which onCreate binds before calling initViews.
        startBobAnimation();

        // onFling sends its message through this handler.
        handler = new EntryHandler(this);

    }

    private void startBobAnimation() {
        // Repeats forever in REVERSE mode, so the image bobs between its place and 50 px below
        // every 300 ms.
        bobAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 50.0f);
        bobAnim.setInterpolator(new LinearInterpolator());
        bobAnim.setDuration(300);
        bobAnim.setRepeatCount(Animation.INFINITE);
        bobAnim.setRepeatMode(Animation.REVERSE);

        intoImage.startAnimation(bobAnim);
    }

    /**
     * Translates a view horizontally by distance pixels from its laid-out place; fill-after holds
     * it at the end point because the view's real position never changes. slideAnim keeps only the
     * latest one.
     */
    private void slideX(View who, int distance, long duration) {
        slideAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, distance, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        slideAnim.setInterpolator(new LinearInterpolator());
        slideAnim.setDuration(duration);
        slideAnim.setFillAfter(true);
        who.startAnimation(slideAnim);
    }

    /**
     * Vertical counterpart of slideX, using a local animation instead of a shared field.
     */
    private void slideY(View who, int distance, long duration) {
        TranslateAnimation sliceAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                distance);
        sliceAnim.setInterpolator(new LinearInterpolator());
        sliceAnim.setDuration(duration);
        sliceAnim.setFillAfter(true);
        who.startAnimation(sliceAnim);
    }

    /**
     * Sends the monkey image upward along a path derived from its screen height relative to the
     * title, while it shrinks, turns and fades a little.
     */
    private void startMonkeyAnimation() {
        monkeyImage.setVisibility(View.INVISIBLE);

        Resources res = getResources();
        int resId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        int navigationBarHeightResourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");

        // The height is read only when the platform reports a navigation bar; getIdentifier
        // returns 0 for a name it cannot find, which skips the lookup.
        if (navigationBarHeightResourceId > 0 && resId > 0 && res.getBoolean(resId)) {

            Log.d("kai test", getResources().getDimensionPixelSize(navigationBarHeightResourceId) + "");
            Log.d("kai test获取高度", getResources().getDimensionPixelSize(navigationBarHeightResourceId) + "");
            navBarHeight = getResources().getDimensionPixelSize(navigationBarHeightResourceId);
        }

        int[] monkeyArr = getScreenPosition(monkeyImage);
        // Index 1 of each array is the on-screen y coordinate, which is all the flight path uses.
        int[] manArr = getScreenPosition(titleText);

        // 通过猴子的原有位置与目标位置的y轴距离可以决定猴子飞出去的路线
        float monkeyToManDistance = monkeyArr[1] - manArr[1] * 4.5f;

        // The upward travel is the monkey's y minus 4.5 times the title's y; for example, a monkey
        // at 1200 and a title at 200 give 1200 - 900 = 300, so tA moves it 300 px up, while a
        // larger title y makes the value negative and sends it down. Passing true makes every
        // child share the DecelerateInterpolator set on the set below.
        AnimationSet as = new AnimationSet(true);

        // 设置猴子移动的动画
        TranslateAnimation tA = new TranslateAnimation(0.0f, 0.0f, 0.0f, -monkeyToManDistance);
        // The move ends after 200 ms, and the other parts all start at that offset, so the monkey
        // first flies and then shrinks, fades and spins.
        tA.setDuration(200);

        AlphaAnimation la = new AlphaAnimation(1f, 0.9f);
        la.setDuration(700);
        la.setStartOffset(200);

        // 设置猴子缩小的动画
        ScaleAnimation sA = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Shrinks to a tenth about its centre in 580 ms, then the one reversed repeat grows it
        // back, ending near 1360 ms.
        sA.setDuration(580);
        sA.setRepeatCount(1);
        sA.setRepeatMode(Animation.REVERSE);
        sA.setStartOffset(200);

        // 设置猴子自旋的动画
        RotateAnimation rA = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -1.1f);
        // The pivot is at half the width and -1.1 times the height, above the view, so the full
        // turn swings the monkey around a point over its head from 200 to 1600 ms.
        rA.setDuration(1400);
        rA.setStartOffset(200);

        as.addAnimation(tA);
        as.addAnimation(la);
        as.addAnimation(sA);
        as.addAnimation(rA);

        // Keeps the last frame in place once the longest child ends, instead of snapping back.
        as.setFillAfter(true);
        as.setInterpolator(new DecelerateInterpolator());

        monkeyImage.startAnimation(as);

        // EntryAnimationListener receives this set's start, repeat and end callbacks.
        as.setAnimationListener(new EntryAnimationListener(this));

    }

    /**
     * Returns the view's top-left corner in screen pixels as {x, y}.
     */
    private int[] getScreenPosition(View view) {
        int[] arr = new int[2];
        view.getLocationOnScreen(arr);
        int x = arr[0];
        int y = arr[1];
        return arr;
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent from, MotionEvent to, float x, float y) {
        if (swipeEnabled) {
            // An upward swipe starts lower on screen, so from.y minus to.y is positive; for
            // example, 800 to 650 gives 150, which passes the 110 px threshold.
            if (from.getY() - to.getY() > swipeDistance) {
                // The message with what 1 is queued to the EntryHandler.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);

                monkeyImage.setBackgroundResource(R.drawable.first_img_monkey_normal);
                monkeyOutImage.setVisibility(View.GONE);

                // 滑动图片
                slideX(image01, -(getScreenPosition(image01)[0] + image01.getWidth()), 1000);
                // Left-moving icons translate by minus (screen x plus width), which puts their
                // left edge at minus their width, just past the left edge; right-moving ones move
                // the same kind of distance to the right.
                slideX(image05, -(getScreenPosition(image05)[0] + image05.getWidth()), 1000);
                slideX(image06, -(getScreenPosition(image06)[0] + image06.getWidth()), 1000);
                slideX(image07, -(getScreenPosition(image07)[0] + image07.getWidth()), 1000);
                slideX(image02, (getScreenPosition(image02)[0] + image02.getWidth()), 1000);
                slideX(image03, (getScreenPosition(image03)[0] + image03.getWidth()), 1000);
                slideX(image04, (getScreenPosition(image04)[0] + image04.getWidth()), 1000);
                slideX(image08, (getScreenPosition(image08)[0] + image08.getWidth()), 1000);

                slideX(titleLeft, -(getScreenPosition(titleLeft)[0] + titleLeft.getWidth()), 1000);

                // 滑动cloud
                slideX(cloudApp04, -(getScreenPosition(cloudApp04)[0] - screenWidth + cloudApp04.getWidth()), 2000);
                // For cloudApp04 to 06 the distance is screenWidth minus x minus width, moving
                // each right until its right edge meets the screen edge; for example, width 1080,
                // x 600 and view width 200 give 280, so the right edge goes from 800 to 1080.
                slideX(cloudApp05, -(getScreenPosition(cloudApp05)[0] - screenWidth + cloudApp05.getWidth()), 2000);
                slideX(cloudApp06, -(getScreenPosition(cloudApp06)[0] - screenWidth + cloudApp06.getWidth()), 2000);

                // These three move left by their own x, bringing their left edge to the screen's
                // left edge.
                slideX(cloudApp01, -(getScreenPosition(cloudApp01)[0]), 2000);
                slideX(cloudApp02, -(getScreenPosition(cloudApp02)[0]), 2000);
                slideX(cloudApp03, -(getScreenPosition(cloudApp03)[0]), 2000);

                slideX(titleRight, (getScreenPosition(titleRight)[0] + titleRight.getWidth()), 1000);

                // 滑动下层
                slideY(animImage, screenHeight, 1500);
                // 滑动上层
                slideY(cloudImg01, screenHeight / 2, 1500);
                // The cloud images move half a screen height in the same 1500 ms that animImage
                // takes for a full one, so the two layers move at different speeds.
                slideY(cloudImg02, screenHeight / 2, 1500);
                slideY(cloudImg03, screenHeight / 2, 1500);
                slideY(cloudImg04, screenHeight / 2, 1500);

                // The monkey and the title have not been animated yet, so the positions this reads
                // are their laid-out ones.
                startMonkeyAnimation();

                AlphaAnimation appearAnim = new AlphaAnimation(0, 1);
                appearAnim.setFillAfter(true);
                appearAnim.setDuration(4200);

                manmanImage.setBackgroundResource(R.drawable.first_img_manman);
                manmanImage.startAnimation(appearAnim);

                titleFadeAnim = new AlphaAnimation(0f, 1.5f);
                titleFadeAnim.setFillAfter(true);
                titleFadeAnim.setDuration(5000);
                titleText.startAnimation(titleFadeAnim);

                // From here on onFling ignores every fling, so the exit runs once.
                swipeEnabled = false;

            } else if (to.getY() - from.getY() > swipeDistance) {
                swipeEnabled = true;
            }
        }

        // Returns true for every fling, whether or not it triggered anything.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent from, float scrollX, float scrollY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent from) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent from) {
        // Every event goes to the detector, and returning true keeps the move and up events coming
        // after the down, which a fling needs.
        gestureDetector.onTouchEvent(from);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides the icons and finishes the activity, so the intro is never
        // resumed.
        image01.setVisibility(View.GONE);
        image02.setVisibility(View.GONE);
        image03.setVisibility(View.GONE);
        image04.setVisibility(View.GONE);
        image05.setVisibility(View.GONE);
        image06.setVisibility(View.GONE);
        image07.setVisibility(View.GONE);
        image08.setVisibility(View.GONE);
        finish();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
