/*
 * Shows one Subject passed in the launching intent: a header with its intro, a banner scaled to
 * the screen width and a type icon, followed by a list of its LightApp entries. initContent builds
 * the views and binds the list adapter to lightApps; those views must exist before onCreate calls
 * bindHeader. onCreate then reads the subject, fills the header and posts message 500, whose
 * handling copies the subject's apps into lightApps half a second later. Tapping a row opens
 * LightAppPlayer for that app.
 */
package com.talravo.lightapp.ui.subject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.Subject;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.adapter.RankAdapter;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;

public class ColumnActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private Subject subject;
    private int pageSize;
    private ListView listView;
    private ImageView bannerImage;
    private ImageView typeImage;
    private TextView introText;
    private RankAdapter columnAdapter;
    private ArrayList<LightApp> lightApps;
    private WindowManager windowManager2;
    
    public ColumnActivity() {
        this.subject = null;
        this.pageSize = 20;
        this.lightApps = new ArrayList<LightApp>();
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.searchLayout.setVisibility(View.GONE);
        this.titleText.setVisibility(View.VISIBLE);
        this.menuButton.setVisibility(View.INVISIBLE);
        this.setBackButton(R.drawable.player_back_selector, null);
        // A missing extra gives null, and the activity then finishes without binding anything or
        // posting message 500.
        this.subject = (Subject)this.getIntent().getSerializableExtra("_key_subject_");
        if (this.subject == null) {
            this.finish();
        }
        else {
            this.setTitleText(this.subject.title);
            this.windowManager2 = this.getWindowManager();
            this.bindHeader();
            // The list stays empty until handleMessage receives code 500, 500 ms from now.
            this.handler.sendEmptyMessageDelayed(500, 500L);
        }
    }
    
    @Override
    public void initContent() {
        final LayoutInflater layoutInflater = this.getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.activity_column, null);
        this.introText = (TextView)view.findViewById(R.id.column_info);
        this.listView = (ListView)view.findViewById(R.id.cloumn_listview);
        this.bannerImage = (ImageView)view.findViewById(R.id.column_banner);
        this.typeImage = (ImageView)view.findViewById(R.id.column_type_title);
        this.columnAdapter = new RankAdapter(this);
        this.columnAdapter.setRankType(10);
        this.columnAdapter.setApps(this.lightApps);
        this.listView.setAdapter(this.columnAdapter);
        this.listView.setOnItemClickListener(this);
        this.contentFrame.addView(view);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        com.c.a.b_2.a("ColumnActivity");
    }
    
    @Override
    protected void onPause() {
        com.c.a.b_2.b("ColumnActivity");
        super.onPause();
    }
    
    private void bindHeader() {
        this.introText.setText(this.subject.intro);
        // Uses the full display width, and the banner keeps a 720:240 ratio: a screen 1080 px wide
        // gives 1080 * 240 / 720 = 360 px of height, and integer division drops any fraction.
        final int width = this.windowManager2.getDefaultDisplay().getWidth();
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.bannerImage.getLayoutParams();
        lp.width = width;
        lp.height = width * 240 / 720;
        this.bannerImage.setLayoutParams(lp);
        ImageUtils.display(this.subject.image, this.bannerImage);
        // info is split into fields at each '#', and only the first field picks the icon. For
        // example, "2#abc" selects cloumn_youxi, while an empty info or any first field other than
        // 1, 2 or 3 leaves typeImage unchanged.
        if (!TextUtils.isEmpty(this.subject.info)) {
            final String aa = this.subject.info;
            final String[] aaaa = aa.split("#");
            if (aaaa[0].equals("1")) {
                this.typeImage.setImageResource(R.drawable.cloumn_shenghuo);
            }
            else if (aaaa[0].equals("2")) {
                this.typeImage.setImageResource(R.drawable.cloumn_youxi);
            }
            else if (aaaa[0].equals("3")) {
                this.typeImage.setImageResource(R.drawable.cloumn_xiuxian);
            }
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 500: {
                // Refills the same list object that initContent passed to the adapter. Clearing
                // first keeps a repeated message from duplicating rows, and the notify call then
                // redraws the list.
                this.lightApps.clear();
                this.lightApps.addAll(this.subject.lightApps);
                this.columnAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // position indexes lightApps directly, so the list rows must match that list one to one.
        final LightApp lightApp = this.lightApps.get(position);
        final Intent intent = new Intent(this, LightAppPlayer.class);
        intent.putExtra("play_from", "Special");
        intent.putExtra("app", lightApp);
        this.startActivity(intent);
    }
}
