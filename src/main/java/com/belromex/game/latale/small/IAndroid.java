package com.belromex.game.latale.small;

interface IAndroid {
	//	test only
	boolean DbgSkipLogin = false;
	boolean DbgGoToGame = false;
	boolean DbgDotTest = false;
	
	boolean DbgDrawTouchRect = false;
	
	boolean DbgDamage = false;
	
	//帧率显示
	boolean DbgDrawFPS = false;
	boolean DbgDrawFPSDetail = false;
	
	//内存显示
	boolean DbgDrawMem = false;
	boolean DbgEnchant = false;
	
	boolean DbgFastQuest = false;
	
	boolean DbgNoHurt = false;

	//debug switches
	
	//debug switch of fast level up
	boolean DbgMaxEXP = false;	
	//debug switch of fast level up
	boolean DbgMaxSP = false;
	
	boolean DbgMaxItem = false;
	
	boolean DbgCashItem = false;

	// DT FPS
	int DT_FPSLimiter = 62;
	int FPSLimiter = 1000/DT_FPSLimiter;
	
	/**
	 * 控制发布包内容的编译
	 */
	boolean IS_QQ_CHARGE=false;
	  //是否精品推荐
    boolean IS_RECOMMENDED=true;
    //我要更多游戏
    boolean IS_GL_MOREGAME=false;
	//不充值的发布包
	boolean ClearAccount=false;
	//不释放模块
	boolean NotCacheFlipModule=true;
	//不释放图标
	boolean NotCacheItemIcon=true;
    //是否横屏
    boolean isLandscale=true;
    boolean useScreenBuffer=false;
    //开启fill和drawRect的抗锯齿
    boolean useSetAntiAlias=true;
    boolean useHeroGhost=false;
    boolean useBloodEffect=false;
    //低端机用sleep代替yield给其他线程执行机会
    boolean useSleepInsteadOfYield=true;
    
	String APP_PATH="/data/data/com.belromex.game.latale/files/";
	String MAP_PATH=APP_PATH+"map/";
	String ANIMATION_PATH=APP_PATH+"animation/";
	String WORLD_PATH="file:"+APP_PATH+"world";
	
	String PROTOCOL_SOCKET="socket:";
	String PROTOCOL_FILE="file:";
	String PROTOCOL_HTTP="http:";
}
