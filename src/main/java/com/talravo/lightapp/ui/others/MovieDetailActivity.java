/*
 * Shows one movie's details for the id passed as the "movieid" extra. initContent sends request
 * 129 with that id, and handleMessage either fills the poster, text, score and photo wall or, on
 * -9999, shows the error panel whose retry button sends the request again. The buy area opens
 * CinemasActivity with request code 4 and keeps the city name it returns. finish then hands that
 * name back to this screen's caller as its result.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.MovieDetail;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.widget.MoviePhotoWallView;
import com.talravo.lightapp.util.CommonUtils;
import com.talravo.lightapp.util.ImageUtils;

import java.util.HashMap;

public class MovieDetailActivity extends BaseActivity implements View.OnClickListener{
	private ImageView posterView;
	private RelativeLayout buyContainer;
	private TextView nameView,timeView,typeView,showTimeView,scoreFrontView,scoreLaterView,directorView,starView,infoView;
	private String movieId;
	private LinearLayout contentLayout,errorContainer;
	private MoviePhotoWallView photoWallView;
	private MovieDetail movieDetail;
	private Button retryButton;
	/**
	 * Stays "" unless CinemasActivity returns RESULT_OK; finish returns it either way.
	 */
	private String selectedCityName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText("电影");
		// The loading indicator stays up until a detail arrives or the -9999 error case hides it.
		showLoading(getString(R.string.wait_loading));
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 129:
			movieDetail = (MovieDetail)msg.obj;
			showMovieDetail(movieDetail);
			break;
		case -9999:
			hideLoading();
			errorContainer.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void showMovieDetail(MovieDetail movie){
		ImageUtils.display(movie.pic, posterView);
		nameView.setText(movie.name);
		timeView.setText(movie.mtime+"分钟");
		typeView.setText(movie.type);
		// Keeps the release text up to its first space, e.g. "2014-05-01 00:00" becomes
		// "2014-05-01".
		showTimeView.setText(movie.released.substring(0,movie.released.indexOf(" ")));
		// Splits the grade at its dot, e.g. "8.5" gives "8" and ".5". With no dot, the whole grade
		// shows in front and nothing after.
		int dot = CommonUtils.gradeSplit(movie.grade);
		scoreFrontView.setText(movie.grade.substring(0,dot));
		scoreLaterView.setText(movie.grade.substring(dot,movie.grade.length()));
		// imgs is a comma-separated list, e.g. "a.jpg,b.jpg" gives two entries; each is printed
		// and the array goes to the photo wall.
		String strings[]=movie.imgs.split(",");
		for (int i = 0; i < strings.length; i++) {
			System.out.println(strings[i]);
		}
		photoWallView.setData(strings);
		directorView.setText(movie.director);
		starView.setText(movie.starring);
		infoView.setText(movie.info);
		hideLoading();
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initContent() {
		movieId = getIntent().getStringExtra("movieid");
		View view = LayoutInflater.from(this).inflate(R.layout.activity_movie_detail,null);
		posterView = (ImageView)view.findViewById(R.id.movie_detail_image_icon);
		buyContainer = (RelativeLayout)view.findViewById(R.id.movie_detail_buy);
		nameView = (TextView)view.findViewById(R.id.movie_detail_name);
		timeView = (TextView)view.findViewById(R.id.movie_detail_time);
		typeView = (TextView)view.findViewById(R.id.movie_detail_type);
		showTimeView = (TextView)view.findViewById(R.id.movie_detail_show_time);
		scoreFrontView = (TextView)view.findViewById(R.id.movie_detail_score_front);
		scoreLaterView = (TextView)view.findViewById(R.id.movie_detail_score_later);
		contentLayout = (LinearLayout)view.findViewById(R.id.movie_detail_linear);
		photoWallView = (MoviePhotoWallView)view.findViewById(R.id.movie_photo_wall_view);
		directorView = (TextView)view.findViewById(R.id.movie_detail_director);
		starView = (TextView)view.findViewById(R.id.movie_detail_star);
		infoView = (TextView)view.findViewById(R.id.movie_detail_info);
		errorContainer=(LinearLayout)view.findViewById(R.id.web_error_container);
		retryButton=(Button)view.findViewById(R.id.web_error_retry);
		retryButton.setOnClickListener(this);
		buyContainer.setOnClickListener(this);
		// The request is sent only for a non-empty id, under the key "movieid".
		if(!TextUtils.isEmpty(movieId)){
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("movieid", movieId);
			ApiRequest.request(this, 129, handler, params);
		}
		contentFrame.addView(view);
	}
	
	@Override
	protected void onResume() {
		b_2.a("MovieDetailActivity");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		b_2.b("MovieDetailActivity");
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.movie_detail_buy:
			Intent intent=new Intent(this,CinemasActivity.class);
			intent.putExtra("movieid", movieId);
			// The title comes from the loaded detail, and the city chosen there comes back through
			// onActivityResult with request code 4.
			intent.putExtra("moviename",movieDetail.name);
			startActivityForResult(intent,4);
			break;
		case R.id.web_error_retry:
			// Hides the error panel and shows loading again before repeating the same request, so
			// a second -9999 brings the panel back.
			errorContainer.setVisibility(View.GONE);
			showLoading(getString(R.string.wait_loading));
			if(!TextUtils.isEmpty(movieId)){
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("movieid", movieId);
				ApiRequest.request(this, 129, handler, params);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 4
				&& resultCode == RESULT_OK){
			selectedCityName = data.getStringExtra("_my_cityname_");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// Always returns RESULT_OK with "_my_cityname_", which is empty when no city came back
		// from CinemasActivity.
		Intent intent=new Intent();
		intent.putExtra("_my_cityname_", selectedCityName);
		setResult(RESULT_OK, intent);
		super.finish();
	}

}
