/*
 * Keeps the app's login token, device token, login name, cached user record, folder order and a
 * few display flags in one private SharedPreferences file, exposed as properties. Each getter
 * reads and parses the stored value on every access, so callers always see the latest write.
 * Unreadable or missing values fall back to built-in defaults instead of throwing, except userId,
 * which throws if the stored user lacks "ID". Setters write with apply, so they return before the
 * disk write ends, while clearToken uses commit and waits. One shared instance is created on first
 * use from the given context or the application context.
 */
package hu.quavinia.app

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.TypedValue

import hu.quavinia.QuaviNiaApplication
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.Task
import hu.quavinia.api.UserToken

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Configuration private constructor(context: Context) : QuaviNiaRequest.TokenProvider {

    private val preferences: SharedPreferences = context.getSharedPreferences("QuaviNia_config", Context.MODE_PRIVATE)

    /**
     * Returns null both when nothing is stored and when the stored text cannot be turned into a
     * UserToken, so callers cannot tell the two apart; assigning null clears the stored token.
     */
    override var token: UserToken?
        get() {
        val string = preferences.getString("token", null) ?: return null
        return try {
            UserToken.of(JSONObject(string))
        } catch (e: Exception) {
            null
        }
    }

        set(value) {
        val editor = preferences.edit()
        editor.putString("token", value?.toString())
        editor.apply()
    }

    var deviceToken: String
        get() = preferences.getString("deviceToken", "") ?: ""

        set(value) {
        val editor = preferences.edit()
        editor.putString("deviceToken", value)
        editor.apply()
    }

    var login: String
        get() = preferences.getString("login", "") ?: ""

        set(value) {
        val editor = preferences.edit()
        editor.putString("login", value)
        editor.apply()
    }

    /**
     * Parses the whole cached user on each read; only a real Boolean counts, so a missing key or a
     * value such as the string "true" yields false.
     */
    val isSubscriptionOwner : Boolean
        get() {
            return try {
                val value = user.get("isOwnSubscription")
                if (value is Boolean) value else false
            } catch (e: JSONException) {
                false
            }
        }

    /**
     * Fallback user for an empty or unreadable cache; with it, userId reads 0 and every feature
     * flag reads false.
     */
    private fun getDefaultUser() : JSONObject {
        return JSONObject("{\"ID\":0,\"Login\":null,\"Email\":null,\"Activated\":false,\"FirstName\":null,\"LastName\":null,\"FullName\":null,\"LastLogin\":null,\"LastAccess\":null,\"isManager\":false,\"hasCompanySubscription\":false,\"hasCommonTaskFeature\":false,\"isOwnSubscription\":false,\"settings\":{\"nextInterval\":10,\"showGCalInCalendar\":false,\"showMSCalInCalendar\":false}}")
    }

    /**
     * Fallback order used when no order is saved or the saved one cannot be read; the common
     * folders are included here, matching what the getter appends to a saved list.
     */
    private fun getDefaultFolderList() : Array<Task.Folder> {
        return arrayOf(
            Task.Folder.unset,
            Task.Folder.inbox,
            Task.Folder.today,
            Task.Folder.next,
            Task.Folder.someTime,
            Task.Folder.appointment,
            Task.Folder.delegatedOwn,
            Task.Folder.delegatedForeign,
            Task.Folder.commonDelegate,
            Task.Folder.commonOwn
        )
    }

    /**
     * Each read returns a freshly parsed object, so changing it has no lasting effect unless it is
     * assigned back through the setter.
     */
    var user: JSONObject
        get() {
        val string = preferences.getString("user", null)
        return if (string != null) {
            try {
                JSONObject(string)
            } catch (e: Exception) {
                getDefaultUser()
            }
        } else {
            getDefaultUser()
        }
    }

        set(value) {
        val editor = preferences.edit()
        editor.putString("user", value.toString())
        editor.apply()
    }

    /**
     * getInt throws JSONException when the stored user has no "ID" entry.
     */
    val userId: Int
        get() {
            return user.getInt("ID")
        }

    var hideDelegatedTasks: Boolean
        get() {
        return preferences.getBoolean("hideDelegatedTasks", false)
    }

        set(value) {
        val editor = preferences.edit()
        editor.putBoolean("hideDelegatedTasks", value)
        editor.apply()
    }

    var showFinishedTasksAtEnd: Boolean
        get() {
        return preferences.getBoolean("showFinishedTasksAtEnd", true)
    }

        set(value) {
        val editor = preferences.edit()
        editor.putBoolean("showFinishedTasksAtEnd", value)
        editor.apply()
    }

    /**
     * Stored as a JSON array of folder ids in display order. An id with no matching folder becomes
     * inbox, so inbox can appear more than once. A non-integer element throws ClassCastException,
     * which is caught, and the whole default list is returned. commonDelegate and commonOwn are
     * appended when absent: two saved known ids give those two folders followed by commonDelegate
     * and commonOwn, four entries in all.
     */
    var folderList: Array<Task.Folder>
        get() {
        val string = preferences.getString("folderList", null)

        return if (string != null) {
            try {
                val jsonArray = JSONArray(string)
                val list = arrayListOf<Task.Folder>()
                for (i in 0 until jsonArray.length()) {
                    val folderId = jsonArray.get(i) as Int
                    val folder = Task.Folder.folderOfId(folderId) ?: Task.Folder.inbox
                    list.add(folder)
                }

                if (list.indexOf(Task.Folder.commonDelegate) == -1) {
                    list.add(Task.Folder.commonDelegate)
                }
                if (list.indexOf(Task.Folder.commonOwn) == -1) {
                    list.add(Task.Folder.commonOwn)
                }

                list.toTypedArray()
            } catch (e: Exception) {
                getDefaultFolderList()
            }
        } else {
            getDefaultFolderList()
        }
    }

        set(value) {
        // Only folderId values are written, in array order, which is the form the getter parses
        // back.
        val jsonArray = JSONArray()
        for (folder in value) {
            jsonArray.put(folder.folderId)
        }

        val editor = preferences.edit()
        editor.putString("folderList", jsonArray.toString())
        editor.apply()
    }

    var showTaskFolderOrderHint: Boolean
        get() {
        return preferences.getBoolean("showTaskFolderOrderHint", true)
    }

        set(value) {
        val editor = preferences.edit()
        editor.putBoolean("showTaskFolderOrderHint", value)
        editor.apply()
    }

    /**
     * Removes only the token and login name; the cached user, device token and folder order stay
     * in place.
     */
    fun clearToken() {
        val editor = preferences.edit()
        editor.remove("token")
        editor.remove("login")
        // commit rather than apply, so the keys are already gone when this returns.
        editor.commit()
    }

    companion object {

        /**
         * Filled on the first getInstance call and kept for the life of the process.
         */
        private var _instance: Configuration? = null

        val instance: Configuration @JvmName("instance") get() = getInstance()

        @JvmOverloads
        fun getInstance(context: Context? = null) : Configuration {
            if (_instance == null) {
                _instance = Configuration(context ?: QuaviNiaApplication.context)
            }
            return _instance!!
        }

        /**
         * Uses the system display density rather than the context's, so dp 10 on a density of 2.0
         * gives 20.0.
         */
        fun dpToPx(dp: Int): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics)
        }
    }
}
