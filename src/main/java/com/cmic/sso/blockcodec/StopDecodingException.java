package com.cmic.sso.blockcodec;

import java.io.IOException;

/**
 * This exception can be raised by processChunk methods to stop further decoding
 */
public class StopDecodingException extends IOException {}
