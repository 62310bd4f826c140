/*
 * Routes a payment request to one of two payment SDKs and reports the unified plugin's result
 * through a stored dsbridge CompletionHandler. startPay saves the handler and registers this
 * singleton as the UnifyPayPlugin listener. Channel "3" goes to UPPayAssistEx with the tn taken
 * from the request JSON, while "1", "2" and "4" send the raw request to the plugin. The plugin
 * answers in onResult, which turns code and msg into a JSON string for the handler. Because
 * callback is one field on a process-wide instance, a second startPay before the first result
 * replaces the handler that onResult completes.
 */
package com.melvifen.mall.component.pay

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.chinaums.pppay.unify.UnifyPayListener
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.unionpay.UPPayAssistEx

import org.json.JSONException
import org.json.JSONObject

import wendu.dsbridge.CompletionHandler

class PayManager private constructor() : UnifyPayListener {

    /**
     * Written by startPay and completed by onResult, so it always holds the most recent caller's
     * handler.
     */
    var callback: CompletionHandler<*>? = null

    private var permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Reassigned on each checkPermission call so denials from an earlier call do not carry over.
     */
    private var mPermissionList: MutableList<String> = mutableListOf()

    /**
     * Collects only the permissions not yet granted and requests them in one batch with request
     * code 1. When all are granted, no dialog appears, and the outcome goes to the activity's
     * onRequestPermissionsResult rather than to this class.
     */
    fun checkPermission(activity: Activity) {

        //动态权限申请
        mPermissionList = ArrayList()

        for (i in permissions.indices) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i])
            }
        }
        if (mPermissionList.isNotEmpty()) {
            //有权限没有通过，需要申请
            ActivityCompat.requestPermissions(activity, mPermissionList.toTypedArray(), 1)
        }
    }

    /**
     * The nested holder object is initialised on first access to instance, so the single
     * PayManager is created then. JvmStatic lets Java call this as a static getter.
     */
    companion object Factory {
        @JvmStatic
        val instance: PayManager
            get() = holder.INSTANCE
    }

    private object holder {
        val INSTANCE = PayManager()
    }

    var value: PayManager? = null

    /**
     * A JSONException, from malformed JSON or a missing tn, is only printed.
     * UPPayAssistEx.startPay is still called with the initial tn.
     */
    private fun payCloudQuickPay(context: Context, appPayRequest: String) {
        var tn = "空"
        //获取数据
        try {
            val payRequestJson = JSONObject(appPayRequest)
            //获取tn
            tn = payRequestJson.getString("tn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        //发起支付
        UPPayAssistEx.startPay(context, null, null, tn, "00")
        Log.d("test", "云闪付支付 tn = $tn")
    }

    /**
     * 发起支付请求
     *
     * @param activity      调用此方法的上下文
     * @param channel      支付渠道，3 为云闪付支付，1、2、4 走统一支付插件
     * @param appPayRequest 支付数据，云闪付支付时从中读取 tn
     */
    fun startPay(
        activity: Activity,
        channel: String,
        appPayRequest: String,
        callback: CompletionHandler<*>
    ) {
        this.callback = callback
        val payChannel: String
        //设置监听器
        UnifyPayPlugin.getInstance(activity).setListener(this)
        //判断是否是云闪付支付
        if (channel == "3") {
            //云闪付支付
            payCloudQuickPay(activity, appPayRequest)
            // This path returns before any UnifyPayRequest is built.
            return
        }
        // Maps the one-digit channel to the plugin's two-digit code, e.g. "2" becomes "02".
        if ("1" == channel) {
            payChannel = "01"
        } else if ("2" == channel) {
            payChannel = "02"
        } else if ("4" == channel) {
            payChannel = "04"
        } else {
            // Any other channel, e.g. "5", sends nothing and never completes the stored callback.
            return
        }
        //创建支付请求对象
        val payReq = UnifyPayRequest()
        payReq.payChannel = payChannel
        // The request string is forwarded unchanged and is parsed only on the channel "3" path.
        payReq.payData = appPayRequest
        UnifyPayPlugin.getInstance(activity).sendPayRequest(payReq)
    }


    /**
     * 获取支付结果
     *
     * @param resultCode 结果码
     * @param resultInfo 结果描述
     */
    override fun onResult(resultCode: String?, resultInfo: String?) {
        Log.d("", "onResult resultCode=$resultCode, resultInfo=$resultInfo")

        //创建Map对象
        val map = mapOf<String, String?>(
            "code" to resultCode,
            "msg" to resultInfo
        )
        //JSONObject对象
        val result = JSONObject(map).toString()
        // The handler is stored with a star projection, so it is cast to CompletionHandler<String>
        // to accept the JSON string. A null callback skips completion.
        @Suppress("UNCHECKED_CAST")
        (callback as CompletionHandler<String>?)?.complete(result)
    }
}
