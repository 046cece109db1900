package com.obnenor.subs.util

import java.security.MessageDigest

object TokenHasher {

    /**
     * SHA-256 of the token, as lowercase hex.
     */
    fun hash(token: String): String =
        MessageDigest.getInstance("SHA-256").digest(token.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
