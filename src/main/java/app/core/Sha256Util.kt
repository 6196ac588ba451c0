/*
 * Request signing helpers: sha256 gives the uppercase hex SHA-256 of the UTF-8 text, the same
 * digits as HashUtils' signatures, and random gives a fresh nonce.
 */
package app.core

import app.device.HashUtils
import java.security.MessageDigest

object Sha256Util {
    fun sha256(text: String): String =
        HashUtils.toHex(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)))

    fun random(): String = HashUtils.newUuid()
}
