/*
 * setAdapter wraps any adapter in FooterAdapter, which reports the inner items, then padding
 * cells, then one row of cells per footer, and picks each view by position range. addFooterView
 * appends and refreshes the wrapper, so footers added after setAdapter also appear. columns()
 * gives the column count for all position math. FullWidthLayout and Spacer are the cell views of a
 * footer row.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width footer rows under the items. The adapter is wrapped: the last item
 * row is filled up with invisible copies of the last item, then each footer takes a row, drawn
 * by its first cell across the whole width, with invisible spacers behind it. A copy is made once
 * per data set: a copy made at every layout binds the item again, and a bind that changes layout
 * params (MarketAdapter's) would then ask for the next layout without end.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private ArrayList<View> footers = new ArrayList<View>();
	private FooterAdapter footerAdapter;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View v) {
		footers.add(v);
		if (footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter clears the wrapper too, so later addFooterView calls refresh nothing.
		footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(footerAdapter);
	}

	private int columns() {
		// A non-positive column count is treated as 1, which also keeps the divisions below from
		// dividing by zero.
		return getNumColumns() > 0 ? getNumColumns() : 1;
	}

	/**
	 * Measured as wide as the grid, so the footer overlaps the spacers of its row.
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's own padding is taken off so the footer fills the content width exactly.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Takes the height of the footer of its row, since the grid spaces rows by their last cell.
	 */
	private class Spacer extends View {
		final View footer;

		Spacer(Context context, View footer) {
			super(context);
			this.footer = footer;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width follows the cell; height copies the footer so the row is as tall as its
			// footer.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), footer.getMeasuredHeight());
		}
	}

	private class FooterAdapter extends BaseAdapter {
		final ListAdapter inner;
		/**
		 * Padding copies by position, cleared on any inner data change so no stale bind survives.
		 */
		final SparseArray<View> copies = new SparseArray<View>();

		FooterAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					copies.clear();
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					copies.clear();
					notifyDataSetInvalidated();
				}
			});
		}

		private int paddedCount() {
			int cols = columns();
			// Rounds up to whole rows. Example: 7 items in 3 columns give 9, so positions 7 and 8
			// are copies.
			return (inner.getCount() + cols - 1) / cols * cols;
		}

		@Override
		public int getCount() {
			// Continuing the example, one footer adds 3 cells for 12 in all: position 9 draws the
			// footer, and 10 and 11 are spacers.
			return paddedCount() + footers.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			return position < inner.getCount() ? inner.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < inner.getCount() ? inner.getItemId(position) : -1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Padding and footer cells are never clickable, which is also why areAllItemsEnabled
			// is false.
			return position < inner.getCount() && inner.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Extra cells use the header/footer type, which the list's recycler does not keep, so
			// copies and footers are not handed back as convertView.
			return position < inner.getCount() ? inner.getItemViewType(position)
					: AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < inner.getCount()) {
				return inner.getView(position, convertView, parent);
			}
			if (position < paddedCount()) {
				View copy = copies.get(position);
				if (copy == null) {
					// Built without a convertView so the copy is a fresh view, not one still in
					// use by a real item.
					copy = inner.getView(inner.getCount() - 1, null, parent);
					copy.setVisibility(INVISIBLE);
					copies.put(position, copy);
				}
				return copy;
			}
			int offset = position - paddedCount();
			View footer = footers.get(offset / columns());
			if (offset % columns() != 0) {
				return new Spacer(parent.getContext(), footer);
			}
			// A footer already in an earlier wrapper is detached first, since a view can have only
			// one parent.
			if (footer.getParent() != null) {
				((ViewGroup) footer.getParent()).removeView(footer);
			}
			FullWidthLayout layout = new FullWidthLayout(parent.getContext());
			layout.addView(footer);
			return layout;
		}
	}
}
