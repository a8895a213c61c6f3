/*
 * Base for the app's screens. It inflates a shared layout with a title bar (back button, title,
 * menu button, search bar, red dot), a sliding menu and a content frame. onCreate binds those
 * views and then calls the subclass's initContent to fill the content. It also offers a reusable
 * toast, a loading dialog built on first use, slide transitions on enter and exit, and a Handler
 * whose messages arrive in handleMessage. showNotifyPopup runs a timed flow: a timer fills a
 * progress dot, then a thread downloads the notice image, and a NotifyHandler shows the popup
 * below the header once the image is in.
 */
package com.talravo.lightapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.NotifyItem;
import com.talravo.lightapp.ui.widget.SlidingMenu;
import com.talravo.lightapp.util.CommonUtils;

import java.util.Timer;

/**
 *  基类-Activity
 */

public abstract class BaseActivity extends android.support.v4.app.FragmentActivity {

    /**
     * Aspect ratio of the notice image, 650 wide by 380 high; NotifyImagePreDrawListener derives
     * the image height from its width with these two values.
     */
    public static int notifyImageWidth = 650;
    public static int notifyImageHeight = 380;
    protected int designWidth = 1080;
    /**
     * Display width in pixels, read in onCreate.
     */
    protected int screenWidth;

    /**
     * Created with the activity on the thread that constructs it; it routes every message to
     * handleMessage below, so subclasses override that method instead of subclassing Handler.
     */
    public Handler handler = new BaseActivityHandler(this);
    /* -------------------------------------- start popupwindow used field ---------------------------------------------*/
    private WindowManager windowManager;

    /**
     * Bound in onCreate; NotifyHandler passes it to showAsDropDown.
     */
    RelativeLayout popupAnchor;
    /**
     * These popup fields are package-visible because NotifyHandler, the click listeners and the
     * pre-draw listener reach into them directly; each showNotifyPopup call replaces them.
     */
    PopupWindow popupWindow;
    private View popupView;
    FrameLayout hintFrame;
    ImageView contentImage;
    ImageView shadeImage;
    private LinearLayout popupContainer;
    private ImageView dotImage;
    ImageView exitButton;

    /* -------------------------------------- start common field in this layout ---------------------------------------------*/
    public ImageView firstIntoPrompt;
    /**
     * Built on the first showLoading call and reused after that; loadingMessage is the text view
     * inside it.
     */
    protected Dialog loadingDialog = null;
    protected TextView loadingMessage;
    protected TextView backButton;
    protected TextView menuButton;
    protected EditText focusEdit;

    protected TextView titleText;
    protected TextView redBallText;

    protected RelativeLayout searchLayout = null;
    protected RelativeLayout shadowsHead = null;
    /**
     * 在热门界面，搜索栏需的透明层容器
     */
    public LinearLayout searchTransContainer = null;
    /**
     * 热门界面的搜索EditText
     */
    public EditText hotSearchEdit = null;
    public int hotSearchFlag = 0;

    protected RelativeLayout titleContent;//标题头部
    /**
     * 抽屉（左右滑动）
     */
    private SlidingMenu slidingMenu;
    private RelativeLayout menuLayout;//右边菜单按钮的容器

    protected FrameLayout contentFrame;
    /**
     * One listener serves both the back and the menu button.
     */
    private View.OnClickListener clickListener = new BaseActivityClickListener(this);

    /**
     * A single Toast is kept, so a new message replaces the shown one instead of queueing behind
     * it.
     */
    private Toast toast = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, or the platform throws;
        // activity_base holds the shared header, sliding menu and content frame.
        setContentView(R.layout.activity_base);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        firstIntoPrompt = (ImageView) findViewById(R.id.cloud_first_into_prompt);
        backButton = (TextView) findViewById(R.id.base_back_btn);
        titleText = (TextView) findViewById(R.id.base_middle_title);
        menuButton = (TextView) findViewById(R.id.base_menu_btn);
        contentFrame = (FrameLayout) findViewById(R.id.content);
        //标题中间的搜索栏
        searchLayout = (RelativeLayout) findViewById(R.id.base_middle_search);
        //主页顶部搜索的透明层
        searchTransContainer = (LinearLayout) findViewById(R.id.base_search_trans_container);
        //主页顶部搜索框
        hotSearchEdit = (EditText) findViewById(R.id.base_search_hot);
        //顶部阴影带
        shadowsHead = (RelativeLayout) findViewById(R.id.base_shadows_head);
        // The recommended-activity popup drops below the header.
        popupAnchor = shadowsHead;
        //滑动菜单布局
        slidingMenu = (SlidingMenu) findViewById(R.id.base_sliding_menu);
        //搜索框的隐藏焦点
        focusEdit = (EditText) findViewById(R.id.focus_edit);
        //标题右边菜单按钮的容器
        menuLayout = (RelativeLayout) findViewById(R.id.base_menu_rl);
        //中间标题头
        titleContent = (RelativeLayout) findViewById(R.id.title_content);
        //红点提示
        redBallText = (TextView) findViewById(R.id.activity_red_ball);

