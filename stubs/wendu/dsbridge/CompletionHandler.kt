// Stand-in for DSBridge's CompletionHandler, the web bridge's callback that hands a native result
// back to the page's JavaScript; only the member the app calls.
package wendu.dsbridge

interface CompletionHandler<T> {
    fun complete(retValue: T)
}
