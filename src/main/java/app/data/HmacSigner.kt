/*
 * Computes an HMAC-SHA256 of a string's UTF-8 bytes, using a key taken from a constant string's
 * bytes. The 32-byte digest is returned as 64 lowercase hex characters.
 */
package app.data

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacSigner {

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun hmacSha256Hex(text: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec("HMAC_KEY_PLACEHOLDER".toByteArray(), "HmacSHA256"))
        mac.doFinal(text.toByteArray())!!.let {
            return toHexString(it)
        }
    }

    private fun toHexString(bytes: ByteArray): String {
        return String(toHexChars(bytes))
    }


    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    private fun toHexChars(bytes: ByteArray): CharArray {
        // Each byte yields two characters, high nibble first. Masking removes sign extension: byte
        // 0xAB (-85) gives 0xA, which is 'a', then 0xB, which is 'b'.
        val result = CharArray(bytes.size shl 1)
        var i = 0
        var byteIndex = 0
        while (byteIndex < bytes.size) {
            val b = bytes[byteIndex].toInt()
            val highNibble = (b and 0xF0) ushr 4
            result[i++] = HEX_DIGITS[highNibble]
            val lowNibble = b and 0x0F
            result[i++] = HEX_DIGITS[lowNibble]
            byteIndex++
        }
        return result
    }

}
