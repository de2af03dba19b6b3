/*
 * Empty marker interface that ViewFlowListener extends; it declares no methods.
 */
package com.nornetia.gamelive.ui.widget;

public interface ViewFlowMarker {
}
