/*
 * A header view for the pull-to-refresh frame that inflates its layout into itself and keeps the
 * WaveView. It maps the frame's UI callbacks onto that wave: it prepares the wave when a refresh
 * begins and stops it on both completion and reset, so the wave ends up stopped whichever of the
 * two comes first.
 */
package com.talravo.lightapp.ui.widget.refresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talravo.lightapp.R;
import com.talravo.lightapp.ui.widget.WaveView;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrUIHandler;

/**
 * 下拉刷新头部: the wave_ptr_header layout. Its ring wave runs while a refresh is under way.
 */
public class RefreshHeaderView extends FrameLayout implements PtrUIHandler {
	/**
	 * Set once in the constructor; findViewById gives null if the layout lacks refresh_wave_view,
	 * and the callbacks below would then throw.
	 */
	private WaveView waveView;

	public RefreshHeaderView(Context context) {
		this(context, null);
	}

	public RefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.wave_ptr_header, this);
		waveView = (WaveView) findViewById(R.id.refresh_wave_view);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		waveView.stop();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		// prepare reads the wave's size, which is known once the header has been pulled into view.
		waveView.prepare();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		waveView.stop();
	}
}
