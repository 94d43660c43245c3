/*
 * Sends a sign-up request authenticated with a ClientToken rather than a token provider, and turns
 * the generic Result into a RegisterResult for the caller. registerUser keeps the caller's
 * RegisterListener and passes this object to setListener, so the mapping happens in the onResponse
 * override here before the result is forwarded.
 */
package hu.quavinia.api

import android.content.Context
import com.android.volley.Request
import org.json.JSONObject

class RegisterRequest(context: Context, token: ClientToken) : QuaviNiaRequest(context, null), QuaviNiaRequest.Listener {
    enum class RegisterResult {
        ok, invalidEmail, shortPassword, registeredEmail, takenLogin, invalidLogin, registerNotAllowed, unknownError
    }

    /**
     * Mutable, so the ClientToken used by later registerUser calls can be replaced after
     * construction.
     */
    var token = token

    /**
     * Set by registerUser and read by onResponse, so calling onResponse before any registerUser
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var registerListener: RegisterListener

    fun registerUser(
        email: String,
        password: String,
        login: String,
        firstName: String,
        lastName: String,
        acceptedTos: Boolean,
        listener: RegisterListener
    ) {
        setAuthRequest(true)
        setListener(this)

        registerListener = listener

        val body = JSONObject()
        body.put("email", email)
        body.put("password", password)
        body.put("login", login)
        body.put("firstName", firstName)
        body.put("lastName", lastName)
        body.put("acceptedTos", acceptedTos)

        sendClientRequest(Request.Method.POST, "/auth/signUp", token, body)
    }

    override fun onResponse(result: Result, response: JSONObject?) {
        // Starts as unknownError, so an invalidRequest whose error code is outside 1 to 5 keeps
        // it; for example, code 4 gives takenLogin but code 9 gives unknownError.
        var registerResult: RegisterResult = RegisterResult.unknownError

        when (result) {
            Result.ok -> registerResult = RegisterResult.ok
            Result.forbidden -> registerResult = RegisterResult.registerNotAllowed
            Result.invalidRequest -> {
                // Only an Int "error" value is mapped. A null response or a missing key gives a null
                // code.
                val errorCode: Int? = if (response?.opt("error") is Int) (response["error"] as Int)
                                      else null

                if (errorCode != null) {
                    when (errorCode) {
                        1 -> registerResult = RegisterResult.invalidEmail
                        2 -> registerResult = RegisterResult.shortPassword
                        3 -> registerResult = RegisterResult.registeredEmail
                        4 -> registerResult = RegisterResult.takenLogin
                        5 -> registerResult = RegisterResult.invalidLogin
                    }
                }
            }
            else -> registerResult = RegisterResult.unknownError
        }

        registerListener.onResponse(registerResult)
    }

    interface RegisterListener {
        fun onResponse(result: RegisterResult)
    }
}
