package com.nornetia.gamelive.ui.widget;

import android.view.ViewTreeObserver;

/**
 * Unregisters the flow's layout listener after layout and restores the
 * current selection.
 */
final class ScrollToSelectionListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final ViewFlow flow;

	ScrollToSelectionListener(final ViewFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void onGlobalLayout() {
		// The listener is removed first, so later layouts do not reset the selection to
		// currentAdapterIndex.
		this.flow.getViewTreeObserver().removeGlobalOnLayoutListener(flow.layoutListener);
		this.flow.setSelection(this.flow.currentAdapterIndex);
	}
}
