/*
 * Defines sound volume bounds, background music and sound effect IDs, and vibration types,
 * strengths and delays. The fields carry no modifiers, but as interface fields they are still
 * public, static and final.
 */
package com.belromex.game.latale.small;

interface ISound {

    /**
     * Volume levels run from 1 to 4 inclusive. MAX_SOUND_VOLUME_LEVEL times VOLUME_OFFSET is 4 *
     * 25 = 100.
     */
    static final int MIN_SOUND_VOLUME_LEVEL  = 1;
    static final int MAX_SOUND_VOLUME_LEVEL  = 4;
    static final int VOLUME_OFFSET           = 25;
    
    /**
     * BGM_SOUND and SOUND_DAMAGE1 are both 10, so the number alone does not tell them apart.
     */
    static final int BGM_SOUND				= 10;
    static final int SOUND_ATTACK			= 0;
    static final int SOUND_JUMP				= 1;
    static final int SOUND_LAND				= 2;
    static final int SOUND_MOBDEAD			= 3;
    static final int SOUND_DIG				= 4;
    static final int SOUND_SELECT			= 5;
    static final int SOUND_PORTION			= 6;
    static final int SOUND_LEVELUP			= 7;
    static final int SOUND_STORE			= 8;
    static final int SOUND_BOXOPEN			= 9;    
    static final int SOUND_DAMAGE1			= 10;    
    static final int SOUND_DAMAGE2			= 11;    
    static final int SOUND_DAMAGE3			= 12;    
    /**
     * The IDs jump from 12 to 20 here, and this second run continues up to 28.
     */
    static final int SOUND_WEAR				= 20;
    static final int SOUND_ERROR			= 21;    
    static final int SOUND_SPRING			= 22;    
    static final int SOUND_DEAD				= 23;    
    static final int SOUND_INCHANT				= 24;    
    static final int SOUND_QUEST_RECEIVE			= 25;  
    static final int SOUND_MENUSELECT			= 26;  
    static final int SOUND_PORTAL			= 27;  
    static final int SOUND_QUEST_COMPLETE			= 28;  
    
    /**
     * Only IDs 0 to 12 are below MAX_SOUND. SOUND_WEAR equals it, and the IDs after SOUND_WEAR
     * exceed it.
     */
    static final int MAX_SOUND				= 20;
      
    static final int VIBRATE_TYPE_1     = 1;
    static final int VIBRATE_TYPE_2     = 2;
    static final int VIBRATE_TYPE_3     = 3;
    static final int VIBRATE_TYPE_4     = 4;
    
    // LEVEL1 - WEAK, LEVEL2 - STRONG
    static final int VIBRATE_LEVEL_WEAK     = 50;
    static final int VIBRATE_LEVEL_STRONG   = 100;
    
    static final int VIBRATE_DELAY_SHORT   = 50;
    static final int VIBRATE_DELAY_MEDIUM  = 100;
    static final int VIBRATE_DELAY_LONG    = 200;  
}
