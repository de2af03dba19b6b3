/*
 * Lists the application states, network step states, network error codes, request and response
 * message codes, identifier strings and server endpoints. APP_STATE values run from 1 to 16, NET
 * step values from 0 to 6 and NET_ERROR values from 10 to 14, so an error code never equals a step
 * value. Every response code is its request code plus one, for example 200 and 201.
 */
package com.belromex.game.latale.small;

interface INet {
    
    public final static int		APP_STATE_MAIN					= 1;
    
    public final static int		APP_STATE_CONNECTING			= 2;
    public final static int		APP_STATE_CONNECT_FAIL			= 3;
    
    public final static int		APP_STATE_VALID_USER			= 4;
    public final static int		APP_STATE_EXPIRE_USER			= 5;
    public final static int		APP_STATE_EXPIRE_SERVICE		= 6;
    public final static int		APP_STATE_P_EXPIRE_CALLCHARGE	= 7;
    public final static int		APP_STATE_P_EXPIRE_INFOCHARGE	= 8;
    public final static int		APP_STATE_P_EXPIRE_BOTHCHARGE	= 9;
    public final static int		APP_STATE_CHARGE_OK				= 10;
    public final static int		APP_STATE_SVRCHANGE_OK			= 11;
    public final static int		APP_STATE_DATA_OK				= 12;
    public final static int		APP_STATE_MYPRICE				= 13;
    public final static int		APP_STATE_TERMINATE_OK			= 14;
    public final static int		APP_STATE_ACTIVE				= 15;
    public final static int		APP_STATE_ERROR					= 16;
    
    public final static int		NET_NONE					= 0;
    public final static int		NET_READY					= 1;
    public final static int		NET_CONNECT					= 2;
    public final static int		NET_SEND					= 3;
    public final static int		NET_RECV					= 4;
    public final static int		NET_END						= 5;
    public final static int		NET_ERROR					= 6;
    
    /**
     * The error codes start at 10, above the largest step value, NET_ERROR at 6.
     */
    public final static int		NET_ERROR_DELAY				= 10;
    public final static int		NET_ERROR_CONNECT			= 11;
    public final static int		NET_ERROR_SEND				= 12;
    public final static int		NET_ERROR_RECV				= 13;
    public final static int		NET_ERROR_ETC				= 14;
    
    public final static int		DOTADDR_NONE				= -1;
   
	/**
	 * Message codes fall into groups by hundreds: 100s for cash items and coupons, 200s for
	 * rankings and 300s for events.
	 */
	public static final int		REQUEST_TOP10RANK			= 200;
	public static final int		RESPONSE_TOP10RANK			= 201;
	public static final int		REQUEST_DOTRANK				= 210;
	public static final int		RESPONSE_DOTRANK			= 211;
	public static final int		REQUEST_GUILDRANK			= 220;
	public static final int		RESPONSE_GUILDRANK			= 221;
	public static final int		REQUEST_CASHITEM			= 100;
	public static final int		RESPONSE_CASHITEM			= 101;
	public static final int		REQUEST_COUPON_LIST			= 110;
	public static final int		RESPONSE_COUPON_LIST		= 111;
	public static final int		REQUEST_EVENT			= 300;
	public static final int		RESPONSE_EVENT			= 301;	
    
	public static final String	_MCID						= "0000000000";
	public static final String	_TEST_MIN						= "1234567890";
	/**
	 * The main endpoint and the BP endpoint hold the same host and port, but as separate
	 * constants, so editing one leaves the other unchanged.
	 */
	public static final String SERVER_IP			= "203.0.113.10";
	public static final int SERVER_PORT			= 10010;
	public static final String BP_SERVER_IP 			= "203.0.113.10";
	public static final int BP_SERVER_PORT			= 10010;

	/**
	 * The GXG_GW endpoint uses a host and a port different from the other two.
	 */
	public static final String GXG_GW_SERVER_IP = "203.0.113.20";
	public static final int GXG_GW_SERVER_PORT = 7300;
}
