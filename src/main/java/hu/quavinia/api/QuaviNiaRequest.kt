/*
 * Base for the app's API calls on Volley. A subclass stores a listener and calls one of the send
 * methods, which joins the endpoint to the configured base URL, attaches the provider's user token
 * and adds the request to the shared queue. The instance itself receives Volley's success and
 * error callbacks and turns them into a Result for the stored listener. On a 401 the token is
 * refreshed through UserAuth and the same request object is queued once more with the new token.
 * The listener, the last request and the replay flag belong to the instance, and each send
 * overwrites them.
 */
package hu.quavinia.api

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import hu.quavinia.app.R
import java.io.InputStream
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

abstract class QuaviNiaRequest(context: Context, tokenProvider: TokenProvider?) : Response.Listener<JSONObject>,
    Response.ErrorListener {
    /**
     * Supplies the user token for outgoing requests and receives the refreshed token after a 401.
     */
    interface TokenProvider {
        var token: UserToken?
    }

    protected val context: Context
    protected val tokenProvider: TokenProvider?

    init {
        this.context = context
        this.tokenProvider = tokenProvider
    }

    enum class Result {
        ok,
        requestJSONError,
        responseJSONError,
        invalidRequest,
        unauthorized,
        forbidden,
        notFound,
        URLError,
        networkError,
        serverError,
        conflictError
    }

    fun interface Listener {
        fun onResponse(result: Result, response: JSONObject?)
    }

    /**
     * Responses are delivered to whatever listener is stored when they arrive, so the one set last
     * receives them.
     */
    @JvmField protected var listener: Listener? = null
    protected fun setListener(listener: Listener?) { this.listener = listener }
    /**
     * Resolves to the runtime subclass name, for example LogRequest, so error logs name the
     * concrete request.
     */
    private val TAG = this::class.java.simpleName
    protected var apiConfig: Config = Config.getInstance(context)

    /**
     * The latest request is kept here so replayRequest can queue the same object again after a
     * token refresh.
     */
    protected lateinit var request: AuthorizedJsonRequest
    protected lateinit var rawRequest: AuthorizedRawRequest

    protected lateinit var requestDate: Date

    /**
     * Limits automatic replays after a 401 to one per instance.
     */
    private var replayed = false
    /**
     * True for requests that authenticate themselves; their 401 is reported directly instead of
     * starting a token refresh.
     */
    @JvmField protected var isAuthRequest = false
    protected fun setAuthRequest(value: Boolean) { isAuthRequest = value }
    protected var isRawRequest = false

    fun showMessage(title: String, message: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title).setMessage(message).setPositiveButton("OK", null)
        builder.create().show()
    }

    /**
     * Any result other than networkError, forbidden and unauthorized shows the generic message
     * with the enum name filled in, for example serverError.
     */
    fun showErrorMessageForResult(result: Result) {
        when (result) {
            Result.networkError -> {
                showMessage(
                    context.getString(R.string.networkErrorTitle),
                    context.getString(R.string.networkErrorMessage)
                )
            }

            Result.forbidden, Result.unauthorized -> {
                showMessage(
                    context.getString(R.string.networkErrorTitle),
                    context.getString(R.string.access_denied)
                )
            }

            else -> {
                showMessage(
                    context.getString(R.string.networkErrorTitle),
                    String.format(context.getString(R.string.unknown_error), result.toString())
                )
            }
        }
    }

    /**
     * Used only for log lines. Any other value, such as Volley's DEPRECATED_GET_OR_POST, is logged
     * under that name.
     */
    private fun methodName(method: Int): String {
        return when (method) {
            Request.Method.GET -> "GET"
            Request.Method.POST -> "POST"
            Request.Method.PUT -> "PUT"
            Request.Method.DELETE -> "DELETE"
            Request.Method.HEAD -> "HEAD"
            Request.Method.OPTIONS -> "OPTIONS"
            Request.Method.TRACE -> "TRACE"
            Request.Method.PATCH -> "PATCH"
            else -> "DEPRECATED_GET_OR_POST"
        }
    }

    /**
     * Appends the endpoint to the base URL as is, with no slash added between them, so endpoints
     * start with a slash.
     */
    protected fun urlOfEndPoint(endPoint: String): String {
        return "${apiConfig.URL}${endPoint}"
    }

    /**
     * This instance is both the success and the error listener, so results reach onResponse or
     * onErrorResponse below. The token is read at this moment, and a null token is passed on as
     * is.
     */
    protected fun sendRequest(method: Int, endPoint: String, data: JSONObject? = null) {
        val url = urlOfEndPoint(endPoint)
        Log.i("QuaviNia API request", "${methodName(method)} $url")

        request = AuthorizedJsonRequest(
            method,
            url,
            tokenProvider?.token,
            data,
            this,
            this
        )
        // requestDate records when the request was queued.
        requestDate = Date()
        apiConfig.queue.add(request)
    }

    /**
     * Marks the call as raw so a replay resends rawRequest. Success goes to the given byte
     * listener, while errors still come to onErrorResponse.
     */
    protected fun sendRawRequest(method: Int, endPoint: String, data: ByteArray?, listener: Response.Listener<ByteArray?>?) {
        isRawRequest = true
        rawRequest = AuthorizedRawRequest(
            method,
            urlOfEndPoint(endPoint),
            tokenProvider?.token,
            data,
            listener,
            this
        )
        requestDate = Date()
        apiConfig.queue.add(rawRequest)
    }

    /**
     * Sends a file read from fileStream with its name and MIME type. Like sendRawRequest, it is
     * stored in rawRequest for replayRequest.
     */
    protected fun sendUploadRequest(method: Int, endPoint: String, fileName: String, mimeType: String, fileStream: InputStream,
                                           listener: Response.Listener<ByteArray?>?) {
        isRawRequest = true
        val url = urlOfEndPoint(endPoint)
        Log.i("QuaviNia API request", "${methodName(method)} $url")

        rawRequest = UploadRawRequest(
            method,
            url,
            tokenProvider?.token,
            fileName,
            mimeType,
            fileStream,
            listener,
            this
        )
        requestDate = Date()
        apiConfig.queue.add(rawRequest)
    }

    /**
     * Uses a client token instead of the user token. The request stays in a local variable and
     * requestDate is not updated, so replayRequest has no reference to it.
     */
    protected fun sendClientRequest(method: Int, endPoint: String, token: ClientToken, data: JSONObject? = null) {
        val request = ClientAuthorizedJsonRequest(method, urlOfEndPoint(endPoint), token, data, this, this)
        apiConfig.queue.add(request)
    }

    /**
     * Runs after a successful token refresh. It resends the stored request object rather than
     * building a new one, after giving it the provider's current token.
     */
    protected fun replayRequest() {
        // Raw and upload requests are kept in rawRequest, the others in request.
        if (if (isRawRequest) !this::rawRequest.isInitialized else !this::request.isInitialized) {
            return
        }
        // A second 401 after the replay is reported, so the caller is not left waiting.
        if (replayed) {
            listener?.onResponse(Result.unauthorized, null)
            return
        }
        requestDate = Date()
        replayed = true

        val queue: RequestQueue = apiConfig.queue
        if (isRawRequest) {
            tokenProvider?.token?.let {
                rawRequest.token = it
            }
            queue.add(rawRequest)
        }
        else {
            tokenProvider?.token?.let {
                request.token = it
            }
            queue.add(request)
        }
    }

    /**
     * Every JSON success is reported as ok with the parsed body.
     */
    override fun onResponse(response: JSONObject?) {
        listener?.onResponse(QuaviNiaRequest.Result.ok, response)
    }

    override fun onErrorResponse(error: VolleyError?) {
        val response = error?.networkResponse

        // A missing network response, as with a timeout or no connection, gives code 0 and is
        // reported as networkError.
        val code = response?.statusCode ?: 0
        var errorJson: JSONObject? = null

        val data = response?.data
        // The body is decoded as UTF-8 and kept as errorJson only if it parses as JSON. Only 400
        // and some 401 cases pass errorJson to the listener.
        if (response != null && data != null) {
            try {
                val responseString = String(data, charset("UTF-8"))
                try {
                    errorJson = JSONObject(responseString)
                    Log.e(TAG, "Error: ${request.url}\nHTTP $code\n$errorJson")
                } catch (e: JSONException) {
                    // Returned data is not JSON.
                    Log.e(TAG, "Error: ${request.url}\nHTTP $code\n$responseString")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error: ${e.message}")
            }
        }

        when (code) {
            0 -> {
                // No response data
                listener?.onResponse(Result.networkError, null)
            }

            400 -> {
                // Bad request
                listener?.onResponse(Result.invalidRequest, errorJson)
            }

            // Example: a request gets a 401, the token is refreshed and the same request is queued
            // again. If that also gets a 401, the token is refreshed again, but replayRequest now
            // sees replayed and reports unauthorized. When the provider holds no token,
            // unauthorized is reported at once with the error body.
            401 -> {
                if (isAuthRequest) {
                    // The authentication request itself was rejected
                    listener?.onResponse(Result.unauthorized, errorJson)
                } else {
                    // Try to refresh the token
                    tokenProvider?.token?.let {
                        // The refresh runs asynchronously, and the listener hears nothing until
                        // the request is replayed or the refresh fails.
                        Log.i(TAG, "Unauthorized request. Refreshing token.")
                        val auth = UserAuth(context)
                        auth.refreshToken(it, object : UserAuth.UserAuthListener {
                            override fun onResponse(response: Auth.Result, token: UserToken?) {
                                if (response == Auth.Result.ok && token != null) {
                                    // The new token is stored first because replayRequest reads it
                                    // back from the provider.
                                    tokenProvider?.token = token

                                    // Replay the request with the new token
                                    replayRequest()
                                } else {
                                    // Providing 401 error when the token can not be refreshed
                                    listener?.onResponse(Result.unauthorized, null)
                                }
                            }
                        })
                    } ?: listener?.onResponse(Result.unauthorized, errorJson)
                }
            }

            403 -> {
                // Forbidden
                listener?.onResponse(Result.forbidden, null)
            }

            404 -> {
                // Not found
                listener?.onResponse(Result.notFound, null)
            }

            409 -> {
                // Conflict
                listener?.onResponse(Result.conflictError, null)
            }

            500 -> {
                // Internal server error
                listener?.onResponse(Result.serverError, null)
            }

            else -> {
                // Codes not listed, for example 422 or 502, are reported as invalidRequest without
                // a body.
                listener?.onResponse(Result.invalidRequest, null)
            }
        }
    }
}
