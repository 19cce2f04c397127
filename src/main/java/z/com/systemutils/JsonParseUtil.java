/*
 * Turns a JSON object string into a HashMap of its top-level keys. Malformed input is logged and
 * gives an empty map.
 */
package z.com.systemutils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 解析
 */
public class JsonParseUtil {

	/**
	 * JSON 对象转 Map，空串或格式错误时为空 Map
	 */
	public static Map<String, Object> json2Map(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Nested objects and arrays stay as JSONObject and JSONArray, and a JSON null
				// becomes JSONObject.NULL.
				map.put(key, obj.get(key));
			}
		} catch (JSONException e) {
			HelpUtils.p("json2Map: " + e.getMessage());
		}
		return map;
	}
}
