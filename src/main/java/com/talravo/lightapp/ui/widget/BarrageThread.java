/*
 * Background loop that never touches the view itself: each tick posts a step to the view's
 * handler, so scrollOffset and the texts change on that handler's thread.
 */
package com.talravo.lightapp.ui.widget;

/**
 * 弹幕滚动线程: while the view is started, moves its texts left every 20 ms on the view's handler.
 * Once they have crossed two view widths the texts are laid out again at the right edge. A thread
 * started while the view is stopped ends at once.
 */
class BarrageThread extends Thread {
	final BarrageView view;

	BarrageThread(BarrageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		while (view.started) {
			view.handler.post(new Runnable() {
				@Override
				public void run() {
					view.scrollOffset++;
					view.moveTexts(view.scrollOffset);
					// Example: at width 300 the texts reset after 601 steps, about 12 s.
					if (view.scrollOffset > view.getWidth() * 2) {
						view.scrollOffset = 0;
						view.layoutTexts();
					}
				}
			});
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
