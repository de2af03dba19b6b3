package com.gartaro.engine.media;

/**
 * 引擎的声音播放。引擎本身还没有打开任何声音，AppConfig.destroy 关闭时也就没有要释放的播放器。
 */
public class SoundPlayer {

  /** Closes every player the engine opened; the engine opens none yet. */
  public static void closeAll() {
  }
}
