package com.melvifen.mall.util

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads optional JSON fields, falling back to a default instead of throwing when a key is missing
 * or has the wrong type.
 */
object JSONUtil {
    fun getBoolean(json: JSONObject, key: String, defaultValue: Boolean): Boolean {
        return try {
            json.getBoolean(key)
        } catch (e: JSONException) {
            e.printStackTrace()
            defaultValue
        }
    }

    fun getString(json: JSONObject, key: String, default: String): String {
        var out = default
        // A missing key or a value that is not a string leaves out at the default.
        try {
            out = json.get(key) as? String ?: default
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return out
    }
}
