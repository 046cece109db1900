/*
 * Retrofit endpoint that returns ServerImage content as an RxJava Single; the caller supplies the
 * x-verify-token header value.
 */
package com.obnenor.wallpapers.data.repositories.wallpapers.images.obnenor_server

import com.obnenor.colorbook.common.remote.model.ObnenorServerContent
import com.obnenor.wallpapers.data.repositories.wallpapers.images.obnenor_server.model.ServerImage
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header

interface ImagesObnenorServerApi {

    /**
     * The leading slash resolves the path from the base URL's host root and drops any path in the
     * base URL.
     */
    @GET("/wallpapers_android/api/simple?format=json")
    fun getContent(@Header("x-verify-token") headerValue: String): Single<ObnenorServerContent<ServerImage>>

    companion object Holder
}
