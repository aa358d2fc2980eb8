package com.fenvitor.player.library.ui.engine

import com.fenvitor.playerlibrary.model.Stream

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object Utils {

    /** The url with each param added as a query parameter; null when it is not an http(s) URL. */
    @JvmStatic
    fun buildHttpUrlWithParams(url: String, params: Map<String, String>?): HttpUrl? {
        val builder = url.toHttpUrlOrNull()?.newBuilder() ?: return null
        params?.forEach { (name, value) -> builder.addQueryParameter(name, value) }
        return builder.build()
    }
}

fun isHls(stream: Stream): Boolean = stream.type == Stream.TypeEnum.HLS

fun isHttpUrl(url: String?): Boolean = url?.toHttpUrlOrNull() != null
