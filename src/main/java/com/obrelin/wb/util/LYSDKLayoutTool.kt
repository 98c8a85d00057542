package com.obrelin.wb.util

import android.app.Activity
import java.nio.charset.StandardCharsets.UTF_8
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The SDK's protocol: request encryption and signing, the {res, len} response envelope, and the
 * encoding of the stored login history.
 *
 * Key: 32 bytes; the first 16 are the AES-128 key, the last 16 the HMAC-SHA256 key. The built-in
 * key (key id YD1229, sent as X-AC-ENC-KID) is SHA-256 of the UTF-8 text "YD1229"; m() makes it
 * the current key, and a() replaces it with the key the server hands out at /keys/v3.
 *
 * Sealed form: IV (16 random bytes) ‖ AES/CBC/PKCS5Padding ciphertext ‖ HMAC-SHA256 over IV ‖
 * ciphertext (32 bytes), in standard Base64 without line breaks.
 * - e(body): the request body sealed with the current key (the caller then URL-encodes it).
 * - f(...): X-AC-SIGN, lowercase hex HMAC-SHA256 with the current key over
 *   appId \n apiVer \n sdkVer \n nonce \n timestamp \n body (body as sent, "" when null).
 * - d(res, len): the response; res is sealed with the current key, len is the plain body's byte
 *   length. It throws when the MAC or the length does not match.
 * - /keys/v3 answers {res, len}: the new 32-byte key sealed with the built-in key, len 32.
 * - encode/decode: the login history, sealed with the built-in key, so it survives key changes.
 */
object LYSDKLayoutTool {

    private val BUILT_IN: ByteArray = MessageDigest.getInstance("SHA-256").digest("YD1229".toByteArray(UTF_8))

    private var key: ByteArray = BUILT_IN

    /** Makes the built-in key current. */
    @JvmStatic
    fun m() {
        key = BUILT_IN
    }

    /**
     * Takes the key the server hands out: [data] is the sealed key, [len] its length (32). False,
     * and the current key kept, when it does not open.
     */
    @JvmStatic
    fun a(activity: Activity?, data: ByteArray, len: Int): Boolean {
        val newKey = runCatching { open(BUILT_IN, data) }.getOrNull()
        if (newKey == null || len != 32 || newKey.size != len) return false
        key = newKey
        return true
    }

    @JvmStatic
    fun e(data: ByteArray): String = Base64.getEncoder().encodeToString(seal(key, data))

    @JvmStatic
    fun f(body: String?, appId: String, apiVer: String, sdkVer: String, nonce: String, timestamp: String): String {
        val text = listOf(appId, apiVer, sdkVer, nonce, timestamp, body ?: "").joinToString("\n")
        return mac(key, text.toByteArray(UTF_8)).joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun d(res: String, len: Int): String {
        val plain = open(key, Base64.getDecoder().decode(res))
        require(plain.size == len) { "length mismatch" }
        return String(plain, UTF_8)
    }

    @JvmStatic
    fun encode(data: ByteArray): String = Base64.getEncoder().encodeToString(seal(BUILT_IN, data))

    /**
     * Null when [text] is not a history that encode wrote. [flags] are android.util.Base64's.
     */
    @JvmStatic
    fun decode(text: String, flags: Int): String? = runCatching {
        String(open(BUILT_IN, android.util.Base64.decode(text, flags)), UTF_8)
    }.getOrNull()

    private fun mac(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(key, 16, 16, "HmacSHA256"))
            doFinal(data)
        }

    private fun seal(key: ByteArray, data: ByteArray): ByteArray {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, 0, 16, "AES"), IvParameterSpec(iv))
        val body = iv + cipher.doFinal(data)
        return body + mac(key, body)
    }

    private fun open(key: ByteArray, sealed: ByteArray): ByteArray {
        require(sealed.size >= 64) { "too short" }
        val body = sealed.copyOfRange(0, sealed.size - 32)
        require(MessageDigest.isEqual(mac(key, body), sealed.copyOfRange(sealed.size - 32, sealed.size))) { "bad MAC" }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, 0, 16, "AES"), IvParameterSpec(body, 0, 16))
        return cipher.doFinal(body, 16, body.size - 16)
    }
}
