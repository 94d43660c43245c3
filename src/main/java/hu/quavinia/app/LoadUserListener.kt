/*
 * Handles the reply to a UserRequest. On success, the returned user object is stored in the app
 * configuration, the fragment's load time is stamped, and the folder map and tab folders are
 * refreshed. The optional callback then runs, even when the response has no body. A network error
 * shows a message, and any other result sends the user to login.
 */
package hu.quavinia.app

import android.util.Log
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.UserRequest
import org.json.JSONObject
import java.util.Date

class LoadUserListener(private val callback: (() -> Unit)?,
                       private val userRequest: UserRequest,
                       private val fragment: MainFragment) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        when (result) {
            QuaviNiaRequest.Result.ok -> {
                response?.getJSONObject("user")?.let {
                    Log.d(fragment.TAG, "User refreshed.")
                    // The folder map refresh and tab setup come after this assignment, so both run
                    // with the new user already stored.
                    MainActivity.appConfig.user = it

                    fragment.userLoadTime = Date()

                    (TaskFolderMap.getInstance()).refresh()
                    fragment.setupTabFolders()
                }
                if (callback != null) {
                    callback.invoke()
                }
            }
            QuaviNiaRequest.Result.networkError -> {
                userRequest.showMessage(fragment.getString(R.string.networkErrorTitle), fragment.getString(R.string.networkErrorMessage))
            }
            else -> {
                fragment.showLogin()
            }
        }
    }
}
