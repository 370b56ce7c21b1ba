/*
 * Builds a list of method ids from the most recent records in AppMethodBeat's trace buffer and
 * logs that list as an error. It reads the buffer's current index through reflection and copies a
 * window of up to 2 × maxDepth records ending there. It then walks that window newest first,
 * keeping the ids of records whose top bit is set.
 */
package com.mivetia.android.trace

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ReflectUtils
import com.xiaomi.bn.utils.logger.LogManager
import java.util.LinkedList
import kotlin.math.max

object CallStackTracer {
    private const val maxDepth = 200
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun getCallStack(): LinkedList<Int> {
        AppMethodBeat.i(15089)
        val proxyResult = PatchProxy.proxy(
            arrayOf(),
            null,
            changeQuickRedirect,
            true,
            1549,
            arrayOf<Class<*>>(),
            LinkedList::class.java
        )
        if (proxyResult.isSupported) {
            val linkedList = (proxyResult.result as LinkedList<Int>)
            AppMethodBeat.o(15089)
            return linkedList
        }
        // sIndex is a private field, so it is read reflectively and cast to Int.
        val sIndex: Int = ReflectUtils.getFieldValue(
            AppMethodBeat::class.java, AppMethodBeat.getInstance(), "sIndex"
        ) as Int
        val callStackList = LinkedList<Int>()

        // Example: an sIndex of 1000 gives start max(0, 1000 - 1 - 400) = 599, and an sIndex of
        // 100 gives 0. When sIndex is 0, start 0 is greater than -1, so the list is returned empty
        // and nothing is logged.
        val start = max(0, sIndex - 1 - (maxDepth shl 1))
        if (start <= sIndex - 1) {
            val stack: LongArray = AppMethodBeat.getInstance().copyData(AppMethodBeat.IndexRecord(start))

            // 倒序遍历，跳过 id 为 1048574 的记录，只保留入口标记置位的方法
            for (i in stack.size - 1 downTo 0) {
                val methodData: Long = stack[i]
                val methodId: Int = extractMethodId(methodData)
                if (methodId != 1048574 && isEntryFlagSet(methodData)) {
                    callStackList.add(methodId)
                }
            }
            LogManager.error("method call stack:$callStackList")
        }
        AppMethodBeat.o(15089)
        return callStackList
    }

    // 取第 43 位起的 20 位作为方法 id
    private fun extractMethodId(methodData: Long): Int {
        // Example: a record built as (1L shl 63) or (5L shl 43) yields id 5 here and also passes
        // isEntryFlagSet.
        return ((methodData shr 43) and 0xFFFFF).toInt()
    }

    // 最高位为入口标记
    private fun isEntryFlagSet(methodData: Long): Boolean {
        return ((methodData shr 63) and 0x1L) == 1L
    }
}
