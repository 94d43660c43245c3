/*
 * Holds the API address and client credentials read from the app's manifest meta-data, together
 * with one Volley request queue. The companion keeps a single instance, created by the first
 * getInstance call that passes a context; later calls may pass null and get that same instance.
 */
package hu.quavinia.api

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class Config(context: Context) {

    companion object {
        private lateinit var instance: Config
            private set

        fun getInstance(context: Context?): Config {
            // The first call must supply a context or it throws; once the instance exists, the
            // context argument is ignored.
            if (!Companion::instance.isInitialized) {
                if (context == null) {
                    throw Exception("Config creation without context!")
                }
                instance = Config(context)
            }

            return instance
        }
    }

    fun getInstance(): Config {
        return getInstance(null)
    }

    private var urlValue: String? = null
    private var clientIdValue: String? = null
    private var clientSecretValue: String? = null

    /**
     * Each getter throws a NullPointerException if its meta-data key was absent or loading failed
     * in init.
     */
    val URL: String get() { return urlValue!! }
    val clientId: String get() { return clientIdValue!! }
    val clientSecret: String get() { return clientSecretValue!! }

    /**
     * The one request queue of the app: its dispatcher threads live as long as the process, so
     * every call shares them instead of starting its own.
     */
    val queue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    init {
        // Failures are only logged, so construction still succeeds with null values and the
        // getters above fail later instead.
        try {
            val packageManager = context.applicationContext.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData

            urlValue = metaData.getString("quaviniaAPIURL")
            clientIdValue = metaData.getString("quaviniaAPIClient")
            clientSecretValue = metaData.getString("quaviniaAPIClientSecret")
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("QuaviNiaConfig", "Failed to load meta-data, NameNotFound: " + e.message)
        } catch (e: NullPointerException) {
            Log.e("QuaviNiaConfig", "Failed to load meta-data, NullPointer: " + e.message)
        }
    }
}
