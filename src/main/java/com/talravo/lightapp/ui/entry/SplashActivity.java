/*
 * Shows the launch splash: it picks a stored image whose time window covers now, trying the first
 * type-0 entry and then the type-1 entries through loadAdSplash, and otherwise keeps the layout's
 * default picture. The chosen entry's showType and duration set up an animation, and
 * SplashAnimationListener opens MainActivity when it ends. For showType 1, skip and ad controls
 * are also shown and handled by onClick. The last step starts ExistingIdsThread, whose reply
 * reaches the shared handler and leads SplashService to refresh the stored images for later
 * launches.
 */
package com.talravo.lightapp.ui.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.SplashImage;
import com.talravo.lightapp.config.ChannelIconHelper;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.db.LightAppDao;
import com.talravo.lightapp.data.db.LightAppDbHelper;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.util.FileStorage;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class SplashActivity extends Activity implements View.OnClickListener{

	/**
	 * Receives the reply to ExistingIdsThread's request; package-private because that thread
	 * passes it on.
	 */
	Handler handler = new SplashHandler(this);
	Thread loadThread = new ExistingIdsThread(this);
	private long startMillis;
	private int showType;
	private int duration;
	private String appId;
	private ImageView splashImage;
	private ImageView channelImage;
	private boolean useDefaultImage = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		// Index values 5 and 4 hand off to MainActivity and close this screen, and 4 is also
		// forwarded as an extra.
		int index = getIntent().getIntExtra("index", 0);	
		if(index == 5){
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		if(index == 4){
			Intent intent=new Intent(this, MainActivity.class);
			intent.putExtra("index", 4);
			startActivity(intent);
			finish();
		}
		channelImage = (ImageView) findViewById(R.id.splash_channel_image_view);
		splashImage = (ImageView) findViewById(R.id.splash_image);
		// Reference time for every validity check below: a window includes its start but not its
		// end.
		startMillis = System.currentTimeMillis();	
		
		LightAppDbHelper.getInstance(this);
		//查询数据库是否有启动图片
		try {		
			List<SplashImage> splashImages = DbAccess.getSplashImagesByType(0);
			if (splashImages.size() > 0) {
				
				// Only the first type-0 entry is considered; if its window does not cover
				// startMillis, the type-1 entries are tried instead.
				SplashImage splashImageObj = splashImages.get(0);
				//启动页图片在有效期内
				if(SplashService.parseTime(splashImageObj.startTime) <= startMillis 
						&& SplashService.parseTime(splashImageObj.endTime) > startMillis 
						){
					showSplashImage(splashImage, splashImageObj.id);
					appId = splashImageObj.lightApp.appId;
					showType = splashImageObj.showType;
					duration = splashImageObj.duration;
					useDefaultImage = false;
				}else{
					//显示广告启动页
					loadAdSplash();
				}

			}else{
				loadAdSplash();
			}
		} catch (Exception e) {
			// A failure here skips the remaining assignments, so showType and duration keep
			// whatever was already set, 0 by default.
			e.printStackTrace(); 
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_splash);
		animation.setFillAfter(true);
		if(showType == 0){   //图片加载动画
			if(duration < 1500){
				// Example: a stored duration of 800 ms is raised to 1500 ms, which is also the
				// value when nothing was chosen.
				duration = 1500;
			}
			animation.setDuration(duration);
			splashImage.startAnimation(animation);
		}else if(showType == 1){ 
			LightApp lightApp = LightAppDao.getAppById(appId);
			ImageView splash_skip = (ImageView)findViewById(R.id.splash_skip);
			LinearLayout splash_foot = (LinearLayout)findViewById(R.id.splash_foot);
			LinearLayout splash_foot_ads = (LinearLayout)findViewById(R.id.splash_foot_ads);
			TextView splash_ads_title = (TextView)findViewById(R.id.splash_ads_title);
			TextView splash_ads_content = (TextView)findViewById(R.id.splash_ads_content);
			// Without a matching app the ad controls stay invisible and get no click handlers, but
			// the animation still runs.
			if(lightApp != null){
				animation = AnimationUtils.loadAnimation(this, R.anim.anim_splash_two);
				splash_ads_title.setText(lightApp.appName);
				splash_ads_content.setText(lightApp.intro);
				splash_foot_ads.setTag(lightApp);
				splash_skip.setVisibility(View.VISIBLE);
				splash_foot.setVisibility(View.VISIBLE);
				splash_skip.setOnClickListener(this);
				splash_foot_ads.setOnClickListener(this);
			}else{
				splash_skip.setVisibility(View.INVISIBLE);
				splash_foot.setVisibility(View.INVISIBLE);
			}
			if(duration < 2000){
				// Ad splashes get a 2000 ms minimum, so 1200 becomes 2000.
				duration = 2000;
			}
			animation.setDuration(duration);
			splashImage.startAnimation(animation);
		}
		animation.setAnimationListener(new SplashAnimationListener(this));
		
		int channelRes = ChannelIconHelper.getSearchIcon();
		// The channel icon appears only over the default picture, and only when the helper returns
		// something other than -1.
		if(channelRes != -1 && useDefaultImage){	
			channelImage.setImageResource(channelRes);
			channelImage.setVisibility(View.VISIBLE);
		}
		loadThread.start();
	}
	
	/**
	 * Picks the type-1 entry to show. Each in-window entry is compared with its successor in list
	 * order: it wins if it ends sooner, otherwise the successor wins if it is also in its window,
	 * otherwise the entry itself. Later matches overwrite earlier ones, and the last entry is
	 * checked on its own only if nothing was chosen. Example with now 150: A(100,300) is in its
	 * window, 300 is not before B(120,200)'s end 200, and B is in its window, so B is chosen.
	 */
	private void loadAdSplash(){
		if(DbAccess.getSplashImagesByType(1).size() > 0){
			List<SplashImage> splashImgs = DbAccess.getSplashImagesByType(1);
			String id = null;
			
			int size = splashImgs.size();
			if(size == 1){
				 if(SplashService.parseTime(splashImgs.get(0).startTime) <= startMillis 
							&& SplashService.parseTime(splashImgs.get(0).endTime) > startMillis 
							){
					 id = splashImgs.get(0).id;
				 }
			}else{
				for(int i = 0; i < size - 1; i++){
					 if(parseTime(splashImgs.get(i).startTime) <= startMillis 
								&& SplashService.parseTime(splashImgs.get(i).endTime) > startMillis 
								){
						 if(parseTime(splashImgs.get(i).endTime) < parseTime(splashImgs.get(i + 1).endTime)){
							 id = splashImgs.get(i).id;
						 }else if(parseTime(splashImgs.get(i + 1).startTime) <= startMillis 
							  && parseTime(splashImgs.get(i + 1).endTime) > startMillis){
							 id = splashImgs.get(i + 1).id;
						 }else{
							 id = splashImgs.get(i).id;
						 }
					 }					
				}
				// The loop reaches the last entry only through its predecessor, so an in-window last
				// entry is taken when nothing else was.
				if(id == null && parseTime(splashImgs.get(size - 1).startTime) <= startMillis
						&& parseTime(splashImgs.get(size - 1).endTime) > startMillis){
					id = splashImgs.get(size - 1).id;
				}
			}
			
			//满足条件的启动页
			if(id != null){	
				showSplashImage(splashImage, id);			
				SplashImage si = DbAccess.getSplashImage(id);
				appId = si.lightApp.appId;
				showType = si.showType;
				duration = si.duration;
				useDefaultImage = false;
			}
		}		
	}
	

	/**
	 * Reads "<id>.png" from FileStorage and shows it, falling back to the bundled splash_j
	 * drawable when decoding yields no bitmap or throws.
	 */
	private void showSplashImage(ImageView splashImage, String id){
		//获取本地图片
		byte[] imageBt = FileStorage.readSplashImage(id + ".png");
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(imageBt, 0, imageBt.length);
		} catch (Exception e) {
			e.printStackTrace();		
		}
		if(bitmap != null){
			splashImage.setImageBitmap(bitmap);
		}else{
			splashImage.setImageResource(R.drawable.splash_j);
		}
	}
	
	/**
	 * Converts a "yyyy-MM-dd HH:mm:ss" string in the default time zone to epoch milliseconds. Null
	 * or unparsable input logs and returns 0, which makes any start check pass and any end check
	 * fail.
	 */
	public static long parseTime(String time){
		long timeL = 0;
		Date date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date d = format.parse(time);
			date = toSqlDate(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(date != null){
			timeL = date.getTime();
		}
		
		return timeL;
	}
	
    private static Date toSqlDate(java.util.Date date){
    	Date d = new Date(date.getTime());
		return d;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splash_skip:
			Intent intent = new Intent(this, MainActivity.class);
			// The from extra of 1 matches what SplashAnimationListener sends when the animation
			// ends.
			intent.putExtra("from", 1);
			startActivity(intent);
			if (!isFinishing()) {
				finish();
			}	
			break;
		case R.id.splash_foot_ads:
			Object tag = v.getTag();
			// The tag is set only when onCreate found the ad's app, so a null tag leaves this
			// screen open.
			if(tag != null){
				LightApp lightApp = (LightApp)tag;
				intent = new Intent(SplashActivity.this, LightAppPlayer.class);				
				intent.putExtra("isads", true);
				intent.putExtra("app", lightApp);
				intent.putExtra("play_from", "splash");
				startActivity(intent);
				if (!isFinishing()) {
					finish();
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override 
	protected void onDestroy() { 	
		super.onDestroy(); 
		try{  		
            if(splashImage != null && splashImage.getDrawable()!=null){  
                BitmapDrawable drawable = null;  
                Bitmap bitmap=null;  
                drawable=(BitmapDrawable) splashImage.getDrawable();
                bitmap=drawable.getBitmap();  
                if(bitmap!=null){  
                	bitmap.isRecycled();  
                }  
            }  
        }catch(Throwable t){}  
	}

}
