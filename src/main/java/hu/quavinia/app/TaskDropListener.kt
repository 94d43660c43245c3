/*
 * Handles the reply to a reorder request sent after a drop. Success needs no action, since the
 * rows already moved on screen; any other result shows a toast and reloads the list from the
 * server.
 */
package hu.quavinia.app

import android.widget.Toast
import hu.quavinia.api.QuaviNiaRequest
import org.json.JSONObject

class TaskDropListener(val fragment: MainFragment) : QuaviNiaRequest.Listener {
    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        if (result != QuaviNiaRequest.Result.ok) {
            Toast.makeText(fragment.requireContext(), "Move operation failed. List has been reloaded from the server.", Toast.LENGTH_LONG).show()
            fragment.taskListAdapter.reload(ReloadAfterDropLambda(fragment))
        }
    }
}
