package com.gartaro.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;

import com.gartaro.engine.res.DynamicLoadObj;

/**
 * 引擎的宿主 Activity：创建时把屏幕尺寸和自身交给 AppConfig 与 EngineSettings。
 * 游戏继承它，在 onCreate 里调用 AppConfig.setEngineProperty，再创建自己的 CanvasView。
 */
public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Display display = getWindowManager().getDefaultDisplay();
    AppConfig.init(display.getWidth(), display.getHeight(), this);
    EngineSettings.init(display.getWidth(), display.getHeight(), this);
  }

  /** The player that DynamicLoadManager sorts objects by distance to; null when there is none. */
  public DynamicLoadObj getGamePlayer() {
    return null;
  }
}
