package com.obnenor.wallpapers.data.repositories.wallpapers.images.obnenor_server.model

import com.obnenor.colorbook.common.remote.model.Artwork
import com.google.gson.annotations.SerializedName

class ServerImage : Artwork() {
    /**
     * Read from the cdn_img_url JSON key rather than from the property name.
     */
    @SerializedName("cdn_img_url")
    val cdnImgUrl: String = ""

    /** A lottie whose paralax_N layers follow the device's tilt; false when the key is missing. */
    @SerializedName("parallax")
    val parallax: Boolean = false
}
