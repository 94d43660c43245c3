package hu.quavinia.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import hu.quavinia.api.Task
import androidx.navigation.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import hu.quavinia.api.UserToken
import hu.quavinia.stub.QuaviNiaServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Date
import org.json.JSONObject
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the app as it joins itself, under Robolectric, against the replacement server of stubs/. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: QuaviNiaServer by lazy { QuaviNiaServer.start() }
        private var users = 0
    }

    lateinit var activity: MainActivity
    lateinit var login: String
    /** What reached the main thread's uncaught handler: on a device that ends the app, Robolectric only prints it. */
    val uncaught = ArrayList<Throwable>()

    @Before
    fun freshApp() {
        server
        val group = Thread.currentThread().threadGroup
        Thread.currentThread().setUncaughtExceptionHandler { thread, e -> uncaught.add(e); group.uncaughtException(thread, e) }
        // The settings store is a process-wide singleton: each test starts from the new app's own store.
        Configuration::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    val config: Configuration get() = Configuration.getInstance(RuntimeEnvironment.getApplication())

    /** A new user on the server, logged in through the password grant, its token stored as the app stores it. */
    fun loggedIn(): String {
        login = "user${++users}x${System.nanoTime() % 100000}"
        server.addUser(login, "secret123", "Test", "User $users", "$login@example.com")
        val form = mapOf("grant_type" to "password", "client_id" to QuaviNiaServer.CLIENT_ID,
            "client_secret" to QuaviNiaServer.CLIENT_SECRET, "username" to login, "password" to "secret123")
            .entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val connection = URL("http://127.0.0.1:${QuaviNiaServer.PORT}/api/auth/token").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
        config.token = UserToken(JSONObject(connection.inputStream.bufferedReader().readText()), Date())
        config.login = login
        return login
    }

    fun launch(intent: Intent? = null): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return activity
    }

    /** Lets the main looper run, the server answer and Volley deliver, until the condition holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Picks a folder tab as a user can: once the user has loaded and the tabs are enabled after the list's load. */
    fun pickFolderTab(folder: Task.Folder) {
        val tabs = activity.findViewById<TabLayout>(R.id.tabFolders)
        waitFor("the folder tabs enabled") { config.user.optString("Login") == login && tabs.getTabAt(0)?.view?.isEnabled == true }
        tabs.getTabAt(TaskFolderMap.getInstance().folderPosition(folder))!!.select()
    }

    /** Tells a pulled list's refresh listener, as the spinner's settle animation does at its end. */
    fun refresh(swr: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swr) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    val destination: Int? get() = activity.findNavController(R.id.navHostFragment).currentDestination?.id

    /** The texts of the shown text views under a view, in layout order. */
    fun shownTexts(view: View = activity.window.decorView): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) } else emptyList()
        return own + children
    }
}
