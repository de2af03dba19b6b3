package com.gartaro.example;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.MainActivity;
import com.gartaro.engine.grapics2d.CanvasView;
import com.gartaro.engine.grapics2d.Graphics;
import com.gartaro.engine.grapics2d.Image;
import com.gartaro.engine.sprite.Animation;
import com.gartaro.engine.sprite.AnimationPlayer;

/**
 * Example of the engine: a host Activity in 2D mode that loads engine/hero.png and the animation
 * engine/hero.anm from the assets and draws both every frame through BitmapGraphics. The game
 * loop starts once the surface exists.
 */
public class EngineExample extends MainActivity {

  private Image hero;
  private AnimationPlayer player;
  GameView view;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppConfig.setEngineProperty(false, AppConfig.RenderMode.RENDER_MODE_2D, false, false);
    hero = AppConfig.getResourceManager().getImage("engine/hero.png");
    player = new AnimationPlayer(AppConfig.getResourceManager().getAnimation("engine/hero.anm"));
    player.play();
    view = new GameView();
    // BitmapCanvas gives its SurfaceView the id 10000.
    ((SurfaceView) findViewById(10000)).getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        view.start();
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
      }
    });
  }

  class GameView extends CanvasView {
    @Override
    public void paint(Graphics g) {
      g.setColor(0x000000);
      g.fillRect(0, 0, AppConfig.getScreenWidth(), AppConfig.getScreenHeight());
      g.drawImage(hero, 0, 0, Graphics.TOP | Graphics.LEFT);
      player.draw(g, 0, 8, Animation.DRAW_MODE_FLIP_NONE);
    }

    @Override
    public void runLoop() {
      player.update();
      repaint();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      return false;
    }
  }
}
