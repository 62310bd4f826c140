/*
 * Android logging wrapper that prefixes each tag with the calling class, method and line number.
 * v, d, i and e each capture the stack with a new Throwable. createLogName copies frame 1 into
 * shared fields, which the log call then concatenates.
 */
package com.melvifen.mall.util

import android.util.Log

object LogUtil {
    private var className: String = ""
    private var methodName: String = ""
    private var lineNumber = 0

    //打印的类名+方法名+行数+自定义log信息
    @JvmStatic
    fun v(message: String) {
        createLogName(Throwable().stackTrace)
        Log.v(className + methodName + lineNumber + "   ", message)
    }

    @JvmStatic
    fun d(message: String) {
        createLogName(Throwable().stackTrace)
        Log.d(className + methodName + lineNumber + "   ", message)
    }

    @JvmStatic
    fun i(message: String) {
        createLogName(Throwable().stackTrace)
        Log.i(className + methodName + lineNumber + "   ", message)
    }

    @JvmStatic
    fun e(message: String) {
        createLogName(Throwable().stackTrace)
        Log.e(className + methodName + lineNumber + "   ", message)
    }

    //初始化创建类名，方法名，行数
    @JvmStatic
    fun createLogName(stackTrace: Array<StackTraceElement>) {
        // Index 0 is the wrapper that created the Throwable, so index 1 is its caller.
        className = stackTrace[1].className
        methodName = stackTrace[1].methodName
        lineNumber = stackTrace[1].lineNumber
    }
}
