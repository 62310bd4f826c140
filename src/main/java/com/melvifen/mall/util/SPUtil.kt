package com.melvifen.mall.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's SharedPreferences; the start hands it the context with init.
 */
object SPUtil {
    private lateinit var preferences: SharedPreferences

    /**
     * Every other member throws until this has run; the application context keeps no activity
     * alive.
     */
    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences("mall", Context.MODE_PRIVATE)
    }

    fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
