/*
 * The factory builds one OkHttpDataSource per request and attaches the transfer listener when one
 * is given. Each source is used in the order open, read until end of input, then close. open sends
 * the request and checks the status, read pulls from the body stream while counting down
 * bytesRemaining, and close reports the end and releases the body. Headers are layered: the
 * DataSpec's own over per-source properties, and those over the factory defaults.
 */
package com.xiaomi.bn.videoplayer

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSourceException
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException
import com.google.android.exoplayer2.upstream.HttpUtil
import com.google.android.exoplayer2.upstream.TransferListener
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * Makes [OkHttpDataSource]s over one OkHttp client, so the video bytes go through VideoCache's
 * clients (timeouts, cache-control interceptor); the listener is the bandwidth meter.
 */
class OkHttpDataSourceFactory(
    private val callFactory: Call.Factory,
    private val userAgent: String?,
    private val listener: TransferListener?
) : HttpDataSource.BaseFactory() {

    /**
     * The defaults passed in are read only when open takes their snapshot, so each request uses
     * them as they stand at that moment.
     */
    override fun createDataSourceInternal(defaultRequestProperties: HttpDataSource.RequestProperties): HttpDataSource {
        val dataSource = OkHttpDataSource(callFactory, userAgent, defaultRequestProperties)
        listener?.let { dataSource.addTransferListener(it) }
        return dataSource
    }
}

/**
 * An HTTP data source that fetches the bytes of a DataSpec with OkHttp: a Range header for the
 * requested span, a failed status as InvalidResponseCodeException, and an early end of a body of
 * known length as an HttpDataSourceException caused by EOFException.
 */
