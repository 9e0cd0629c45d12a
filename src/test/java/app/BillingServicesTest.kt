/*
 * Checks under Robolectric that a billing manager with no purchase counts remove_ads as owned only
 * while its encrypted cache holds a recent entry. EncryptedSharedPreferences needs an
 * AndroidKeyStore provider for its master key, so the test registers an in-memory one whose
 * generator and store share one key map. The same manager object is checked after each cache
 * write, so it must read the cache on every call.
 */
package app

import android.content.Context
import android.os.Looper
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.billing.BillingManager
import app.sudoku.config.getFlagKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

@RunWith(RobolectricTestRunner::class)
class BillingServicesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun nothingIsOwnedWithoutAPurchaseOrAFreshCache() {
        // Provider registration lasts for the whole JVM, so it is added only if no AndroidKeyStore
        // exists yet.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(FakeKeyStoreProvider())
        // Entitlement here means owning exactly remove_ads, the product every cache entry below
        // names.
        val billing = object : BillingManager(context, getFlagKeys()) {
            override fun isEntitled() = isOwned("remove_ads")
        }
        // Runs any tasks queued on the main looper before the first check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(billing.isEntitled())

        // The file "bln" and key "cache" must be the ones the manager reads, or the last case
        // could not come out true.
        val cache = EncryptedSharedPreferences.create(
            "bln",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        // Each pair is a save time and the expected answer: eight days old gives false, a day in
        // the future false, a day old true.
        for ((savedAt, owned) in listOf(now - 8 * day to false, now + day to false, now - day to true)) {
            cache.edit().putString("cache", "$savedAt,remove_ads").commit()
            assertEquals(owned, billing.isEntitled())
        }
    }

    /** The device's key store, which the JVM lacks: keys are kept in memory. */
    class FakeKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore") {
        init {
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", Generator::class.java.name)
        }

        class Generator : KeyGeneratorSpi() {
            private var alias = ""
            override fun engineInit(random: SecureRandom?) {}
            override fun engineInit(keysize: Int, random: SecureRandom?) {}
            override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
                // Keeps the alias the KeyGenParameterSpec asks for, so the new key is filed under
                // it.
                alias = (params as android.security.keystore.KeyGenParameterSpec).keystoreAlias
            }
            /**
             * A plain 256-bit AES key; because addProvider put this provider last, getInstance
             * picks the JVM's own AES generator, not this class.
             */
            override fun engineGenerateKey(): SecretKey =
                KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also { keys[alias] = it }
        }

        class Store : KeyStoreSpi() {
            override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
            override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
            override fun engineGetCertificate(alias: String): Certificate? = null
            override fun engineGetCreationDate(alias: String): Date? = null
            override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
                keys[alias] = key
            }
            override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) {}
            override fun engineSetCertificateEntry(alias: String, cert: Certificate) {}
            override fun engineDeleteEntry(alias: String) {
                keys.remove(alias)
            }
            override fun engineAliases() = Collections.enumeration(keys.keys)
            override fun engineContainsAlias(alias: String) = alias in keys
            override fun engineSize() = keys.size
            override fun engineIsKeyEntry(alias: String) = alias in keys
            override fun engineIsCertificateEntry(alias: String) = false
            override fun engineGetCertificateAlias(cert: Certificate): String? = null
            override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
            override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
        }

        companion object {
            /**
             * Shared by Generator and Store and kept for the JVM's lifetime, so keys outlive a
             * single test.
             */
            val keys = mutableMapOf<String, Key>()
        }
    }
}
