/*
 * Panel for choosing which gift categories are subscribed. refresh splits a private copy of the
 * full category list into unsubscribed and subscribed by matching type against the categories
 * stored through DbAccess. The two grids show those lists directly, and moveToSubscribed and
 * moveToUnsubscribed shift a category between them. save writes the difference back through
 * DbAccess, creates a shortcut for each newly stored category and hides the panel. The grids stay
 * empty until refresh is first called, since the constructor does not fill the lists.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.ui.others.GiftCategoryManager;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class GiftCategoryMgr extends LinearLayout {

  /**
   * Shows unsubscribed through deleteAdapter.
   */
  private NoScrollGridView deleteGrid;
  /**
   * Shows subscribed through addAdapter.
   */
  private NoScrollGridView addGrid;
  private CategoryGridAdapter deleteAdapter;
  private CategoryGridAdapter addAdapter;
  /**
   * Both lists are handed to the grid adapters by reference, so they are only cleared and changed
   * in place, never reassigned; a new list would leave its grid showing the old one.
   */
  private ArrayList<Category> unsubscribed = new ArrayList<Category>();
  private ArrayList<Category> subscribed = new ArrayList <Category>();
  /**
   * Shallow clone of the manager's list taken at construction: later changes to that list are not
   * seen here, but the Category objects are shared.
   */
  ArrayList<Category> allCategories = null;

  private AdapterView.OnItemClickListener deleteClickListener = new CategoryPageClickListener(this);
  private AdapterView.OnItemClickListener addClickListener = new CategoryItemClickListener(this);

  public GiftCategoryMgr(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
    // Runs after initViews, so nothing is partitioned yet at this point.
    this.allCategories = ((ArrayList)GiftCategoryManager.getInstance(getContext()).getCategories().clone());
  }

  /**
   * Order within each list follows allCategories. A category counts as subscribed when any stored
   * category has the same type; with stored type 2 and all types 1, 2, 3, subscribed becomes [2]
   * and unsubscribed [1, 3].
   */
  public void refresh()
  {
	unsubscribed.clear();
	subscribed.clear();
    ArrayList<Category> selectedCategories = DbAccess.getCategories();
    
    for (int idx = 0;idx < this.allCategories.size();idx++)
    {
      if (containsType(selectedCategories, this.allCategories.get(idx)))
        this.subscribed.add(this.allCategories.get(idx));
      else
        this.unsubscribed.add(this.allCategories.get(idx));      
    }
    this.deleteAdapter.notifyDataSetChanged();
    this.addAdapter.notifyDataSetChanged();
  }

  /**
   * Example: stored types 1 and 2 with subscribed types 2 and 3 delete 1, keep 2, and insert 3
   * with a shortcut. Matching is by type alone, so a stored category of an unchanged type is never
   * rewritten.
   */
  public void save()
  {
    // The first pass deletes stored categories whose type is no longer subscribed and collects the
    // ones that stay. The second pass inserts each subscribed one not already stored and calls
    // addCategoryShortcut for it.
    ArrayList<Category> selectedCategories = DbAccess.getCategories();
    ArrayList<Category> keptCategories = new ArrayList <Category>();
    for (int idx = 0;idx < selectedCategories.size();idx++)
    {
      if (!containsType(subscribed, selectedCategories.get(idx)))
        DbAccess.deleteCategory(selectedCategories.get(idx).type);
      else
    	keptCategories.add(selectedCategories.get(idx));
    }
    
    for (int idx = 0;idx < subscribed.size();idx++)
    {
      if (!containsType(keptCategories, subscribed.get(idx)))
      {
        DbAccess.insertCategory(subscribed.get(idx));
        addCategoryShortcut(subscribed.get(idx));
      }
    }
    
    // The panel hides itself after saving, whether or not anything changed.
    setVisibility(View.GONE);
  }

  /**
   * Linear search matching on the type field alone; an empty list gives false.
   */
  private boolean containsType(ArrayList<Category> categories, Category category)
  {
    Iterator<Category> iterator = categories.iterator();
    boolean flag;
    do
    {
      if (!iterator.hasNext())
      {
        flag = false;
        return flag;
      }
    }
    while (iterator.next().type != category.type);
    flag = true;
    
    return flag;
  }

  private void initViews()
  {
    inflate(getContext(), R.layout.gift_category_manager, this);
    deleteGrid =(NoScrollGridView)findViewById(R.id.gift_category_delete_gridview);
    addGrid = (NoScrollGridView)findViewById(R.id.gift_category_add_gridview);
    deleteGrid.setOnItemClickListener(deleteClickListener);
    addGrid.setOnItemClickListener(addClickListener);
    deleteAdapter = new CategoryGridAdapter();
    deleteAdapter.setItems(this.unsubscribed);
    deleteGrid.setAdapter(this.deleteAdapter);
    deleteAdapter.notifyDataSetChanged();
    addAdapter = new CategoryGridAdapter();
    addAdapter.setItems(this.subscribed);
    addGrid.setAdapter(this.addAdapter);
    addAdapter.notifyDataSetChanged();
  }

  void moveToSubscribed(int position)
  {
    // position must be a valid index into unsubscribed. The category is appended to the end of
    // subscribed.
    Category category = this.unsubscribed.remove(position);
    this.subscribed.add(category);
    this.deleteAdapter.notifyDataSetChanged();
    this.addAdapter.notifyDataSetChanged();
  }

  final void moveToUnsubscribed(int position)
  {
    // At least one category must stay subscribed, so the last one cannot be moved.
    if (this.subscribed.size() == 1)
      Toast.makeText(getContext(), "至少订阅一个分类", Toast.LENGTH_LONG).show();
    else
    {
      // position must be a valid index into subscribed; the category goes to the end of
      // unsubscribed.
      Category category = this.subscribed.remove(position);
      this.unsubscribed.add(category);
      this.deleteAdapter.notifyDataSetChanged();
      this.addAdapter.notifyDataSetChanged();
    }
  }

  private void addCategoryShortcut(Category category)
  {
    ShortcutHelper.createCategoryShortcut(category, new GiftCategoryRefreshListener(this));
  }

  /**
   * Adapter over a list it does not own; getItemId is just the position.
   */
  class CategoryGridAdapter extends BaseAdapter
  {
    private ArrayList<Category> items = new ArrayList <Category>();

    CategoryGridAdapter()
    {
    }

    public int getCount() {
      return this.items.size();
    }

    public Object getItem(int pos) {
      return this.items.get(pos);
    }

    public long getItemId(int pos) {
      return pos;
    }

    /**
     * Recycled rows reuse the TextView found once and kept in the tag, so binding only sets the
     * category title.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	View view = convertView;
        ViewHolder holder;
        if (view == null) {
	        view = LayoutInflater.from(GiftCategoryMgr.this.getContext()).inflate(R.layout.gift_category_title, null);
	        holder = new ViewHolder();
	        holder.titleView = ((TextView)view.findViewById(R.id.gift_category_text));
	        view.setTag(holder);
        } else {
          holder = (ViewHolder)view.getTag();
        }
        Category c = this.items.get(position);
        holder.titleView.setText(c.title);
        
        return view;
    }

    /**
     * Keeps the caller's list without copying, which is what lets the outer class update a grid by
     * changing its list and notifying.
     */
    public void setItems(ArrayList<Category> categories)
    {
      this.items = categories;
    }

    class ViewHolder
    {
      public TextView titleView;

      ViewHolder()
      {
      }
    }
  }
}
