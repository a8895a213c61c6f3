/*
 * Shows a city picker whose whole body is one list driven by sectionItems, a flat list of
 * mixed-type elements. loadCities fills it with a Boolean marker for the hot-city grid and an
 * Integer marker for the letter index grid, then a letter String and its city ArrayList for each
 * letter that has cities. SectionAdapter turns each element's runtime class into a view type and
 * binds a nested GridView with its own adapter per row. The header shows the city passed in the
 * "_city_" extra, or, when that is absent, a wait view that a delayed handler message swaps for a
 * state text. finishWithCity hands a chosen CityItem back to the caller as the activity result and
 * closes the picker.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CityItem;
import com.talravo.lightapp.data.db.CityDao;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.widget.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class LocationChooseActivity extends BaseActivity implements View.OnClickListener {

  private LinearLayout waitView;
  private TextView stateView;
  BaseListView cityListView;
  /**
   * Letters that have at least one city, in A–Z order; LetterAdapter positions index into this
   * list, so its order must match the order of the letter sections in sectionItems.
   */
  private ArrayList<String> letterList = new ArrayList<String>();
  private TextView currentCityView;
  public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S"
      , "T", "U", "V", "W", "X", "Y", "Z"};// 字母列表
  ArrayList<CityItem> hotCities = new ArrayList<CityItem>();
  /**
   * Only each element's class matters to SectionAdapter (Boolean→3, Integer→2, String→0, List→1);
   * the values true and 999 themselves are never read.
   */
  private List<Object> sectionItems = new ArrayList<Object>();
  private int locateMessageWhat = 101;
  public static ArrayList<Integer> pickedValues = new ArrayList<Integer>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    searchLayout.setVisibility(View.GONE);
    titleText.setVisibility(View.VISIBLE);
    searchLayout.setFocusable(false);
    focusEdit.setFocusable(false);
    setMenuButton(R.drawable.city_location_exit_selector, null);
    menuButton.setOnClickListener(this);
    backButton.setVisibility(View.GONE);
    setTitleText("选择城市");
  }

  @Override
  public void initContent() {
    // Extra key under which the caller passes the current city name; it may be null or empty.
    String currentCity = getIntent().getStringExtra("_city_");
    View contentView = LayoutInflater.from(this).inflate(R.layout.activity_location_choose, null);
    cityListView = (BaseListView) contentView.findViewById(R.id.expandable_list_view);
    View headView = LayoutInflater.from(this).inflate(R.layout.location_city_head_view, null);
    currentCityView = (TextView) headView.findViewById(R.id.location_current_city);
    waitView = (LinearLayout) headView.findViewById(R.id.location_choose_wait_view);
    stateView = (TextView) headView.findViewById(R.id.location_choose_state);

    // Only the displayed text loses "市" (e.g. "杭州市" shows as "杭州"); the click listener still
    // receives the full name.
    if (currentCity != null && !currentCity.equals("")) {
      currentCityView.setText(currentCity.replace("市", ""));
      currentCityView.setOnClickListener(new CityNameClickListener(this, currentCity));
    } else {
      currentCityView.setVisibility(View.GONE);
      waitView.setVisibility(View.VISIBLE);
      // The message carries locateMessageWhat so handleMessage can tell it apart; after 3000 ms it
      // hides the wait view and shows the state text.
      Message msg = new Message();
      msg.what = locateMessageWhat;
      handler.sendMessageDelayed(msg, 3000);
    }

    // loadCities must fill sectionItems before the adapter is attached; the header is added before
    // setAdapter because older ListView versions reject addHeaderView after an adapter is set.
    loadCities();
    cityListView.addHeaderView(headView);
    cityListView.setAdapter(new SectionAdapter());
    contentFrame.addView(contentView);

  }


  @Override
  protected void onResume() {
    com.c.a.b_2.a("LocationChooseActivity");
    super.onResume();
  }


  @Override
  protected void onPause() {
    com.c.a.b_2.b("LocationChooseActivity");
    super.onPause();
  }

  private void loadCities() {
    sectionItems.add(true);
    sectionItems.add(999);
    // Each of the 26 letters is checked and letters without cities produce no section; e.g. if
    // only A and B have cities, sectionItems becomes [true, 999, "A", listA, "B", listB] and
    // letterList becomes ["A", "B"].
    for (int i = 0; i < letters.length; i++) {
      if (CityDao.hasFirstLetter(letters[i])) {
        ArrayList<CityItem> cities = CityDao.getCitiesByFirstLetter(letters[i]);
        sectionItems.add(letters[i]);
        letterList.add(letters[i]);
        sectionItems.add(cities);
      }
    }
    hotCities = CityDao.getHotCities();
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // Only the locate-timeout message is acted on; other what codes are left to the superclass.
    if (msg.what == locateMessageWhat) {
      waitView.setVisibility(View.GONE);
      stateView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns the chosen city under "_city_item_" with RESULT_OK, so the caller must read that exact
   * key.
   */
  void finishWithCity(CityItem city) {
    Intent data = new Intent();
    data.putExtra("_city_item_", city);
    setResult(RESULT_OK, data);
    finish();
  }

  /**
   * Only the menu button is handled; finishing without setResult leaves the caller with
   * RESULT_CANCELED.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.base_menu_btn:
        finish();
        break;
      default:
        break;
    }
  }


  /**
   * Backs the letter index grid; each cell passes its position in letterList to
   * ScrollSelectionClickListener.
   */
  class LetterAdapter extends BaseAdapter {

    private LetterAdapter() {
    }

    @Override
    public int getCount() {
      return letterList.size();
    }

    @Override
    public Object getItem(int position) {
      return letterList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Holder pattern: the row is inflated once and then reused, so the text and the listener are
      // set again on every bind because a recycled view may have shown another position.
      if (convertView == null) {
        LetterHolder holder = new LetterHolder();
        convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_letter_list_gridview, null);
        holder.letterView = (TextView) convertView.findViewById(R.id.location_letter_city);
        convertView.setTag(holder);
      }
      LetterHolder holder = (LetterHolder) convertView.getTag();
      holder.letterView.setText(letterList.get(position));
      holder.letterView.setOnClickListener(new ScrollSelectionClickListener(this, position));
      return convertView;
    }

    class LetterHolder {
      TextView letterView;
    }
  }

  /**
   * Backs the hot-city grid; the click listener receives the position within hotCities.
   */
  class HotCityAdapter extends BaseAdapter {

    private HotCityAdapter() {
    }

    @Override
    public int getCount() {
      return hotCities.size();
    }

    @Override
    public Object getItem(int position) {
      return hotCities.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        HotCityHolder holder = new HotCityHolder();
        convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_hot_list_gridview, null);
        holder.cityView = (TextView) convertView.findViewById(R.id.location_hot_city);
        convertView.setTag(holder);
      }
      HotCityHolder holder = (HotCityHolder) convertView.getTag();
      holder.cityView.setText(hotCities.get(position).cityname);
      holder.cityView.setOnClickListener(new CityListClickListener(this, position));
      return convertView;
    }

    class HotCityHolder {
      TextView cityView;
    }
  }

  /**
   * Backs one letter's city grid; positions are indices within that letter's list, not within the
   * whole city set.
   */
  class CityListAdapter extends BaseAdapter {
    public ArrayList<CityItem> cities = new ArrayList<CityItem>();

    private CityListAdapter() {
    }

    /**
     * Stores the given list reference itself, so the adapter reads the same ArrayList that
     * sectionItems holds.
     */
    public void setCities(ArrayList<CityItem> data) {
      cities = data;
    }

    @Override
    public int getCount() {
      return cities.size();
    }

    @Override
    public Object getItem(int position) {
      return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        CityHolder holder = new CityHolder();
        convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.group_list_item, null);
        holder.nameView = (TextView) convertView.findViewById(R.id.group_item_list_item_text);
        convertView.setTag(holder);
      }
      CityHolder holder = (CityHolder) convertView.getTag();
      holder.nameView.setText(cities.get(position).cityname);
      holder.nameView.setOnClickListener(new CityIndexClickListener(this, position));
      return convertView;
    }

    class CityHolder {
      TextView nameView;
    }
  }


  private class SectionAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return sectionItems != null ? sectionItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return sectionItems != null ? sectionItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Four row types, numbered 0 to 3, matching the values getItemViewType returns for the four
     * element classes.
     */
    @Override
    public int getViewTypeCount() {
      return 4;
    }

    @Override
    public int getItemViewType(int position) {
      // Maps the element's class to a row type; for instance a String letter gives 0 and the
      // ArrayList after it gives 1.
      if (sectionItems != null && position < sectionItems.size()) {
        if (sectionItems.get(position) instanceof Boolean) {
          return 3;
        } else if (sectionItems.get(position) instanceof Integer) {
          return 2;
        } else if (sectionItems.get(position) instanceof String) {
          return 0;
        } else if (sectionItems.get(position) instanceof List<?>) {
          return 1;
        }
      }
      return 101;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // The type is computed once so the inflate branch and the bind branch below always agree on
      // the layout.
      int type = getItemViewType(position);
      // ListView only hands back a recycled row of the same view type, so the tag's SectionHolder
      // already has the field that this type needs.
      if (convertView == null) {
        if (type == 3) {
          SectionHolder holder = new SectionHolder();
          convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_hot_type_gridview, null);
          holder.hotGrid = (GridView) convertView.findViewById(R.id.expandable_hot_grid_view);
          holder.hotGrid.setFocusable(false);
          convertView.setTag(holder);
        } else if (type == 2) {
          SectionHolder holder = new SectionHolder();
          convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_letter_type_gridview, null);
          holder.letterGrid = (GridView) convertView.findViewById(R.id.expandable_letter_order_view);
          holder.letterGrid.setFocusable(false);
          convertView.setTag(holder);
        } else if (type == 0) {
          SectionHolder holder = new SectionHolder();
          convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.group_list_item_tag, null);
          holder.groupTitle = (TextView) convertView.findViewById(R.id.group_list_item_text);
          convertView.setTag(holder);
        } else if (type == 1) {
          SectionHolder holder = new SectionHolder();
          convertView = LayoutInflater.from(LocationChooseActivity.this).inflate(R.layout.city_list_gridview, null);
          holder.cityGrid = (GridView) convertView.findViewById(R.id.city_item_gridview);
          convertView.setTag(holder);
        } else {
          convertView = null;
        }
      }
      // A new nested adapter is created on every bind, so each time a grid row is rebound it is
      // rebuilt from the current hotCities, letterList or section list.
      if (type == 3) {
        SectionHolder holder = (SectionHolder) convertView.getTag();
        HotCityAdapter hotAdapter = new HotCityAdapter();
        holder.hotGrid.setAdapter(hotAdapter);
      } else if (type == 2) {
        SectionHolder holder = (SectionHolder) convertView.getTag();
        LetterAdapter letterAdapter = new LetterAdapter();
        holder.letterGrid.setAdapter(letterAdapter);
      } else if (type == 0) {
        SectionHolder holder = (SectionHolder) convertView.getTag();
        holder.groupTitle.setText((String) sectionItems.get(position));
      } else if (type == 1) {
        SectionHolder holder = (SectionHolder) convertView.getTag();
        // Unchecked cast that relies on loadCities storing an ArrayList<CityItem> after each
        // letter String.
        ArrayList<CityItem> cities = (ArrayList<CityItem>) sectionItems.get(position);
        CityListAdapter cityListAdapter = new CityListAdapter();
        cityListAdapter.setCities(cities);
        holder.cityGrid.setAdapter(cityListAdapter);
      }
      return convertView;
    }

    class SectionHolder {
      GridView hotGrid;
      GridView letterGrid;
      TextView groupTitle;
      GridView cityGrid;
    }

  }


}
