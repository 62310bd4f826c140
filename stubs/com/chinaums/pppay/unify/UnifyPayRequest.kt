// Stand-in for the ChinaUMS unified pay plugin's request; only the fields the app sets.
package com.chinaums.pppay.unify

class UnifyPayRequest {
    var payChannel: String? = null
    var payData: String? = null
}
