/*
 * Pairs an Image with a hit Rect and tracks a pressed flag: a press event inside the rect sets it,
 * and any release clears it. Only the path constructor sets posX and posY, centring the image on
 * (x, y). The other constructors leave them at 0, so drawing happens at the origin whatever the
 * rect is.
 */
package com.belromex.game.latale.large;

import android.graphics.Rect;

public class LButton {
	private Image img;
	
	private Rect rect;
	
	private boolean isClick;
	
	private int posX, posY;
	
	public LButton() {
		super();
	}
	
	public LButton(String path, int x, int y){
		this(); 
		Image img = Image.createImage(path);
		// For example, a 40x20 image at (100,50) gives the rect (80,40)-(120,60) and is drawn at
		// (80,40).
		Rect rect = new Rect(x - (img.getWidth()/2), y - (img.getHeight()/2), (img.getWidth()/2) + x, (img.getHeight()/2) + y);
		this.posX = x - (img.getWidth()/2);
		this.posY = y - (img.getHeight()/2); 
		this.img = img;
		this.rect = rect;
	}
	
	public LButton(Image img, Rect rect) {
		this.img = img;
		this.rect = rect;
	}
	
	public LButton(Image img) {
		this(img, new Rect(0, 0, img.getWidth(), img.getHeight()));
	}
	
	public boolean isPressed() {
		return isClick;
	}
	
	public void drawLButton(Graphics g) {
		g.drawImage(img, posX, posY, 0);
	}
	
	// 0: 按下, 1: 松开
	public void onButtonEvent(int eventCode, int x, int y) {
		// A press outside the rect leaves the flag unchanged, and event codes other than 0 and 1
		// are ignored.
		switch(eventCode) {
		case 0:
			if(rect.contains(x, y)) {
				isClick = true;
			}
			break;
		case 1:
			isClick = false;
			break;
		}
	}
	
	public void destroy() {
		if(img != null) {
			img.destroy();
			img = null;
		}
	}
}
