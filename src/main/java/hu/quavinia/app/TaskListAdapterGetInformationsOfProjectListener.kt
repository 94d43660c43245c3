/*
 * Adapts a project request's callback for a coroutine waiting on that project's informations,
 * which the request itself parses from an ok response.
 */
package hu.quavinia.app

import hu.quavinia.api.Information
import hu.quavinia.api.QuaviNiaRequest
import hu.quavinia.api.QuaviNiaRequest.Result
import hu.quavinia.api.ProjectRequest
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GetInformationsOfProjectListener (
    private val continuation: Continuation<ArrayList<Information>>,
    private val request: ProjectRequest): QuaviNiaRequest.Listener {

    override fun onResponse(result: Result, response: JSONObject?) {
        if(result == Result.ok) {
            continuation.resume(request.getResultedInformations(response!!))
        } else {
            // The caller gets an empty list after the error is shown, and
            // loadInformationsOfProjectJob then puts that empty list in place of the current
            // informations.
            request.showErrorMessageForResult(result)
            continuation.resume(arrayListOf())
        }
    }

}
