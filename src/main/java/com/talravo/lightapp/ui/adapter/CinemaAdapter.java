/*
 * Shows cinema rows with name, address, lowest price, distance, a channel count and two badge
 * images, and opens CinemaDetailsActivity when a row is tapped. Each row is inflated once with a
 * view holder in its tag. getView writes the row position into the outer layout's tag, and onClick
 * reads it back to find the cinema. setMovieId supplies a movie id that is forwarded to the detail
 * screen when it is not empty.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Cinema;
import com.talravo.lightapp.ui.others.CinemaDetailsActivity;

import java.util.ArrayList;

public class CinemaAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
    private ArrayList<Cinema> cinemas;
    /**
     * Precondition: this must be set before any row is tapped, since onClick calls equals on it.
     */
    private String movieId;
    
	public CinemaAdapter(Context context,ArrayList<Cinema> cinemas) {
		this.context = context;
		this.cinemas = cinemas;
	}
	
    public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	@Override
	public int getCount() {
		return (cinemas != null) ? cinemas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (cinemas != null) ? cinemas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			CinemaViewHolder holder = new CinemaViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cinema, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.cinema_linear);
			holder.lowPriceImage = (ImageView) convertView.findViewById(R.id.cinema_low_price_image);
			holder.latelyImage = (ImageView) convertView.findViewById(R.id.cinema_lately_image);
			
			holder.name = (TextView) convertView.findViewById(R.id.cinema_name_txt);
			holder.address = (TextView) convertView.findViewById(R.id.cinema_address_txt);
			holder.lowPrice = (TextView) convertView.findViewById(R.id.cinema_low_price_txt);
			holder.distance = (TextView) convertView.findViewById(R.id.cinema_distance_txt);
			holder.compNum = (TextView) convertView.findViewById(R.id.cinema_comp_num_txt);
			holder.layout.setOnClickListener(this);	
			convertView.setTag(holder);		
		}
		CinemaViewHolder holder = (CinemaViewHolder) convertView.getTag();
		if (holder != null) {
			Cinema cinema = cinemas.get(position);
			holder.layout.setTag(position);
			holder.name.setText(cinema.name);
			holder.address.setText(cinema.address);
			// A diffChannel of "1" hides the count. Any other value is shown with the suffix
			// appended, so "4" shows as 4 followed by the suffix.
			if (cinema.diffChannel.equals("1")) {
				holder.compNum.setVisibility(View.INVISIBLE);
			} else {
				holder.compNum.setVisibility(View.VISIBLE);
				holder.compNum.setText(cinema.diffChannel + "家比价");
			}
			
			// Trailing zeros are trimmed only when a dot appears after the first character.
			// "35.500" loses "00" and becomes "35.5", and "35.00" becomes "35." and then "35".
			// "100" has no dot, so it keeps its zeros. The trimmed text is written back into the
			// Cinema, so later binds start from the trimmed value.
			if (cinema.price.indexOf(".")> 0 ) {
				cinema.price = cinema.price.replaceAll("0+?$", "");
				cinema.price = cinema.price.replaceAll("[.]$", "");
			}
			holder.lowPrice.setText(cinema.price);
			
			if (cinema.isMinPrice.equals("1")) {
				holder.lowPriceImage.setVisibility(View.VISIBLE);
			} else {
				holder.lowPriceImage.setVisibility(View.INVISIBLE);
			}
			
			// This badge uses GONE and frees its space, while the low-price badge above uses
			// INVISIBLE and keeps its space.
			if (cinema.isMinLength.equals("1")) {
				holder.latelyImage.setVisibility(View.VISIBLE);
			} else {
				holder.latelyImage.setVisibility(View.GONE);
			}
			
			// Strings of four or more characters are shown in km by dropping the last three
			// characters. So "2350" becomes "2 km", which truncates rather than rounds. Shorter
			// strings such as "850" are shown as "850 m".
			int num = cinema.length.length();
			if (num >= 4) {
				holder.distance.setText(cinema.length.substring(0, num - 3) + " km");
			} else {
				holder.distance.setText(cinema.length + " m");
			}
			
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id) {
		case R.id.cinema_linear:
			Integer position = (Integer) view.getTag();
			// Skips a tag that points past the end of the current list.
			if (position < cinemas.size()) {
				Cinema cinema = cinemas.get(position);
				if (cinema != null) {
					Intent intent = new Intent(context, CinemaDetailsActivity.class);
					intent.putExtra("cinemaId", cinema.id);
					intent.putExtra("cinemaName", cinema.name);
					// The movie id extra is added only when it is not the empty string, so the
					// detail screen may receive just the cinema id and name.
					if (!movieId.equals("")) {					
					   intent.putExtra("movieId", movieId);
					}
					context.startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The fields are private, but the enclosing adapter reads them directly, which Java allows for
	 * nested classes.
	 */
	class CinemaViewHolder {
		private LinearLayout layout;
		private ImageView lowPriceImage;
		private ImageView latelyImage;
		private TextView name;
		private TextView address;
		private TextView lowPrice;
		private TextView distance;
		private TextView compNum;
	}

	
}