class OkHttpDataSource(
    private val callFactory: Call.Factory,
    private val userAgent: String?,
    private val defaultRequestProperties: HttpDataSource.RequestProperties
) : BaseDataSource(true), HttpDataSource {

    /**
     * Properties set on this source alone; for the same name they win over the factory defaults.
     */
    private val requestProperties = HttpDataSource.RequestProperties()
    private var dataSpec: DataSpec? = null
    private var response: Response? = null
    private var responseStream: InputStream? = null
    private var opened = false
    /**
     * Bytes still expected from the body, or C.LENGTH_UNSET when the length is unknown; 0 makes
     * read report end of input.
     */
    private var bytesRemaining = 0L

    /**
     * Null until open gets a response, and null again after close or a failed status.
     */
    override fun getUri(): Uri? = response?.let { Uri.parse(it.request().url().toString()) }

    override fun getResponseCode(): Int = response?.code() ?: -1

    override fun getResponseHeaders(): Map<String, List<String>> = response?.headers()?.toMultimap() ?: emptyMap()

    override fun setRequestProperty(name: String, value: String) = requestProperties.set(name, value)

    override fun clearRequestProperty(name: String) = requestProperties.remove(name)

    override fun clearAllRequestProperties() = requestProperties.clear()

    override fun open(dataSpec: DataSpec): Long {
        this.dataSpec = dataSpec
        // Reset first so that, if this open fails, read reports end of input instead of a count
        // left from an earlier spec.
        bytesRemaining = 0
        transferInitializing(dataSpec)

        val builder = Request.Builder().url(dataSpec.uri.toString())
        // Map plus keeps the right-hand value on a clash, so a DataSpec header beats this source's
        // property, which beats the default.
        val headers = defaultRequestProperties.snapshot + requestProperties.snapshot + dataSpec.httpRequestHeaders
        headers.forEach { (name, value) -> builder.header(name, value) }
        // The helper gives null for position 0 with an unset length, so a whole-file request sends
        // no Range; position 100 with length 50 gives "bytes=100-149".
        HttpUtil.buildRangeRequestHeader(dataSpec.position, dataSpec.length)?.let { builder.header("Range", it) }
        userAgent?.let { builder.header("User-Agent", it) }
        // Unless gzip is allowed, identity encoding is asked for, so byte counts match the Range
        // offsets and Content-Length.
        if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
            builder.header("Accept-Encoding", "identity")
        }

        val response = try {
            callFactory.newCall(builder.build()).execute()
        } catch (e: IOException) {
            throw HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN)
        }
        this.response = response
        val body = response.body()!!
        responseStream = body.byteStream()

        val code = response.code()
        if (!response.isSuccessful) {
            val headerFields = response.headers().toMultimap()
            // The body is closed before throwing, so a failed request does not keep its
            // connection.
            closeConnectionQuietly()
            val exception = HttpDataSource.InvalidResponseCodeException(code, response.message(), headerFields, dataSpec)
            // A 416 means the requested range starts past the end; the POSITION_OUT_OF_RANGE cause
            // lets callers tell this case apart from other bad statuses.
            if (code == 416) {
                exception.initCause(DataSourceException(DataSourceException.POSITION_OUT_OF_RANGE))
            }
            throw exception
        }

        // A 200 to a request from a later position carries the whole body: skip to the position.
        val bytesToSkip = if (code == 200 && dataSpec.position != 0L) dataSpec.position else 0L
        // An explicit length is taken as is. Otherwise a 200 for position 1000 with a
        // Content-Length of 5000 leaves 4000 bytes after the skip. No Content-Length leaves the
        // length unset.
        bytesRemaining = if (dataSpec.length != C.LENGTH_UNSET.toLong()) {
            dataSpec.length
        } else {
            val contentLength = body.contentLength()
            if (contentLength != -1L) contentLength - bytesToSkip else C.LENGTH_UNSET.toLong()
        }

        opened = true
        // transferStarted comes before the skip, so the skipped bytes, reported through
        // bytesTransferred, fall inside a started transfer.
        transferStarted(dataSpec)
        try {
            skipFully(bytesToSkip)
        } catch (e: IOException) {
            closeConnectionQuietly()
            throw HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN)
        }
        return bytesRemaining
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        if (readLength == 0) {
            return 0
        }
        if (bytesRemaining == 0L) {
            return C.RESULT_END_OF_INPUT
        }
        // With a known remainder a read never asks past it: 10 bytes left and a 4096-byte request
        // read at most 10.
        val length = if (bytesRemaining == C.LENGTH_UNSET.toLong()) readLength else minOf(bytesRemaining, readLength.toLong()).toInt()
        val read = try {
            responseStream!!.read(buffer, offset, length)
        } catch (e: IOException) {
            throw HttpDataSourceException(e, dataSpec!!, HttpDataSourceException.TYPE_READ)
        }
        // An end of stream while bytes are still owed is an error, a cut-off body; with an unknown
        // length it is the normal end.
        if (read == -1) {
            if (bytesRemaining != C.LENGTH_UNSET.toLong()) {
                throw HttpDataSourceException(EOFException(), dataSpec!!, HttpDataSourceException.TYPE_READ)
            }
            return C.RESULT_END_OF_INPUT
        }
        if (bytesRemaining != C.LENGTH_UNSET.toLong()) {
            bytesRemaining -= read
        }
        bytesTransferred(read)
        return read
    }

    override fun close() {
        // transferEnded fires only for an open that reached transferStarted, so a close after a
        // failed open reports no end.
        if (opened) {
            opened = false
            transferEnded()
        }
        closeConnectionQuietly()
    }

    private fun skipFully(bytesToSkip: Long) {
        val skipBuffer = ByteArray(4096)
        var left = bytesToSkip
        while (left > 0) {
            // Reads into a throwaway buffer at most 4096 bytes at a time. A body that ends before
            // the position throws EOFException, which open wraps as an open error.
            val read = responseStream!!.read(skipBuffer, 0, minOf(left, skipBuffer.size.toLong()).toInt())
            if (read == -1) {
                throw EOFException()
            }
            left -= read
            bytesTransferred(read)
        }
    }

    private fun closeConnectionQuietly() {
        response?.body()?.close()
        response = null
        responseStream = null
    }
}
