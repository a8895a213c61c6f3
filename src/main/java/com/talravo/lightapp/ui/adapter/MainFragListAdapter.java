/*
 * Feeds a ListView with a mixed list of subject banners, section titles, light apps, news and book
 * entries, and four-cell video and image grids. getItemViewType maps each object to one of seven
 * row types. getView inflates a layout and caches a holder per type, then binds the data and
 * stores the bound object or position in view tags for the click listeners. Taps on an app row's
 * add button or icon go through onClick as Messages to handler. addOrOpenApp, openLightApp and
 * openSubjectColumn are package-visible actions for adding, launching and opening items.
 * setListWidth must run before grid rows are bound, since it computes the cell sizes that
 * layoutVideosItem and layoutImagesItem apply.
 */
package com.talravo.lightapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.FancyTitle;
import com.talravo.lightapp.bean.GeneralItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.MainFragImageOrVideo;
import com.talravo.lightapp.bean.Subject;
import com.talravo.lightapp.config.StartupDataHelper;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.subject.ColumnActivity;
import com.talravo.lightapp.ui.widget.ManManImageView;
import com.talravo.lightapp.util.FlyAnimator;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.ShortcutHelper;
import com.c.a.b_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the add button and icon of app rows; other row clicks go to
 * itemClickListener, and banner image clicks go to SubjectImageClickListener.
 */
