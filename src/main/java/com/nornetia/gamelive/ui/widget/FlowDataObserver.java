/*
 * Keeps a ViewFlow in step with its adapter: on a data change it finds the adapter position whose
 * item equals the shown child view, stores it as the current adapter index, then rebuilds the
 * flow's views.
 */
package com.nornetia.gamelive.ui.widget;

import android.database.DataSetObserver;
import android.view.View;

final class FlowDataObserver extends DataSetObserver {
	
	final ViewFlow flow;

	FlowDataObserver(ViewFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void onChanged() {
		View currentView = this.flow.getChildAt(this.flow.currentBufferIndex);
		if(currentView != null) {
			for (int i = 0; i < this.flow.adapter.getCount(); i++) {
				// The child view itself is compared with each item, so the index moves only when
				// the items are views; with no match it stays as it was.
				if (currentView.equals(this.flow.adapter.getItem(i))) {
					this.flow.currentAdapterIndex = i;
					break;
				}
			}
		}
		this.flow.recycleViews();
	}

	@Override
	public final void onInvalidated() {
	}
}
