/*
 * Fetches item tables as JSON, turns each entry of the "items" array into an Item, and appends the
 * new items to the static item arrays in cGame. Raw text that decodes is also written to local
 * storage under a slot number, so loadItemMessage can rebuild the same tables without the network.
 * The category is held in the type field: getItemMessage or the private loadItemMessage sets it
 * first, and decodeItemMessage and handleItem read it afterwards. Types 0, 1 and 3 feed the arm,
 * shield and etc arrays. Type 5 builds items with local indexes, but nothing is appended for it.
 */
package com.belromex.game.latale.small;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONManager {
	// Item
	public static final String JSON_id = "id";
	public static final String JSON_name = "name";
	public static final String JSON_type = "type";
	public static final String JSON_subType = "subType";
	public static final String JSON_price = "price";
	public static final String JSON_limitLevel = "limitLevel";
	public static final String JSON_description = "description";
	public static final String JSON_feeType = "feeType";
	public static final String JSON_icon = "icon";
	public static final String JSON_rainbowStar = "rainbowStar";
	public static final String JSON_props = "props";
	public static final String JSON_minAttack = "minAttack";
	public static final String JSON_maxAttack = "maxAttack";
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
	public static final String JSON_items = "items";
	
	/**
	 * The category of the current decode; it also picks the storage slot and the target array.
	 */
	private int type;

	/**
	 * The type is kept in a field that decode and handleItem read later, so two calls with
	 * different types must not overlap. The raw JSON is saved only after it decodes.
	 */
	public Item[] getItemMessage(String url,int _type) {
		type = _type;
		String jsonString = null;
		HttpClient localHttpClient = new HttpClient();
		jsonString = localHttpClient.getString(url);
		Item[] items = decodeItemMessage(jsonString);
		if (items != null) saveItemMessage(jsonString);
		return items;
	}
	private void saveItemMessage(String jsonString){
		byte[] Bdata = null;
		try {
			Bdata = jsonString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The storage slot is type + 100, so type 3 is saved in slot 103, and loadItemMessage
		// reads the same slot back.
		Util.Util_FileSave(type + 100, Bdata, Bdata.length);
	}
	
	private void loadItemMessage(int _type){
		type = _type;
		byte[] Bdata = Util.Util_FileLoad(type + 100);
		if (Bdata != null) {
			try {
				decodeItemMessage(new String(Bdata, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void loadItemMessage(){
		// Covers types 0 to 5. Types 2 and 4 match no switch case, so they build items with
		// default fields and append nothing. Each call appends again, so loading a type twice
		// duplicates its entries.
		for(int i = 0; i < 6; i++){
			loadItemMessage(i);
		}
	}

	private Item[] decodeItemMessage(String jsonString) {
		JSONArray itemsj=null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
		// 解析JSon
			itemsj =jsonObject.optJSONArray(JSON_items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Text that is not a JSON object, or that has no "items" array, yields null, so
		// getItemMessage saves nothing.
		if(itemsj==null){
			Debug.debug("JSON message error"+jsonString);
			return null;
		}
		int numItem = itemsj.length();
		Item[] item = new Item[numItem];
		for (int idxItem = 0; idxItem < numItem; idxItem++) {
			JSONObject itemj = itemsj.optJSONObject(idxItem);
			Item p = new Item();
			item[idxItem] = p;
			p.name = itemj.optString(JSON_name);
			p.m_nPrice = itemj.optInt(JSON_price);
			p.m_nLevel = itemj.optInt(JSON_limitLevel);
			p.help = itemj.optString(JSON_description);
			p.server_feeType = itemj.optInt(JSON_feeType);
			p.server_Icon = itemj.optInt(JSON_icon);
			p.server_subType = itemj.optInt(JSON_subType);
			p.server_rainbowStar = itemj.optInt(JSON_rainbowStar);
			
			// props is read only for type 0.
			final JSONObject propsj = itemj.optJSONObject(JSON_props);
			switch (type) {
			case 0:
				p.m_nType = 0;
				p.m_nMinAtt = propsj.optInt(JSON_minAttack);
				p.m_nMaxAtt = propsj.optInt(JSON_maxAttack);
				// The index continues after the existing entries because handleItem appends only
				// after this loop. For example, with 20 weapons already present, the third new
				// weapon gets index 22.
				p.m_nIndex = cGame.pItemArm.length+idxItem;
				// For weapons, an empty description is stored as null.
				if(p.help.equals("")) p.help = null;
				// Only feeType 1 weapons get boosts. They take three skill code and level pairs,
				// plus seven stats in the order str, crt, crtDamage, hp, sp, ely, itemDrop.
				if(p.server_feeType == 1){
					p.m_nUpdateSkillCode = new int[3];
					p.m_nUpdateSkillLv = new int[3];
					p.m_nUpdateSkillCode[0] = propsj.optInt(JSON_skillIndex1);
					p.m_nUpdateSkillCode[1] = propsj.optInt(JSON_skillIndex2);
					p.m_nUpdateSkillCode[2] = propsj.optInt(JSON_skillIndex3);
					p.m_nUpdateSkillLv[0] = propsj.optInt(JSON_skillNum1);
					p.m_nUpdateSkillLv[1] = propsj.optInt(JSON_skillNum2);
					p.m_nUpdateSkillLv[2] = propsj.optInt(JSON_skillNum3);
					
					p.m_nUpdateState = new int[7];
					p.m_nUpdateState[0] = propsj.optInt(JSON_STR);
					p.m_nUpdateState[1] = propsj.optInt(JSON_CRT);
					p.m_nUpdateState[2] = propsj.optInt(JSON_CRT_DEMAGE);
					p.m_nUpdateState[3] = propsj.optInt(JSON_HP);
					p.m_nUpdateState[4] = propsj.optInt(JSON_SP);
					p.m_nUpdateState[5] = propsj.optInt(JSON_ELY);
					p.m_nUpdateState[6] = propsj.optInt(JSON_DROP);
					
				}
				break;
			case 1:
				p.m_nType = 1;
				p.m_nIndex = cGame.pItemShield.length+idxItem;
				break;
			case 3:
				// Server category 3 maps to item type 11, and category 5 maps to item type 12.
				p.m_nType = 11;
				p.m_nIndex = cGame.pItemEtc.length+idxItem;
				break;
			case 5:
				p.m_nType = 12;
				// Type 5 items are not appended to any cGame array, so their index is just their
				// position in this response.
				p.m_nIndex = idxItem;
				break;
			}
		}
		handleItem(item);
		return item;
	}
	
/**
 * Builds an array of old plus new length, copies the old entries and then the new ones, and
 * replaces the cGame reference. Other types leave every array untouched.
 */
private void handleItem(Item[] items){
	int len2 = items.length;
	switch (type) {
	case 0:
	{
		int len1 = cGame.pItemArm.length;
		Item it[] = new Item[len1+len2];
		System.arraycopy(cGame.pItemArm, 0, it, 0, len1);
		System.arraycopy(items, 0, it, len1, len2);
		cGame.pItemArm = it;
	}
		break;
	case 1:{
		int len1 = cGame.pItemShield.length;
		Item it[] = new Item[len1+len2];
		System.arraycopy(cGame.pItemShield, 0, it, 0, len1);
		System.arraycopy(items, 0, it, len1, len2);
		cGame.pItemShield = it;
	}
		break;
	case 3:{
		int len1 = cGame.pItemEtc.length;
		Item it[] = new Item[len1+len2];
		System.arraycopy(cGame.pItemEtc, 0, it, 0, len1);
		System.arraycopy(items, 0, it, len1, len2);
		cGame.pItemEtc = it;
	}
		break;
	}
}
}
