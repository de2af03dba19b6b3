/*
 * Drawing surface that supplies a Graphics and the View showing it.
 */
package com.gartaro.engine.grapics2d;

import android.view.View;

public interface ICanvas 
{
	Graphics getGraphics();
	View getView();
}
