// Stand-in for the ChinaUMS unified pay plugin, a payment service that can't be had here: it takes
// the request as the plugin would and answers its listener unpaid, naming what was asked.
package com.chinaums.pppay.unify

import android.content.Context

class UnifyPayPlugin private constructor() {

    private var listener: UnifyPayListener? = null

    fun setListener(listener: UnifyPayListener) {
        this.listener = listener
    }

    fun sendPayRequest(request: UnifyPayRequest) {
        listener?.onResult(NOT_PAID, "not paid: channel ${request.payChannel}, payData ${request.payData}")
    }

    companion object {
        const val NOT_PAID = "1000"
        private val instance = UnifyPayPlugin()

        @JvmStatic
        fun getInstance(context: Context): UnifyPayPlugin = instance
    }
}
