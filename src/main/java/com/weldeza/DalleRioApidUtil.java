package com.weldeza;

import com.dallerio.android.DalleRio;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ids that every register and login request carries.
 */
public class DalleRioApidUtil {
	public static Map<String, String> getAlertWhealth() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("product_id", DalleRio.GAME_ID);
		map.put("union_id", DalleRio.UNION_ID);
		map.put("child_union_id", DalleRio.UNION_SUB_ID);
		map.put("game_code", DalleRio.GAMECODE);
		return map;
	}
}
