/*
 * Callback for a ViewFlow: it is told each selected page position and the flow it is attached to.
 */
package com.nornetia.gamelive.ui.widget;

public abstract interface ViewFlowListener extends ViewFlowMarker {

	void onPageSelected(int position);

	void onFlowAttached(ViewFlow flow);
}
