/*
 * Indicator contract: receives its ViewFlow, switch events and scroll offsets.
 */
package com.nornetia.gamelive.ui.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    void setViewFlow(ViewFlow view);

    void onScrolled(int h, int v, int oldh, int oldv);
}
