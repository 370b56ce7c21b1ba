// Stand-in for the MiStat statistics SDK (served by no registry): its error type.
package com.xiaomi.mistatistic.sdk;

public class MiStatException extends Exception {
    public MiStatException(String message) {
        super(message);
    }
}
