/*
 * Handles the reply to an InformationRequest. On success, the returned information object is
 * loaded into the local Information, and that object is inserted through the fragment's view
 * model. A network error shows the standard network message through the request, and any other
 * result shows a generic error naming that result.
 */
package hu.quavinia.app

import hu.quavinia.api.Information
import hu.quavinia.api.InformationRequest
import hu.quavinia.api.QuaviNiaRequest
import org.json.JSONObject

class CreateInformationListener(private val request: InformationRequest,
                                private val fragment: MainFragment,
                                private val information: Information) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        when (result) {
            QuaviNiaRequest.Result.ok -> {
                // Runs only when a response body is present, so the inserted object carries the
                // fields the server returned.
                response?.getJSONObject("information")?.let {
                    information.loadFromJson(it)
                    fragment.viewModel.insertInformation(information)
                }
            }
            QuaviNiaRequest.Result.networkError -> request.showMessage(fragment.getString(R.string.networkErrorTitle), fragment.getString(R.string.networkErrorMessage))
            else -> request.showMessage("Unknown error", "Unknown error occurred. ($result)")
        }
    }
}
