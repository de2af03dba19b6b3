/*
 * Fetches item lists as JSON over HTTP, stores the raw text in a numbered file slot, and decodes
 * it into Item arrays that are appended to the global cGame item tables. The type field is shared
 * state. getItemMessage and loadItemMessage set it first, and then saveItemMessage,
 * decodeItemMessage and handleItem all read it, so calls on one instance must not interleave.
 * Types 0, 1 and 3 go to pItemArm, pItemShield and pItemEtc. Type 5 items are decoded but not
 * appended, and any other type gets only the common fields.
 */
package com.belromex.game.latale.large;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONManager {
	
	public static final String JSON_id = "id";
	public static final String JSON_icon = "icon";
	public static final String JSON_feeType = "feeType";// 0付费 1免费
	public static final String JSON_name = "name";
	public static final String JSON_description = "description";
	public static final String JSON_price = "price";
	public static final String JSON_limitLevel = "limitLevel";
	public static final String JSON_type = "type";
	public static final String JSON_subType = "subType";
	public static final String JSON_props = "props";
	public static final String JSON_items = "items";
	public static final String JSON_rainbowStar = "rainbowStar";
	
	// 武器特有属性
	public static final String JSON_maxAttack =  "maxAttack";
	public static final String JSON_minAttack =  "minAttack";
	
	// 免费武器属性// 升级临时效果
	public static final String JSON_skillIndex1 = "skillIndex1";
	public static final String JSON_skillIndex2 = "skillIndex2";
	public static final String JSON_skillIndex3 = "skillIndex3";
	public static final String JSON_skillNum1 = "skillNum1";
	public static final String JSON_skillNum2 = "skillNum2";
	public static final String JSON_skillNum3 = "skillNum3";
	public static final String JSON_STR = "str";
	public static final String JSON_CRT = "crt";
	public static final String JSON_CRT_DEMAGE = "crtDamage";
	public static final String JSON_HP = "hp";
	public static final String JSON_SP = "sp";
	public static final String JSON_ELY = "ely";
	public static final String JSON_DROP = "itemDrop";
	
	/**
	 * This holds the item category of the request being processed. It chooses the cache slot, the
	 * switch branch in decoding and the target table in handleItem.
	 */
	private int type;
	
	public Item[] getItemMessage(String url, int msgType) {
		type = msgType;	
		HttpClient httpConnecter = new HttpClient();
		// The steps run in order: fetch, then cache the raw text, then decode. So the file slot
		// holds the last fetched text even if decoding it fails.
		String msg = httpConnecter.getString(url);
		saveItemMessage(msg);
		return decodeItemMessage(msg);
	}
	
	private void saveItemMessage(String msg) {
		byte[] data = null;
		try {
			// Every Java platform must support UTF-8, so the catch branch is not reached in
			// practice.
			data = msg.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The slot number is the category plus 100. For example, type 3 is stored in slot 103.
		Util.Util_FileSave(type + 100, data, data.length);
	}
	
	private void loadItemMessage(int msgType) {
		type = msgType;
		// The loaded text goes through the same decode and append path as a network fetch; only
		// the returned array is discarded.
		byte[] data = Util.Util_FileLoad(type + 100);
		if(data != null) {
			try {
				decodeItemMessage(new String(data, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void loadItemMessage() {
		// This reads slots 100 through 105. Slots 2 and 4 match no case in decodeItemMessage or
		// handleItem, so they leave the tables unchanged.
		for(int i=0; i<6; i++) {
			loadItemMessage(i);
		}
	}
		
	private Item[] decodeItemMessage(String message) {
		Item item[] = null;
		JSONArray msgArray = null;
		try {
			// optJSONArray yields null when "items" is absent or not an array, and a parse error
			// also leaves msgArray null. Both cases return null before any table is touched.
			msgArray = (new JSONObject(message)).optJSONArray(JSON_items);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        if (msgArray == null) {
            Debug.debug("JSON message error" + message);
            return null;
        }
        
		int num = msgArray.length();
		item = new Item[num];
		for(int i=0; i<num; i++) {
			
            // optJSONObject gives null for an entry that is not an object, and the next lines read
            // fields from it directly.
            JSONObject msg = msgArray.optJSONObject(i);
            
            Item entry = new Item();
            item[i] = entry;
            entry.name = msg.optString(JSON_name);
            // optInt and optString fall back to 0 and "" for missing keys, so absent fields never
            // throw here.
            entry.m_nPrice = msg.optInt(JSON_price);
            entry.m_nLevel = msg.optInt(JSON_limitLevel);
            entry.help = msg.optString(JSON_description);
            entry.server_feeType = msg.optInt(JSON_feeType);
            entry.server_Icon = msg.optInt(JSON_icon);
            entry.server_subType = msg.optInt(JSON_subType);
            entry.server_rainbowStar = msg.optInt(JSON_rainbowStar);

            // 这些属性不一定有的
            JSONObject props = msg.optJSONObject(JSON_props);

            // props is null when the entry has no "props" object; only case 0 reads from it.
            switch(type) {
            case 0:
				entry.m_nType = 0;
				entry.m_nMinAtt = props.optInt(JSON_minAttack);
				entry.m_nMaxAtt = props.optInt(JSON_maxAttack);
				// The index continues after the current table length, matching where handleItem
				// will append. For example, with 20 arms already loaded, new item i=2 gets index
				// 22 and lands at pItemArm[22].
				entry.m_nIndex = cGame.pItemArm.length + i;

				// optString returns "" for a missing description, and that is turned into null
				// here.
				if(entry.help.equals("")) { // 无描述
					entry.help = null;
				}
				
				// 御武士武器属性
	            if(entry.server_feeType == 1) { 
	            	// 升级临时效果
	            	// 升武器技能，武器属性
	            	entry.m_nUpdateSkillCode = new int[3];
	            	// The code and level arrays are parallel: slot k pairs skillIndex(k+1) with
	            	// skillNum(k+1), and a missing key reads as 0.
	            	entry.m_nUpdateSkillLv = new int[3];
	            	entry.m_nUpdateSkillCode[0] = props.optInt(JSON_skillIndex1);
	            	entry.m_nUpdateSkillCode[1] = props.optInt(JSON_skillIndex2);
	            	entry.m_nUpdateSkillCode[2] = props.optInt(JSON_skillIndex3);
	            	entry.m_nUpdateSkillLv[0] = props.optInt(JSON_skillNum1);
	            	entry.m_nUpdateSkillLv[1] = props.optInt(JSON_skillNum2);
	            	entry.m_nUpdateSkillLv[2] = props.optInt(JSON_skillNum3);
	            	// 升级属性
		        	entry.m_nUpdateState = new int[7];
		        	// The seven bonuses are stored in a fixed order: str, crt, crtDamage, hp, sp,
		        	// ely, itemDrop.
		        	entry.m_nUpdateState[0] = props.optInt(JSON_STR);
		        	entry.m_nUpdateState[1] = props.optInt(JSON_CRT);
		        	entry.m_nUpdateState[2] = props.optInt(JSON_CRT_DEMAGE);
		        	entry.m_nUpdateState[3] = props.optInt(JSON_HP);
		        	entry.m_nUpdateState[4] = props.optInt(JSON_SP);
		        	entry.m_nUpdateState[5] = props.optInt(JSON_ELY);
		        	entry.m_nUpdateState[6] = props.optInt(JSON_DROP);
	            }
            	break;
            case 1:
				entry.m_nType = 1;
            	entry.m_nIndex = cGame.pItemShield.length + i;
            	break;
            case 3:
            	entry.m_nType = 11;
            	entry.m_nIndex = cGame.pItemEtc.length + i;
            	break;
            case 5:
            	entry.m_nType = 12;
            	// Type 5 indexes start from zero because these items are never appended to a cGame
            	// table.
            	entry.m_nIndex = i;
            	break;
            }
		}
		handleItem(item);
        return item;
	}
	
	// copy到tempArray去
	private void handleItem(Item[] item) {
        // For each matched type, this builds a new array with the old entries first and the new
        // ones after. For example, 20 old plus 4 new gives 24 entries, with the new items at 20 to
        // 23. Each call appends, so decoding the same type twice adds its items twice.
        int len2 = item.length;
		switch(type) {
		case 0: {
			int len1 = cGame.pItemArm.length;
			Item[] temp = new Item[len1 + len2];
			System.arraycopy(cGame.pItemArm, 0, temp, 0, len1);
    		System.arraycopy(item, 0, temp, len1, len2);
        	cGame.pItemArm = temp;
        	// 装备
			break;
		}
		case 1: {
			int len1 = cGame.pItemShield.length;
			Item[] temp = new Item[len1 + len2];
			System.arraycopy(cGame.pItemShield, 0, temp, 0, len1);
    		System.arraycopy(item, 0, temp, len1, len2);
        	cGame.pItemShield = temp;
        	// 装备
			break;
		}
		case 3:{
			int len1 = cGame.pItemEtc.length;
			Item[] temp = new Item[len1 + len2];
			System.arraycopy(cGame.pItemEtc, 0, temp, 0, len1);
    		System.arraycopy(item, 0, temp, len1, len2);
        	cGame.pItemEtc = temp;
        	// 其他
			break;
		}
		}
	}
}
