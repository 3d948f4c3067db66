/*
 * Checks that purchase data was signed by the holder of an RSA private key matching a given public
 * key. verifyPurchase rejects empty inputs, builds the key through generatePublicKey, then hands
 * it to verify, which checks an SHA1withRSA signature over the data. Every failure, whether a bad
 * key, bad Base64, a missing algorithm or a failed check, ends as false from verifyPurchase. This
 * holds because its catch on Exception also takes the RuntimeException and IOException thrown by
 * the helpers.
 */
package com.bralerix.billing

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

object Security {
    private const val TAG = "Billing/Security"
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    @Throws(IOException::class)
    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        try {
            // Malformed Base64 throws IllegalArgumentException here; it is not caught in this
            // method and surfaces in verifyPurchase's catch.
            val decodedKey: ByteArray = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            val keyFactory: KeyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding; otherwise
            // InvalidKeySpecException is raised and turned into an IOException below.
            return keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            if (DEBUG) {
                Log.e(TAG, "generatePublicKey() : RSA is guaranteed to be available.")
            }
            // "RSA is guaranteed to be available."
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            val msg = "Invalid key specification: $e"
            if (DEBUG) {
                Log.w(TAG, msg)
            }
            throw IOException(msg)
        }
    }


    /**
     * Verifies that the data was signed with the given signature.
     *
     * @param publicKey the Base64-encoded public key
     * @param signedData the signed string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     * @return true if Verified.
     */
    fun verifyPurchase(publicKey: String, signedData: String, signature: String): Boolean {
        // TextUtils.isEmpty is true for both null and "", so any missing part returns false before
        // key parsing starts.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(
                signature
            )
        ) {
            if (DEBUG) {
                Log.w(TAG, "Purchase verification failed: missing data.")
            }
            return false
        }
        var key: PublicKey? = null
        try {
            // The key is decoded again on every call; nothing is cached between verifications.
            key = generatePublicKey(publicKey)
            return verify(key, signedData, signature)
        } catch (e: Exception) {
            if (DEBUG) {
                // This message is logged for any exception in the try, including signature-step
                // errors, not only key generation.
                Log.e(TAG, "Error generating PublicKey from encoded key: " + e.message)
            }
            return false
        }
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        var signatureBytes: ByteArray
        try {
            // Decoding the signature first means a malformed signature string returns false
            // without creating a Signature instance.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            if (DEBUG) {
                Log.w(TAG, "Base64 decoding failed.")
            }
            return false
        }
        try {
            val signatureAlgorithm: Signature = Signature.getInstance(SIGNATURE_ALGORITHM)
            signatureAlgorithm.initVerify(publicKey)
            // Kotlin's toByteArray uses UTF-8, so signedData must be exactly the string that was
            // signed; any change in characters or whitespace makes verify fail.
            signatureAlgorithm.update(signedData.toByteArray())
            if (!signatureAlgorithm.verify(signatureBytes)) {
                if (DEBUG) {
                    Log.w(TAG, "Signature verification failed...")
                }
                return false
            }
            return true
        } catch (e: NoSuchAlgorithmException) {
            // "RSA is guaranteed to be available."
            if (DEBUG) {
                Log.e(TAG, "RSA is guaranteed to be available.")
            }
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            if (DEBUG) {
                Log.e(TAG, "Invalid key specification.")
            }
        } catch (e: SignatureException) {
            if (DEBUG) {
                Log.e(TAG, "Signature exception.")
            }
        }
        return false
    }

}