public class MainFragListAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * The caller's list is kept by reference, not copied, so changes to it appear after
	 * notifyDataSetChanged; a null list is treated as empty.
	 */
	private ArrayList<Object> items = null;
	Context context;
	private int pendingPosition = 0;
	private int currentPosition = 0;
	/**
	 * Used to read the screen width when sizing subject banners.
	 */
	private WindowManager windowManager;
	private boolean flag = false;
	private int listWidth;
	/**
	 * Last view passed to onClick; addOrOpenApp later relabels it and starts the fly animation
	 * from it, so it must be a TextView such as the add Button.
	 */
	private View clickedView;
	/**
	 * Grid cell sizes in pixels, all 0 until setListWidth computes them.
	 */
	private int videoItemWidth;
	private int videoItemHeight;
	private int imageItemSize;

	/**
	 * context must be an Activity; the cast used to get its WindowManager throws otherwise.
	 */
	public MainFragListAdapter(Context context, ArrayList<Object> arrayList) {
		this.context = context;
		items = arrayList;
		windowManager = ((Activity) context).getWindowManager();
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list; position is not range-checked, so an out-of-range
		// index throws from ArrayList.get.
		if (items != null) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list order changes.
		return position;
	}

	/**
	 * Seven types match the codes 0 to 6 from getItemViewType, so the ListView only recycles a row
	 * into a view of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}

	@Override
	public int getItemViewType(int position) {
		// Codes: 0 Subject, 1 FancyTitle, 2 LightApp, 3 image grid, 4 news, 5 video grid, 6 book.
		// Any other object, an out-of-range position, or a type string other than those listed
		// falls back to BaseAdapter's default.
		if (items != null && position < items.size()) {
			Object obj = items.get(position);

			if (obj instanceof Subject) {
				return 0;
			} else if (obj instanceof FancyTitle) {
				return 1;
			} else if (obj instanceof LightApp) {
				return 2;
			} else if (obj instanceof GeneralItem) {
				String type = ((GeneralItem) obj).type;
				if (type.equals("news")) {
					return 4;
				} else if (type.equals("book")) {
					return 6;
				}
			} else if (obj instanceof MainFragImageOrVideo) {
				String type = ((MainFragImageOrVideo) obj).type;
				if (type.equals("video")) {
					return 5;
				} else if (type.equals("image")) {
					return 3;
				}
			}
		}

		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.currentPosition = position;

		// The type decides both which layout is inflated and which holder class is read back from
		// the tag.
		final int type = getItemViewType(position);

		// Inflate only for a fresh view; a recycled convertView already carries a holder of the
		// class matching its type, because types are never mixed on recycle.
		if (convertView == null) {
			if (type == 0) {
				ItemHolder item = new ItemHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_main_frg_list_image, null);
				item.image = (ManManImageView) convertView
						.findViewById(R.id.catgory_card_subject_img);
				// Banner taps go to SubjectImageClickListener, which reads the subject id that
				// binding stores in this view's tag.
				item.image.setOnClickListener(new SubjectImageClickListener(this));
				convertView.setTag(item);
			} else if (type == 1) {
				ItemHolder item = new ItemHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_main_frg_list_adapter, null);
				item.title = (TextView) convertView
						.findViewById(R.id.category_card_title);
				convertView.setTag(item);
			} else if (type == 2) {
				ItemHolder item = new ItemHolder();
				convertView = LayoutInflater.from(MyApplication.getContext())
						.inflate(R.layout.item_main_frag_light_app, null);
				item.rank = (TextView) convertView.findViewById(R.id.rank_corner);
				item.icon = (ImageView) convertView.findViewById(R.id.lightapp_icon);
				item.name = (TextView) convertView.findViewById(R.id.lightapp_name);
				item.score = (ImageView) convertView.findViewById(R.id.lightapp_score);
				item.addButton = (Button) convertView.findViewById(R.id.lightapp_add);
				item.intro = (TextView) convertView.findViewById(R.id.lightapp_des);
				item.bottomLine = convertView.findViewById(R.id.lightapp_bottom_line);
				item.container = (RelativeLayout) convertView
						.findViewById(R.id.item_main_frag_app_relative);
				// During binding the container's tag is set to the LightApp, so itemClickListener
				// receives the tapped app.
				item.container.setOnClickListener(itemClickListener);
				convertView.setTag(item);
			} else if (type == 4) {
				NewsHolder news = new NewsHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_main_frag_news, null);
				news.linear = (LinearLayout) convertView
						.findViewById(R.id.item_main_frag_news_linear);
				news.image = (ImageView) convertView
						.findViewById(R.id.item_main_frag_news_image);
				news.icon = (ImageView) convertView
						.findViewById(R.id.item_main_frag_news_icon);
				news.title = (TextView) convertView
						.findViewById(R.id.item_main_frag_new_title);
				news.sourceName = (TextView) convertView
						.findViewById(R.id.item_main_frag_news_name);
				// During binding this layout is tagged with the whole GeneralItem.
				news.linear.setOnClickListener(itemClickListener);
				convertView.setTag(news);
			} else if (type == 6) {
				NewsHolder news = new NewsHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_main_frag_books, null);
				news.linear = (LinearLayout) convertView
						.findViewById(R.id.item_main_frag_books_linear);
				news.image = (ImageView) convertView
						.findViewById(R.id.item_main_frag_books_image);
				news.icon = (ImageView) convertView
						.findViewById(R.id.item_main_frag_books_icon);
				news.title = (TextView) convertView
						.findViewById(R.id.item_main_frag_books_title);
				news.sourceName = (TextView) convertView
						.findViewById(R.id.item_main_frag_app_name);
				news.subtitle = (TextView) convertView
						.findViewById(R.id.item_main_frag_books_name);
				news.linear.setOnClickListener(itemClickListener);
				convertView.setTag(news);
			} else if (type == 5) {
				VideosHolder videos = new VideosHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_main_frag_videos, null);
				videos.allLinear = (LinearLayout) convertView
						.findViewById(R.id.item_main_frag_video_all_linear);
				videos.image1 = (ImageView) convertView
						.findViewById(R.id.item_main_frag_video_image1);
				videos.image2 = (ImageView) convertView
						.findViewById(R.id.item_main_frag_video_image2);
				videos.image3 = (ImageView) convertView
						.findViewById(R.id.item_main_frag_video_image3);
				videos.image4 = (ImageView) convertView
						.findViewById(R.id.item_main_frag_video_image4);
				videos.time1 = (TextView) convertView
						.findViewById(R.id.item_main_frag_video_time1);
				videos.time2 = (TextView) convertView
						.findViewById(R.id.item_main_frag_video_time2);
				videos.time3 = (TextView) convertView
						.findViewById(R.id.item_main_frag_video_time3);
				videos.time4 = (TextView) convertView
						.findViewById(R.id.item_main_frag_video_time4);
				videos.title1 = (TextView) convertView
						.findViewById(R.id.item_main_frag_video_title1);
				videos.title2 = (TextView) convertView
						.findViewById(R.id.item_main_frag_video_title2);
				videos.title3 = (TextView) convertView
						.findViewById(R.id.item_main_frag_video_title3);
				videos.title4 = (TextView) convertView
						.findViewById(R.id.item_main_frag_video_title4);
				videos.linear1 = (LinearLayout) convertView
						.findViewById(R.id.item_main_frag_video_linear1);
				videos.linear2 = (LinearLayout) convertView
						.findViewById(R.id.item_main_frag_video_linear2);
				videos.linear3 = (LinearLayout) convertView
						.findViewById(R.id.item_main_frag_video_linear3);
				videos.linear4 = (LinearLayout) convertView
						.findViewById(R.id.item_main_frag_video_linear4);
				// Each of the four cells is tagged with its own GeneralItem when bound.
				videos.linear1.setOnClickListener(itemClickListener);
				videos.linear2.setOnClickListener(itemClickListener);
				videos.linear3.setOnClickListener(itemClickListener);
				videos.linear4.setOnClickListener(itemClickListener);
				convertView.setTag(videos);
			} else if (type == 3) {
				ImagesHolder images = new ImagesHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_main_frag_images, null);
				images.image1 = (ImageView) convertView
						.findViewById(R.id.item_main_frag_images_image1);
				images.image2 = (ImageView) convertView
						.findViewById(R.id.item_main_frag_images_image2);
				images.image3 = (ImageView) convertView
						.findViewById(R.id.item_main_frag_images_image3);
				images.image4 = (ImageView) convertView
						.findViewById(R.id.item_main_frag_images_image4);
				images.more1 = (TextView) convertView
						.findViewById(R.id.item_main_frag_images_more1);
				images.more2 = (TextView) convertView
						.findViewById(R.id.item_main_frag_images_more2);
				images.more3 = (TextView) convertView
						.findViewById(R.id.item_main_frag_images_more3);
				images.more4 = (TextView) convertView
						.findViewById(R.id.item_main_frag_images_more4);
				images.row1 = (RelativeLayout) convertView
						.findViewById(R.id.item_main_frag_images_relative1);
				images.row2 = (RelativeLayout) convertView
						.findViewById(R.id.item_main_frag_images_relative2);
				images.row3 = (RelativeLayout) convertView
						.findViewById(R.id.item_main_frag_images_relative3);
				images.row4 = (RelativeLayout) convertView
						.findViewById(R.id.item_main_frag_images_relative4);
				images.row1.setOnClickListener(itemClickListener);
				images.row2.setOnClickListener(itemClickListener);
				images.row3.setOnClickListener(itemClickListener);
				images.row4.setOnClickListener(itemClickListener);
				convertView.setTag(images);
			}
		}

		// The holder class follows the type: ItemHolder for 0 to 2, NewsHolder for 4 and 6,
		// VideosHolder for 5, ImagesHolder for 3.
		ItemHolder holder = null;
		NewsHolder news = null;
		VideosHolder videos = null;
		ImagesHolder images = null;
		if (type == 0 || type == 1 || type == 2) {
			holder = (ItemHolder) convertView.getTag();
		} else if (type == 4 || type == 6) {
			news = (NewsHolder) convertView.getTag();
		} else if (type == 5) {
			videos = (VideosHolder) convertView.getTag();
		} else if (type == 3) {
			images = (ImagesHolder) convertView.getTag();
		}

		if (holder != null) {
			if (type == 0) {
				Subject subject = (Subject) items.get(position);
				// SubjectImageClickListener casts this tag to String, so Subject.id must be a
				// String.
				holder.image.setTag(((Subject) items.get(position)).id);
				if (subject != null) {
					// Example: a screen 1080 px wide gives a 1080 x 360 banner.
					int screenWidth = windowManager.getDefaultDisplay()
							.getWidth();
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.image
							.getLayoutParams();
					// banner keeps a 720x240 aspect ratio at full screen width
					lp.width = screenWidth;
					lp.height = screenWidth * 240 / 720;
					holder.image.setLayoutParams(lp);
					ImageUtils.display(subject.image, holder.image);
				}
				ImageUtils.display(subject.image, holder.image);
			} else if (type == 1) {
				FancyTitle title = (FancyTitle) items.get(position);
				holder.title.setText(title.title);
			} else if (type == 2) {
				LightApp lightApp = (LightApp) items.get(position);
				// The icon and add button carry the row position, which onClick reads back as an
				// Integer and sends as the message argument.
				holder.icon.setTag(position);
				holder.icon.setOnClickListener(this);
				// Visibility, label and style are reset on every bind because a recycled row keeps
				// the values of the app it showed before.
				holder.bottomLine.setVisibility(View.VISIBLE);
				ImageUtils.display(lightApp.appIcon, holder.icon);
				// Label and style follow install state: installed apps get the same open label
				// that showOpenButton sets, and the rest get the add label.
				if (AppCache.isInstalled(lightApp.appId)) {
					holder.addButton.setText("打开");
					ImageUtils.setButtonStyle(true, holder.addButton);
				} else {
					holder.addButton.setText("添加");
					ImageUtils.setButtonStyle(false, holder.addButton);
				}
				holder.rank.setVisibility(View.GONE);
				holder.name.setText(lightApp.appName);
				// lightApp.scores indexes StartupDataHelper.rateIcons directly, so it must lie
				// within that array's bounds.
				holder.score.setImageResource(StartupDataHelper.rateIcons[lightApp.scores]);
				holder.addButton.setTag(position);
				holder.addButton.setOnClickListener(this);
				holder.intro.setText(lightApp.intro);
				holder.container.setTag(lightApp);
			}
		} else if (news != null) {
			if (type == 4) {
				// item.lightApp must be non-null, since its icon and name fill the source part of
				// the row.
				GeneralItem item = (GeneralItem) items.get(position);
				ImageUtils.display(item.image, news.image);
				ImageUtils.display(item.lightApp.appIcon, news.icon);
				news.title.setText(((GeneralItem) items.get(position)).title);
				news.sourceName.setText(((GeneralItem) items.get(position)).lightApp.appName);
				news.linear.setTag(item);
			} else if (type == 6) {
				GeneralItem item = (GeneralItem) items.get(position);
				ImageUtils.display(item.image, news.image);
				ImageUtils.display(item.lightApp.appIcon, news.icon);
				// Book rows put the item's subtitle in the title view and its title in the
				// subtitle view.
				news.title.setText(((GeneralItem) items.get(position)).subtitle);
				news.sourceName.setText(((GeneralItem) items.get(position)).lightApp.appName);
				news.subtitle.setText(((GeneralItem) items.get(position)).title);
				news.linear.setTag(item);
			}
		} else if (videos != null) {
			if (type == 5) {
				// generalItems must hold at least four entries; indices 0 to 3 fill the four
				// cells, and a shorter list throws IndexOutOfBoundsException.
				MainFragImageOrVideo video = (MainFragImageOrVideo) items.get(position);
				ImageUtils.display(video.generalItems.get(0).image, videos.image1);
				ImageUtils.display(video.generalItems.get(1).image, videos.image2);
				ImageUtils.display(video.generalItems.get(2).image, videos.image3);
				ImageUtils.display(video.generalItems.get(3).image, videos.image4);
				videos.time1.setText(video.generalItems.get(0).subtitle);
				videos.time2.setText(video.generalItems.get(1).subtitle);
				videos.time3.setText(video.generalItems.get(2).subtitle);
				videos.time4.setText(video.generalItems.get(3).subtitle);
				videos.title1.setText(video.generalItems.get(0).title);
				videos.title2.setText(video.generalItems.get(1).title);
				videos.title3.setText(video.generalItems.get(2).title);
				videos.title4.setText(video.generalItems.get(3).title);
				videos.linear1.setTag(video.generalItems.get(0));
				videos.linear2.setTag(video.generalItems.get(1));
				videos.linear3.setTag(video.generalItems.get(2));
				videos.linear4.setTag(video.generalItems.get(3));
				// Sizing runs on every bind, after the data is set, using the sizes from
				// setListWidth.
				layoutVideosItem(videos);
			}
		} else if (images != null) {
			if (type == 3) {
				// Same four-entry requirement as video grids; each cell row is tagged with its own
				// item.
				MainFragImageOrVideo image = (MainFragImageOrVideo) items.get(position);
				ImageUtils.display(image.generalItems.get(0).image, images.image1);
				ImageUtils.display(image.generalItems.get(1).image, images.image2);
				ImageUtils.display(image.generalItems.get(2).image, images.image3);
				ImageUtils.display(image.generalItems.get(3).image, images.image4);
				images.row1.setTag(image.generalItems.get(0));
				images.row2.setTag(image.generalItems.get(1));
				images.row3.setTag(image.generalItems.get(2));
				images.row4.setTag(image.generalItems.get(3));
				layoutImagesItem(images);
			}
		}
		return convertView;
	}

	/**
	 * Makes each of the four images an imageItemSize square and pins each more label near the
	 * square's bottom-right corner through its left and top margins. Example: size 330 with a 60 x
	 * 30 label gives a left margin of 270 and a top margin of 298.
	 */
	private void layoutImagesItem(ImagesHolder images) {
		// getDimension returns pixels as a float, truncated here to int.
		int moreWidth = (int) context.getResources().getDimension(
				R.dimen.main_frag_item_images_more_width);
		int moreHeight = (int) context.getResources().getDimension(
				R.dimen.main_frag_item_images_more_height);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) images.image1
				.getLayoutParams();
		lp1.width = imageItemSize;
		lp1.height = imageItemSize;
		images.image1.setLayoutParams(lp1);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) images.image2
				.getLayoutParams();
		lp2.width = imageItemSize;
		lp2.height = imageItemSize;
		images.image2.setLayoutParams(lp2);

		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) images.image3
				.getLayoutParams();
		lp3.width = imageItemSize;
		lp3.height = imageItemSize;
		images.image3.setLayoutParams(lp3);

		RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) images.image4
				.getLayoutParams();
		lp4.width = imageItemSize;
		lp4.height = imageItemSize;
		images.image4.setLayoutParams(lp4);

		RelativeLayout.LayoutParams more1 = (RelativeLayout.LayoutParams) images.more1
				.getLayoutParams();
		more1.setMargins(imageItemSize - moreWidth, imageItemSize - moreHeight - 2, 0, 0);
		images.more1.setLayoutParams(more1);

		RelativeLayout.LayoutParams more2 = (RelativeLayout.LayoutParams) images.more2
				.getLayoutParams();
		more2.setMargins(imageItemSize - moreWidth, imageItemSize - moreHeight - 2, 0, 0);
		images.more2.setLayoutParams(more2);

		RelativeLayout.LayoutParams more3 = (RelativeLayout.LayoutParams) images.more3
				.getLayoutParams();
		more3.setMargins(imageItemSize - moreWidth, imageItemSize - moreHeight - 2, 0, 0);
		images.more3.setLayoutParams(more3);

		RelativeLayout.LayoutParams more4 = (RelativeLayout.LayoutParams) images.more4
				.getLayoutParams();
		more4.setMargins(imageItemSize - moreWidth, imageItemSize - moreHeight - 2, 0, 0);
		images.more4.setLayoutParams(more4);
	}

	/**
	 * Sizes each video image to videoItemWidth x videoItemHeight and pushes each time label to the
	 * image's right edge with a left margin. Example: width 330 and a time label 80 wide give a
	 * left margin of 249.
	 */
	private void layoutVideosItem(VideosHolder videos) {
		int timeWidth = (int) context.getResources().getDimension(
				R.dimen.main_frag_item_videos_time_width);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) videos.image1
				.getLayoutParams();
		lp1.width = videoItemWidth;
		lp1.height = videoItemHeight;
		videos.image1.setLayoutParams(lp1);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) videos.image2
				.getLayoutParams();
		lp2.width = videoItemWidth;
		lp2.height = videoItemHeight;
		videos.image2.setLayoutParams(lp2);

		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) videos.image3
				.getLayoutParams();
		lp3.width = videoItemWidth;
		lp3.height = videoItemHeight;
		videos.image3.setLayoutParams(lp3);

		RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) videos.image4
				.getLayoutParams();
		lp4.width = videoItemWidth;
		lp4.height = videoItemHeight;
		videos.image4.setLayoutParams(lp4);

		RelativeLayout.LayoutParams time1 = (RelativeLayout.LayoutParams) videos.time1
				.getLayoutParams();
		time1.setMargins(videoItemWidth - timeWidth - 1, 0, 0, 0);
		videos.time1.setLayoutParams(time1);

		RelativeLayout.LayoutParams time2 = (RelativeLayout.LayoutParams) videos.time2
				.getLayoutParams();
		time2.setMargins(videoItemWidth - timeWidth - 1, 0, 0, 0);
		videos.time2.setLayoutParams(time2);

		RelativeLayout.LayoutParams time3 = (RelativeLayout.LayoutParams) videos.time3
				.getLayoutParams();
		time3.setMargins(videoItemWidth - timeWidth - 1, 0, 0, 0);
		videos.time3.setLayoutParams(time3);

		RelativeLayout.LayoutParams time4 = (RelativeLayout.LayoutParams) videos.time4
				.getLayoutParams();
		time4.setMargins(videoItemWidth - timeWidth - 1, 0, 0, 0);
		videos.time4.setLayoutParams(time4);
	}

	/**
	 * Shared by types 0, 1 and 2; each type fills only the fields its own layout has.
	 */
	class ItemHolder {
		ManManImageView image;
		ImageView icon;
		TextView intro;
		TextView title;
		TextView name;
		TextView rank;
		ImageView score;
		Button addButton;
		RelativeLayout container;
		View bottomLine;
	}

	/**
	 * Used for both news (4) and book (6) rows; subtitle is only looked up and set for books.
	 */
	class NewsHolder {
		ImageView image;
		ImageView icon;
		TextView title;
		TextView sourceName;
		TextView subtitle;
		LinearLayout linear;
	}

	class VideosHolder {
		LinearLayout allLinear;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		TextView time1;
		TextView time2;
		TextView time3;
		TextView time4;
		TextView title1;
		TextView title2;
		TextView title3;
		TextView title4;
		LinearLayout linear1;
		LinearLayout linear2;
		LinearLayout linear3;
		LinearLayout linear4;
	}

	class ImagesHolder {
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		TextView more1;
		TextView more2;
		TextView more3;
		TextView more4;
		RelativeLayout row1;
		RelativeLayout row2;
		RelativeLayout row3;
		RelativeLayout row4;
	}

	/**
	 * Handles taps on app containers and on news, book, video and image cells; binding puts the
	 * tapped object in each clicked view's tag.
	 */
	View.OnClickListener itemClickListener = new MainItemClickListener(this);

	/**
	 * Only the add button and icon register this listener, and both carry an Integer position tag;
	 * a view without one would fail the cast.
	 */
	@Override
	public void onClick(View view) {
		clickedView = view;
		if (handler != null) {
			final int pos = (Integer) view.getTag();
			// what: 1 adds the app, 2 launches it
			Message msg = Message.obtain(handler, 1,
					pos, 0);
			if (view.getId() == R.id.lightapp_add) {
				msg.what = 1;
			} else if (view.getId() == R.id.lightapp_icon) {
				msg.what = 2;
			}
			msg.sendToTarget();
		}
	}

	/**
	 * Expects an ArrayList whose first element is Serializable; only that element is passed to
	 * ColumnActivity under the _key_subject_ extra, and an empty list does nothing.
	 */
	void openSubjectColumn(Object object) {
		ArrayList subjects = (ArrayList) object;
		if (subjects.size() > 0) {
			Intent intent = new Intent(context, ColumnActivity.class);
			intent.putExtra("_key_subject_", (Serializable) subjects.get(0));
			b_2.a(context, "040105");
			context.startActivity(intent);
		}
	}

	/**
	 * Receives onClick messages, is passed to FlyAnimator by addOrOpenApp, and is passed to
	 * ApiRequest by SubjectImageClickListener.
	 */
	Handler handler = new FlyAnimHandler(this);

	/**
	 * Order matters: a null or empty appId stops with a toast, and an installed app is launched
	 * instead of added. Only otherwise is the clicked button relabelled, the app saved and the fly
	 * animation started. pos must index a LightApp in items.
	 */
	final void addOrOpenApp(int pos) {
		if (TextUtils.isEmpty(((LightApp) items.get(pos)).appId)) {
			Toast.makeText(context, "添加失败，无法获得AppId!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (AppCache.isInstalled(((LightApp) items.get(pos)).appId)) {
			openLightApp(pos);
			return;
		}
		showOpenButton(clickedView);
		addAppToLibrary(pos);
		FlyAnimator.startFly(1, clickedView, handler);
	}

	/**
	 * Hands the LightApp at pos and a FavoriteCallback bound to this adapter to ShortcutHelper.
	 */
	private void addAppToLibrary(int pos) {
		ShortcutHelper.saveAppAndRun(1, (LightApp) items.get(pos),
				new FavoriteCallback(this));
	}

	/**
	 * Starts LightAppPlayer with the LightApp in the app extra and a fixed play_from value of
	 * Recommend.
	 */
	final void openLightApp(int pos) {
		final Intent intent;
		intent = new Intent(context, LightAppPlayer.class);
		intent.putExtra("app", (LightApp) items.get(pos));
		intent.putExtra("play_from", "Recommend");
		context.startActivity(intent);
	}

	/**
	 * The view must be a TextView (a Button is one), or the cast throws.
	 */
	private void showOpenButton(View view) {
		TextView addBtn = (TextView) view;
		addBtn.setText("打开");
		ImageUtils.setButtonStyle(true, addBtn);
	}

	/**
	 * Call this before grid rows (types 3 and 5) are bound, because the cell sizes stay 0 until
	 * then. Example: width 720 and padding 20 give cells 330 wide, a video height of 206 (330 /
	 * 1.6, truncated) and 330 x 330 images.
	 */
	public void setListWidth(int width) {
		listWidth = width;
		int padding = (int) context.getResources().getDimension(
				R.dimen.main_frag_all_item_padding_lift_right);
		// two columns with padding on both sides and between them
		videoItemWidth = (listWidth - padding * 3) / 2;
		videoItemHeight = (int) (videoItemWidth / 1.6);
		imageItemSize = videoItemWidth;
	}

}
