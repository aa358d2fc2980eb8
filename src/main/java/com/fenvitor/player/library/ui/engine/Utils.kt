package com.fenvitor.player.library.ui.engine

import com.fenvitor.playerlibrary.model.Stream

import java.util.Locale

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object Utils {

    /**
     * The url with each param added as a query parameter, e.g. ("http://h/a?x=1", {b: 2}) gives
     * http://h/a?x=1&b=2. Null when the url is not an http(s) URL.
     */
    @JvmStatic
    fun buildHttpUrlWithParams(url: String, params: Map<String, String>?): HttpUrl? {
        val httpUrl = url.toHttpUrlOrNull() ?: return null
        if (params.isNullOrEmpty()) {
            return httpUrl
        }
        val builder = httpUrl.newBuilder()
        for ((name, value) in params) {
            builder.addQueryParameter(name, value)
        }
        return builder.build()
    }
}

/** Whether the stream is HLS: its type is HLS or its URL path ends with .m3u8. */
fun isHls(stream: Stream): Boolean {
    if (stream.type == Stream.TypeEnum.HLS) {
        return true
    }
    val url = stream.url ?: return false
    val path = url.toHttpUrlOrNull()?.encodedPath ?: url.substringBefore('?').substringBefore('#')
    return path.lowercase(Locale.US).endsWith(".m3u8")
}

/** Whether the string is an http or https URL. */
fun isHttpUrl(url: String?): Boolean {
    return url?.toHttpUrlOrNull() != null
}