        // The sliding menu gets setCanMove(false) and the hidden focus EditText before
        // initContent, so subclasses start from this state.
        slidingMenu.setCanMove(false);
        slidingMenu.setEditText(focusEdit);
        backButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);

        // initContent runs only after all shared views are bound and both listeners are set, so
        // subclasses may use any of these fields there.
        initContent();

        // Overriding the pending transition here replaces the default enter animation with a left
        // push.
        applyForwardTransition();
    }

    /**
     * 初始化view相关
     */
    public abstract void initContent();


    /**
     * @param message 处理handler
     */
    public void handleMessage(Message message) {
        // Only -9999 is handled here: the loading dialog is hidden and a network-failure toast
        // shown; any other code is ignored unless a subclass overrides this method.
        switch (message.what) {
            case -9999:
                hideLoading();
                showToast("联网失败,请稍后重试");
                break;
        }
    }



    public void applyForwardTransition() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void applyBackTransition() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    /**
     * @param str 使用Toast显示
     */
    public void showToast(String str) {
        showToastWithDuration(this, str, Toast.LENGTH_SHORT);
    }

    /**
     * @param context  上下文
     * @param str      信息
     * @param duration 显示时长
     */
    public void showToastWithDuration(Context context, String str, int duration) {
        // The context only matters on the first call, when the Toast is made; later calls just
        // change the text and duration of that same Toast.
        if (toast == null) {
            toast = Toast.makeText(context, str, duration);
        } else {
            toast.setText(str);
            toast.setDuration(duration);
        }
        toast.show();
    }


    /**
     * 返回键关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed: it closes the screen with the back slide and returns
        // true; any other key returns false without calling the superclass.
        boolean eat = false;
        switch (keyCode) {
            //点击返回
            case KeyEvent.KEYCODE_BACK:
                exitWithAnimation();
                eat = true;
                break;
        }
        return eat;
    }

    protected void exitWithAnimation() {
        // overridePendingTransition has to follow finish to set the animation for this exit.
        finish();
        applyBackTransition();
    }

    /**
     * Empty hook run when the title's menu button is tapped; subclasses override it.
     */
    protected void onMenuClicked() {
    }

    public void setTitleText(String titleStr) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(titleStr);
    }

    public void setBackButton(int iconID, String buttonText) {
        // The icon goes first because it clears the text; a non-empty text then replaces it and
        // drops any compound drawables, while the icon set as background stays. With iconID 0 and
        // an empty text nothing changes.
        setBackButtonIcon(iconID, buttonText);

        if (!TextUtils.isEmpty(buttonText)) {
            backButton.setCompoundDrawables(null, null, null, null);
            backButton.setText(buttonText);
        }
    }


    public void setMenuButtonWithWidth( int iconID, String buttonText, int witdthFontNum ){
        // The container width is the icon width plus text size times the number of characters plus
        // 8dp; e.g. a 60px icon, 48px text and 2 characters give 60 + 96 + dipToPx(8). A zero
        // iconID, or an NPE while reading the icon, counts the icon as 0.
        int drawableWidth = 0;
        float menuTitleTextSizeFont = getResources().getDimension(R.dimen.base_title_text_size);

        if ( iconID != 0) {
            try{
                drawableWidth = this.getResources().getDrawable(iconID).getMinimumWidth();
            }catch (NullPointerException exception){
                drawableWidth = 0;
                exception.printStackTrace();
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        params.width = drawableWidth + ((int)(menuTitleTextSizeFont * witdthFontNum) + CommonUtils.dipToPx(this, 8.0f));
        menuLayout.setLayoutParams(params);

        setMenuButton(iconID,buttonText);
    }

    public void setMenuButton(int iconID, String buttonText) {
        // Icon with text: the icon is drawn left of the text at its minimum size. Icon without
        // text: the text is cleared and the icon becomes the background. No icon: only a non-empty
        // text is applied, and an empty one leaves the button as it was.
        if (iconID != 0) {
            if (!TextUtils.isEmpty(buttonText)) {
                menuButton.setText(buttonText);
                Drawable drawable = getResources().getDrawable(iconID);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                menuButton.setCompoundDrawables(drawable, null, null, null);
            } else {
                menuButton.setText("");
                menuButton.setBackgroundResource(iconID);
            }
        } else {
            if (!TextUtils.isEmpty(buttonText)) {
                menuButton.setText(buttonText);
            }
        }
    }

    public void setBackButtonIcon(int iconID, String text) {
        // Only acts for a non-zero icon, replacing the text with the icon as background.
        if (iconID != 0) {
            backButton.setText("");
            backButton.setBackgroundResource(iconID);
        }
    }

    /**
     * @param message 显示加载框信息
     */
    public void showLoading(String message) {
        // The dialog is built once, cancelable with back, with a transparent window so only the
        // dialog layout shows; later calls just change the message. Any exception is swallowed, so
        // the call never throws and a failure shows nothing.
        try {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this, R.style.progress_dialog);
                loadingDialog.setContentView(R.layout.dialog);

                loadingDialog.setCancelable(true);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingMessage = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
            }
            loadingMessage.setText(message);
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    public void hideLoading() {
        // Does nothing if showLoading never built the dialog; exceptions are swallowed.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.c.a.b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.c.a.b_2.a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by NotifyHandler, which raises its level on the handler's thread, and
     * NotifyProgressTask, which reads it on the timer thread to decide when to start the image
     * load.
     */
    ClipDrawable progressDrawable;

    /* ------------------------------------ start popupwindow used -----------------------------------*/
    public void showNotifyPopup( final NotifyItem item,final String source) {

        // Each call inflates a fresh popup view and rebinds the fields, so only the latest popup
        // is reachable through them.
        popupView = LayoutInflater.from(this).inflate(R.layout.hint_activity_dialog_view, null);

        dotImage = (ImageView) popupView.findViewById(R.id.hint_activity_dot_view);

        contentImage = (ImageView) popupView.findViewById(R.id.hint_activity_content_image);

        shadeImage = (ImageView) popupView.findViewById(R.id.hint_activity_shade_bg);

        popupContainer = (LinearLayout) popupView.findViewById(R.id.hint_activity_container);

        exitButton = (ImageView) popupView.findViewById(R.id.hint_activity_exit_btn);

        hintFrame = (FrameLayout) popupView.findViewById(R.id.hint_framelayout);

        windowManager = getWindowManager();

        // The image size is set from the frame's measured width just before the first draw.
        hintFrame.getViewTreeObserver().addOnPreDrawListener(new NotifyImagePreDrawListener(this));

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setFocusable(true);
        popupWindow.update();
        // The background drawable goes with setOutsideTouchable so touches outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The shade fades from transparent to 0.7 alpha over 500 ms and stays there.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.7f);
        alphaAnimation.setDuration(500L);
        alphaAnimation.setFillAfter(true);
        shadeImage.startAnimation(alphaAnimation);

        //以下几行实现进度条进度，进度走满后再加载图片
        progressDrawable = (ClipDrawable) dotImage.getDrawable();

        // This local handler shadows the field; it is created on the calling thread and receives
        // both the progress ticks (123) and the image-ready message (124).
        final Handler handler = new NotifyHandler(this,item,source);

        // The loader thread is built now, but NotifyProgressTask starts it only once the progress
        // dot is full.
        Thread imagethread = new Thread(new NotifyImageLoader(this, item, handler));

        final Timer timer = new Timer();//实例化Timer类
        // After 1200 ms the task ticks every 15 ms. Each tick adds 333 to the level, so from 0 it
        // takes 31 ticks (31 × 333 = 10323 ≥ 10000), about 465 ms, before the download starts.
        timer.schedule(new NotifyProgressTask(this, handler,timer, imagethread), 1200L, 15L);
    }
}
