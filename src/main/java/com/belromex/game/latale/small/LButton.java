/*
 * A clickable image button that holds an image, the top-left point it is drawn at, and a hit
 * rectangle. Callers pass touch states to onButtonEvent and then poll isPressed: a press inside
 * the rectangle sets the flag, and a release clears it.
 */
package com.belromex.game.latale.small;

import android.graphics.Rect;

public class LButton {
	private Image img;
	private Rect rect;
	//表示当前时候被点击
	private boolean isClick;
	//x, y; 相对于图片左上角的坐标;
	private int posX, posY;
	
	public LButton() {
		
	}
	
	/**
	 * 接收一个绘制的文件名，和 x, y(图片的中心坐标)
	 */
	public LButton(String imgName, int x, int y){
		Image img = Image.createImage(imgName);
		// The rectangle is centred on x, y with integer halves. For example, a width of 31 and x
		// of 100 give left 85 and right 115.
		Rect rect = new Rect(x - img.getWidth()/2, y - img.getHeight()/2,
				x + img.getWidth()/2, y + img.getHeight()/2);
		
		posX = x - img.getWidth()/2;
		posY = y - img.getHeight()/2;
		
		this.img = img;
		this.rect = rect;
	}
	
	/**
	 * 接收一个绘制Image 和点击区域rect
	 */
	public LButton(Image img, Rect rect){
		// The image is drawn at the top-left corner of the rect.
		posX = rect.left;
		posY = rect.top;
		this.img = img;
		this.rect = rect;
	}
	
	/**
	 * 接收一个Image, 点击区域等于Image区域
	 */
	public LButton(Image img) {
		// The rectangle sits at the origin, so the image is drawn at 0, 0.
		this(img, new Rect(0, 0, img.getWidth(), img.getHeight()));
	}
	
	/**
	 * Button是否被点击；
	 */
	public boolean isPressed(){
		return isClick;
	}
	
	public void drawLButton(Graphics g) {
		g.drawImage(img, posX, posY, 0);
	}
	
	public void onButtonEvent(int state, int x, int y){
		switch(state){
			// 按下
			case 0:
				// A press outside the rectangle leaves the flag as it was.
				if(rect.contains(x, y)){
					isClick = true;
				}
				break;
			// 抬起
			case 1:
				isClick = false;
				break;
			default:
				break;
		}
	}
	public void destroy(){
		if(img !=null){
			this.img.destroy();
			this.img = null;
		}
	}
}
