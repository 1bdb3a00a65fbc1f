/*
 * Converts a ResponseData body into a NeoIdApiResponse. A null response or empty content yields
 * the client-side "response null" error code with empty extras. Otherwise the content is read as a
 * JSON object. Its top-level rtn_cd and rtn_msg become the error code and description. Its
 * rtn_data string, itself a JSON object, is flattened into the extras map handed to the response.
 */
package com.nhn.android.neoid.data;

import android.text.TextUtils;

import com.nhn.android.neoid.connection.ResponseData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NeoIdContentParser {

	public NeoIdApiResponse parse(NeoIdApiType apiType, ResponseData responseData) throws JSONException {
		if (responseData == null) {
			return new NeoIdApiResponse(apiType, "", "", NeoIdErrorCode.CLIENT_ERROR_SERVER_RESPONSE_NULL.getDesc(),
					NeoIdErrorCode.CLIENT_ERROR_SERVER_RESPONSE_NULL.getCode(), new HashMap<String, String>());

		}

		if (TextUtils.isEmpty(responseData.content)) {
			return new NeoIdApiResponse(apiType, responseData.responseHeader, responseData.content, NeoIdErrorCode.CLIENT_ERROR_SERVER_RESPONSE_NULL.getDesc(),
					NeoIdErrorCode.CLIENT_ERROR_SERVER_RESPONSE_NULL.getCode(), new HashMap<String, String>());
		}

		// Content that is not a JSON object throws JSONException to the caller.
		JSONObject jsonObj = new JSONObject(responseData.content);
		if (NeoIdDefine.DEBUG) {
			String lengthLog = "len :" + jsonObj.length();
			String contentLog = "str :" + jsonObj.toString();
		}
		Iterator<String> keys = jsonObj.keys();
		Map<String, String> outer = new HashMap<String, String>();
		String key, value;
		while (keys.hasNext()) {
			key = keys.next();
			value = null;
			// A JSON null is stored as Java null. Every other value is stored in string form from
			// getString.
			if (!jsonObj.isNull(key)) {
				value = jsonObj.getString(key);
			}
			outer.put(key, value);

			if (NeoIdDefine.DEBUG) {
				String entryLog = "key:" + key + ",value:" + value;
			}
		}
		String rtn_msg = "";
		String rtn_cd = "";
		String rtn_data = "";

		Map<String, String> inner = new HashMap<String, String>();
		try {
			rtn_msg = outer.get("rtn_msg");
			rtn_cd = outer.get("rtn_cd");
			// Missing keys give null. For example, a body without rtn_data leaves extras empty.
			rtn_data = outer.get("rtn_data");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(rtn_data)) {
			jsonObj = new JSONObject(rtn_data);

			if (NeoIdDefine.DEBUG) {
				String lengthLog = "len :" + jsonObj.length();
				String contentLog = "str :" + jsonObj.toString();
			}
			keys = jsonObj.keys();
			while (keys.hasNext()) {
				key = keys.next();
				// Unlike the outer loop, there is no isNull check here, so a JSON null is not
				// turned into Java null.
				value = jsonObj.getString(key);
				inner.put(key, value);

				if (NeoIdDefine.DEBUG) {
					String entryLog = "key:" + key + ",value:" + value;
				}
			}
		}

		// The rtn_cd string is converted to an error code inside the constructor. Constructing
		// this response also updates the stored credentials.
		return new NeoIdApiResponse(apiType, responseData.responseHeader, responseData.content, rtn_msg, rtn_cd, inner);
	}
}
