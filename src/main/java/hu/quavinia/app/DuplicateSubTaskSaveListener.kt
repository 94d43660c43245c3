/*
 * Receives the result of each duplicated sub-task save and ignores it, whatever the outcome.
 */
package hu.quavinia.app

import hu.quavinia.api.QuaviNiaRequest
import org.json.JSONObject

class DuplicateSubTaskSaveListener : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
    }
}
