/*
 * Mutable data holder for one recorded I/O event: type and operation codes, time cost, data and
 * buffer sizes, file path and reported stack. Every field is set and read only through its getter
 * and setter pair, with no validation, so unset numbers stay 0 and unset strings stay null.
 */
package com.mivetia.android.core.performance.apm_matrix.model;

import com.meituan.robust.ChangeQuickRedirect;

public class IOCanaryModel {
    /**
     * Static redirect slot for the Robust patching library; no accessor in this class consults it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // `type`: 标识io 类型
    private int type;

    // `cost`: Long : io 操作耗时
    private long cost;

    // `stack`: String ：上报的io 操作堆栈
    private String stack;

    // `opSize`:  Long : 本次io 操作数据量大小
    private long opSize;

    // `path`: String  : 操作文件路径
    private String path;

    // `op` : 该次io读写 或者 其他操作类型
    private int op;

    // `buffer`: 操作的bufferSize
    private long buffer;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public long getOpSize() {
        return opSize;
    }

    public void setOpSize(long opSize) {
        this.opSize = opSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public long getBuffer() {
        return buffer;
    }

    public void setBuffer(long buffer) {
        this.buffer = buffer;
    }
}
