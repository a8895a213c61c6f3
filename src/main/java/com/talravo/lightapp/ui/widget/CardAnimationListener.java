/*
 * Listens to the refresh animation of a CategoryCardView and calls refreshDisplay when it ends, so
 * a new random set of apps replaces the grid only after the animation finishes.
 */
package com.talravo.lightapp.ui.widget;

import android.view.animation.Animation;

class CardAnimationListener implements Animation.AnimationListener {
	final CategoryCardView cardView;

	CardAnimationListener(CategoryCardView cardView) {
		this.cardView = cardView;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		cardView.refreshDisplay();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
