/*
 * Runs the account flows end to end on Robolectric against the inherited test server: logging in,
 * refused logins, token refresh, sign-up, password reset, account deletion, settings switches and
 * the push token. Each test seeds users and tasks on the server, starts the activity, drives the
 * screens through their view bindings and waits with waitFor for the app's asynchronous answers
 * before checking the screen, the stored configuration and the server's records. The private
 * helpers find the current screen, create users and tasks, open menu items and wait for toasts,
 * dialogs and list rows.
 */
package hu.quavinia.app

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.volley.NetworkDispatcher
import com.google.android.material.tabs.TabLayout
import hu.quavinia.api.Task
import hu.quavinia.app.databinding.FragmentAccountDeleteBinding
import hu.quavinia.app.databinding.FragmentLoginBinding
import hu.quavinia.app.databinding.FragmentPasswordResetBinding
import hu.quavinia.app.databinding.FragmentRegistrationBinding
import hu.quavinia.app.databinding.FragmentSettingsBinding
import hu.quavinia.firebase.QuaviNiaFirebaseMessagingService
import java.security.Permission
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Jobs A2-A7: log in, sign up, password reset, account deletion, settings, push token. */
class AccountTest : AppTest() {
    /** A device has an ANDROID_ID (the one-time codes are bound to it); Robolectric's has none until set. */
    @Before
    fun deviceHasAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789")
    }

    /**
     * Waits until the nav host's primary navigation fragment is of type T and has its view, then
     * returns it; the reified T lets the as? check run at runtime, so a screen still on its way in
     * is waited for rather than cast.
     */
    private inline fun <reified T : Fragment> screen(): T {
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
        waitFor(T::class.java.simpleName) { (host.childFragmentManager.primaryNavigationFragment as? T)?.view != null }
        return host.childFragmentManager.primaryNavigationFragment as T
    }

    private fun newUser(): String {
        // The name ends in the last seven digits of the nanosecond clock, so each test gets a
        // fresh login: a clock of 123456789012 gives acct6789012.
        val name = "acct${System.nanoTime() % 10000000}"
        server.addUser(name, "secret123", "Anna", "Kovacs", "$name@example.com")
        return name
    }

    /**
     * Inserts a task row for the owner's numeric user ID; extra column pairs such as "TaskOrder"
     * to 1 are spread into the same JSON object.
     */
    private fun addTask(owner: String, name: String, folder: Int, vararg more: Pair<String, Any>) =
        server.insert("task", JSONObject(mapOf("UserID" to server.userRecord(owner).getInt("ID"), "Name" to name,
            "FolderID" to folder, *more)))

    private fun listTexts() = shownTexts(activity.findViewById(R.id.rvTask))
    private val tabs: TabLayout get() = activity.findViewById(R.id.tabFolders)

    /**
     * Calls the activity's menu handler with the toolbar's own item, as a tap on that menu entry
     * would.
     */
    private fun menu(id: Int) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, activity.binding.toolbar.menu.findItem(id))
    }

    /**
     * Only the latest toast counts, so the wait ends as soon as it carries the resource's text.
     */
    private fun toast(text: Int) = waitFor("the toast " + activity.getString(text)) {
        ShadowToast.getTextOfLatestToast() == activity.getString(text)
    }

    /**
     * Passes once the latest dialog is showing and its window holds the text; with no dialog yet
     * the let yields null, which == true treats as not yet.
     */
    private fun dialogSays(text: Int) = waitFor("a dialog saying " + activity.getString(text)) {
        ShadowDialog.getLatestDialog()?.let { it.isShowing && activity.getString(text) in shownTexts(it.window!!.decorView) } == true
    }

    /**
     * Needs both the main screen as destination and the task's name among the list rows.
     */
    private fun mainListShows(task: String) =
        waitFor("the main list with $task") { destination == R.id.mainFragmentContainer && task in listTexts() }

    /**
     * The login screen opens prefilled with the current user's login; after the second user logs
     * in, the first folder tab is selected, the first user's task is gone and the stored device
     * token has reached the second user's server record.
     */
    @Test
    fun logInFromTheMenuLoadsTheNewUsersListAndSendsTheDeviceToken() {
        val first = loggedIn()
        addTask(first, "First's task", 2)
        val second = newUser()
        addTask(second, "Call the plumber", 1)
        config.deviceToken = "device-a2"
        launch()
        waitFor("the user") { config.user.optString("Login") == first }
        pickFolderTab(Task.Folder.today)
        mainListShows("First's task")
        menu(R.id.main_singIn)
        val login = FragmentLoginBinding.bind(screen<LoginFragment>().requireView())
        assertEquals(first, login.edLogin.text.toString())
        login.edLogin.setText(second)
        login.edPassword.setText("secret123")
        login.buLogin.performClick()
        mainListShows("Call the plumber")
        waitFor("the second user") { config.user.getString("Login") == second }
        assertEquals(0, tabs.selectedTabPosition)
        assertFalse("First's task" in listTexts())
        assertEquals("device-a2", server.userRecord(second).getString("_deviceToken"))
    }

    /**
     * Checks three refusals in order: a one-letter login sets the login field's error, a
     * five-character password sets the password field's error, and a wrong password gets the
     * failure toast while the app stays on the login screen with no token.
     */
    @Test
    fun logInRefusesShortFieldsAndAWrongPassword() {
        launch()
        val login = FragmentLoginBinding.bind(screen<LoginFragment>().requireView())
        login.edLogin.setText("a")
        login.edPassword.setText("secret123")
        login.buLogin.performClick()
        assertEquals(activity.getString(R.string.shortLogin), login.edLogin.error)
        login.edLogin.setText(newUser())
        login.edPassword.setText("12345")
        login.buLogin.performClick()
        assertEquals(activity.getString(R.string.shortPassword), login.edPassword.error)
        login.edPassword.setText("wrong-password")
        login.buLogin.performClick()
        toast(R.string.loginFailed)
        assertEquals(R.id.loginFragment, destination)
        assertNull(config.token)
    }

    @Test
    fun aLoginAnsweredAfterTheUserLeftTheLoginScreenIsDropped() {
        val first = loggedIn()
        launch()
        waitFor("the user") { config.user.optString("Login") == first }
        menu(R.id.main_singIn)
        val login = FragmentLoginBinding.bind(screen<LoginFragment>().requireView())
        login.edPassword.setText("wrong-password")
        // The server answers only once the user has gone back to the list.
        synchronized(server) {
            login.buLogin.performClick()
            activity.onBackPressedDispatcher.onBackPressed()
        }
        // The auth error log shows the delayed answer did arrive, so the checks below see its
        // effect rather than a pending request.
        waitFor("the refused login") { ShadowLog.getLogsForTag("API auth error").isNotEmpty() }
        // Arriving after the user left, the refusal keeps the main list on screen and the first
        // user's login in the configuration.
        assertEquals(R.id.mainFragmentContainer, destination)
        assertEquals(first, config.login)
    }

    /**
     * With the server's access tokens expired the app still loads the user and stays on the main
     * screen, now holding a different access token than before.
     */
    @Test
    fun anExpiredTokenIsRefreshedAndTheCallReplayedOnceThenTheLoginScreenOpens() {
        loggedIn()
        val stale = config.token!!
        server.expireAccessTokens()
        launch()
        waitFor("the user after the refresh") { config.user.optString("Login") == login }
        assertEquals(R.id.mainFragmentContainer, destination)
        assertNotEquals(stale.accessToken, config.token!!.accessToken)
        // All calls, the token's refresh among them, share the app's one request queue and its four network threads.
        assertEquals(4, Thread.getAllStackTraces().keys.count { it is NetworkDispatcher && it.isAlive })
        // Once the server has revoked the user's tokens, the refresh fails and the login screen opens.
        server.revokeTokens(login)
        launch()
        waitFor("the login screen") { destination == R.id.loginFragment }
    }

    /**
     * The server record's FullName joins the first and last names with a space, and the new login
     * replaces the stored one with the first folder tab selected.
     */
    @Test
    fun signUpFromTheMenuLogsTheNewUserIn() {
        loggedIn()
        launch()
        waitFor("the user") { config.user.optString("Login") == login }
        pickFolderTab(Task.Folder.today)
        menu(R.id.main_signUp)
        val form = FragmentRegistrationBinding.bind(screen<RegistrationFragment>().requireView())
        val newLogin = "new${System.nanoTime() % 10000000}"
        form.edLogin.setText(newLogin)
        form.edRegisterEmail.setText("$newLogin@example.com")
        form.edRegisterPassword.setText("pass1234")
        form.edFirstName.setText("Bela")
        form.edLastName.setText("Nagy")
        form.swAcceptTOS.isChecked = true
        form.buRegister.performClick()
        waitFor("the new user on the main screen") {
            destination == R.id.mainFragmentContainer && config.user.optString("Login") == newLogin
        }
        assertEquals("Bela Nagy", server.userRecord(newLogin).getString("FullName"))
        assertEquals(newLogin, config.login)
        assertEquals(0, tabs.selectedTabPosition)
    }

    /**
     * The form keeps its other fields between tries: a taken login gives the first toast, a free
     * login with a taken email the second, and the terms button starts a view intent for the terms
     * address.
     */
    @Test
    fun signUpShowsTakenLoginAndEmailAndOpensTheTerms() {
        val taken = newUser()
        launch()
        FragmentLoginBinding.bind(screen<LoginFragment>().requireView()).buSignUp.performClick()
        val form = FragmentRegistrationBinding.bind(screen<RegistrationFragment>().requireView())
        form.edLogin.setText(taken)
        form.edRegisterEmail.setText("other${System.nanoTime()}@example.com")
        form.edRegisterPassword.setText("pass1234")
        form.edFirstName.setText("Bela")
        form.edLastName.setText("Nagy")
        form.swAcceptTOS.isChecked = true
        form.buRegister.performClick()
        toast(R.string.loginIsTaken)
        form.edLogin.setText("free${System.nanoTime() % 10000000}")
        form.edRegisterEmail.setText("$taken@example.com")
        form.buRegister.performClick()
        toast(R.string.emailIsRegistered)
        form.buTerms.performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(RegistrationFragment.TERMS_URL, browser.dataString)
    }

    /**
     * The login name typed on the login screen is carried to the reset screen, and after the reset
     * the login screen comes back with the new password filled in, so a single click logs in.
     */
    @Test
    fun forgottenPasswordIsResetWithTheOneTimeCodeThenLogsIn() {
        val name = newUser()
        addTask(name, "Water the plants", 1)
        launch()
        val login = FragmentLoginBinding.bind(screen<LoginFragment>().requireView())
        login.edLogin.setText(name)
        login.buForgotPassword.performClick()
        val reset = FragmentPasswordResetBinding.bind(screen<PasswordResetFragment>().requireView())
        assertEquals(name, reset.edPasswordSetLogin.text.toString())
        reset.edOneTimeCode.setText(server.lastOneTimeCode(name))
        reset.edPasswordSetPassword.setText("brand-new")
        reset.edPasswordSetPassword2.setText("brand-new")
        reset.buResetPassword.performClick()
        val back = FragmentLoginBinding.bind(screen<LoginFragment>().requireView())
        assertEquals("brand-new", back.edPassword.text.toString())
        back.buLogin.performClick()
        mainListShows("Water the plants")
        assertEquals(name, config.user.getString("Login"))
    }

    /**
     * A wrong one-time code is refused with a dialog; with differing passwords only a toast
     * follows, and the server's password stays unchanged throughout.
     */
    @Test
    fun passwordResetRefusesAWrongCodeAndDifferingPasswords() {
        val name = newUser()
        launch()
        val login = FragmentLoginBinding.bind(screen<LoginFragment>().requireView())
        login.edLogin.setText(name)
        login.buForgotPassword.performClick()
        val reset = FragmentPasswordResetBinding.bind(screen<PasswordResetFragment>().requireView())
        reset.edOneTimeCode.setText("0000000")
        reset.edPasswordSetPassword.setText("brand-new")
        reset.edPasswordSetPassword2.setText("brand-new")
        reset.buResetPassword.performClick()
        dialogSays(R.string.invalidOTC)
        reset.edPasswordSetPassword2.setText("brand-old")
        reset.buResetPassword.performClick()
        toast(R.string.passwordsDiffer)
        assertEquals("secret123", server.userRecord(name).getString("_password"))
    }

    /**
     * Opens the settings from the menu, taps account deletion and confirms the dialog's positive
     * button to reach the deletion screen.
     */
    private fun openAccountDelete(): FragmentAccountDeleteBinding {
        launch()
        waitFor("the user") { config.user.optString("Login") == login }
        menu(R.id.main_settings)
        FragmentSettingsBinding.bind(screen<SettingsFragment>().requireView()).buAccountDelete.performClick()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return FragmentAccountDeleteBinding.bind(screen<AccountDeleteFragment>().requireView())
    }

    @Test
    fun accountIsDeletedWithItsOneTimeCode() {
        loggedIn()
        val delete = openAccountDelete()
        // The code field is a layout wrapping its EditText, hence editText!!.
        delete.edConfirmationCode.editText!!.setText(server.lastOneTimeCode(login))
        delete.buAccountDelete.performClick()
        // The app ends its process once the account is gone; the test's JVM refuses that exit.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            // waitFor with a never-true condition keeps waiting until the app's exit call throws
            // out of it; 0 is the expected status.
            val exit = assertThrows(SecurityException::class.java) { waitFor("the process exit") { false } }
            assertEquals("exit 0", exit.message)
        } finally {
            System.setSecurityManager(null)
        }
        // After the exit the stored token is cleared and no user record has the deleted login.
        assertNull(config.token)
        assertTrue(server.records("user").none { it.optString("Login") == login })
    }

    /**
     * A wrong code shows the invalid-code dialog and leaves both the stored token and the server's
     * user record in place.
     */
    @Test
    fun accountDeletionRefusesAWrongCode() {
        loggedIn()
        val delete = openAccountDelete()
        delete.edConfirmationCode.editText!!.setText("999999x")
        delete.buAccountDelete.performClick()
        dialogSays(R.string.the_given_code_invalid)
        assertNotNull(config.token)
        assertEquals(login, server.userRecord(login).getString("Login"))
    }

    /**
     * Before the switches the today list shows the delegated task first and the finished one last;
     * after hiding delegated tasks and turning off finished-at-end it must show Done before Open,
     * with Shared gone.
     */
    @Test
    fun settingsSwitchesAreKeptAndChangeTheTodayList() {
        loggedIn()
        val other = newUser()
        addTask(login, "Open", 2, "TaskOrder" to 1)
        addTask(login, "Done", 2, "TaskOrder" to 2, "Finished" to true)
        server.delegateTaskFrom(login, other, "Shared").put("FolderID", 2)
        launch()
        pickFolderTab(Task.Folder.today)
        mainListShows("Shared")
        assertEquals(listOf("Shared", "Open", "Done"), listTexts().filter { it in setOf("Open", "Done", "Shared") })
        menu(R.id.main_settings)
        val settings = FragmentSettingsBinding.bind(screen<SettingsFragment>().requireView())
        assertEquals("2.11.01", settings.tvSettingsVersion.text.toString())
        settings.swHideDelegatedTasks.performClick()
        settings.swShowFinishedTasksAtEnd.performClick()
        assertTrue(config.hideDelegatedTasks)
        assertFalse(config.showFinishedTasksAtEnd)
        // Back on the main list, its new view's folder tabs stay disabled until the reload has answered.
        var tabsOnViewCreated: List<Boolean>? = null
        // Registered recursively so the MainFragment inside the nav host is reported; it records
        // each folder tab's enabled state at the moment the new view is created.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                val folders = v.findViewById<TabLayout>(R.id.tabFolders)
                if (f is MainFragment) tabsOnViewCreated = (0 until folders.tabCount).map { folders.getTabAt(it)!!.view.isEnabled }
            }
        }, true)
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the folder tabs enabled after the reload") { tabsOnViewCreated != null && tabs.getTabAt(0)!!.view.isEnabled }
        // The snapshot must hold at least one tab and all of them disabled, since an empty tab
        // list would pass the none check alone.
        assertTrue("disabled tabs on the new view: $tabsOnViewCreated", tabsOnViewCreated!!.isNotEmpty() && tabsOnViewCreated!!.none { it })
        waitFor("today without the shared task") {
            listTexts().filter { it in setOf("Open", "Done", "Shared") } == listOf("Done", "Open")
        }
    }

    /**
     * Calls the messaging service's token callback directly, as the platform would on a token
     * change; the token is stored at once and reaches the logged-in user's server record
     * asynchronously.
     */
    @Test
    fun aNewPushTokenIsStoredAndSentToTheServer() {
        loggedIn()
        Robolectric.setupService(QuaviNiaFirebaseMessagingService::class.java).onNewToken("push-token-7")
        assertEquals("push-token-7", config.deviceToken)
        waitFor("the token on the server") { server.userRecord(login).optString("_deviceToken") == "push-token-7" }
    }
}
