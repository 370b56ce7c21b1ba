// Stand-in for the carrier login SDK's stream signal (com.sdk, served by no registry): thrown by
// a block filter to end its loop.
package com.sdk.base.framework.stream;

public class StreamException extends Exception {
}
