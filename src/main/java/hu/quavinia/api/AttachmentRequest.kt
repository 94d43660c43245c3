/*
 * Sends attachment operations: raw downloads, uploads of a stream bound to a project, task or
 * information item, and deletes. Each call stores its listener in the shared base-class field
 * before sending, so one instance serves one call at a time. Uploads also keep the listener in
 * uploadCallbackListener, which the common uploadListener reads once the body arrives and parses
 * into a JSON result. Downloads bypass the base listener and hand the raw bytes to a lambda.
 */
package hu.quavinia.api

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream

class AttachmentRequest(context: Context, tokenProvider: QuaviNiaRequest.TokenProvider) :
    QuaviNiaRequest(context, tokenProvider) {
    private var uploadCallbackListener: Listener? = null

    fun downloadFile(file: File, listener: (data: ByteArray) -> Unit) {
        // The download result goes only to the lambda, so any base listener left from an earlier
        // call on this instance is cleared first.
        this.listener = null
        // The lambda expects a non-null body, and a null response throws at the !! before the
        // lambda runs.
        this.sendRawRequest(Request.Method.GET, "/mobile/file/" + file.id + "/download", null) { response ->
            listener(response!!)
            Log.i("Attach download", "on Response: " + response.size)
        }
    }

    /**
     * Any other QuaviNiaAny subtype sends nothing, and the listener is never called.
     */
    fun uploadFileForObject(
        ownerObject: QuaviNiaAny,
        fileName: String,
        mimeType: String,
        fileStream: InputStream,
        listener: Listener
    ) {
        // Dispatch is by runtime type, so a Project with id 12 posts to /mobile/project/12/file.
        if (ownerObject is Project) {
            this.uploadFileForProject(ownerObject, fileName, mimeType, fileStream, listener)
        } else if (ownerObject is Task) {
            this.uploadFileForTask(ownerObject, fileName, mimeType, fileStream, listener)
        } else if (ownerObject is Information) {
            this.uploadFileForInformation(ownerObject, fileName, mimeType, fileStream, listener)
        }
    }

    private fun uploadFileForProject(
        project: Project,
        fileName: String,
        mimeType: String,
        fileStream: InputStream,
        listener: Listener
    ) {
        // A success arrives through uploadCallbackListener via uploadListener; an error goes
        // through this.listener.
        this.listener = listener
        // Set before sending, because uploadListener reads it only when the response is delivered.
        uploadCallbackListener = listener
        sendUploadRequest(
            Request.Method.POST,
            "/mobile/project/" + project.id + "/file",
            fileName,
            mimeType,
            fileStream,
            uploadListener
        )
    }

    /**
     * All three upload paths share this listener. It reads uploadCallbackListener when the
     * response is delivered, so each instance keeps one upload in flight. A body that is not a
     * UTF-8 JSON object is reported as responseJSONError. A null body calls nothing.
     */
    private val uploadListener: Response.Listener<ByteArray?> =
        Response.Listener { response ->
            if (response != null) {
                val json = try { JSONObject(String(response, Charsets.UTF_8)) } catch (e: JSONException) { null }

                uploadCallbackListener?.onResponse(if (json != null) QuaviNiaRequest.Result.ok else QuaviNiaRequest.Result.responseJSONError, json)
            }
        }

    private fun uploadFileForTask(
        task: Task,
        fileName: String,
        mimeType: String,
        fileStream: InputStream,
        listener: Listener
    ) {
        // This uses the same listener wiring as the project upload, and only the route differs:
        // task 5 posts to /mobile/task/5/file.
        this.listener = listener
        uploadCallbackListener = listener
        sendUploadRequest(
            Request.Method.POST,
            "/mobile/task/" + task.id + "/file",
            fileName,
            mimeType,
            fileStream,
            uploadListener
        )
    }

    private fun uploadFileForInformation(
        information: Information,
        fileName: String,
        mimeType: String,
        fileStream: InputStream,
        listener: Listener
    ) {
        // The wiring is the same again, and information 3 posts to /mobile/information/3/file.
        this.listener = listener
        uploadCallbackListener = listener
        sendUploadRequest(
            Request.Method.POST,
            "/mobile/information/" + information.id + "/file",
            fileName,
            mimeType,
            fileStream,
            uploadListener
        )
    }

    /**
     * Deletes through a route chosen by the file's kind, with the listener stored in the base
     * field for the result.
     */
    fun deleteFile(file: File, listener: Listener) {
        this.listener = listener

        // Any kind not matched below keeps this file segment. For example, a link with id 7
        // becomes DELETE /mobile/link/7 and a dropBox file with id 7 becomes
        // /mobile/dropBoxFile/7.
        var path = "file"
        when (file.kind) {
            File.FileKind.link -> path = "link"
            File.FileKind.odeDrive -> path = "oneDriveFile"
            File.FileKind.googleDrive -> path = "googleDriveFile"
            File.FileKind.dropBox -> path = "dropBoxFile"
            File.FileKind.file -> path = "file"
        }
        this.sendRequest(Request.Method.DELETE, "/mobile/" + path + "/" + file.id)
    }
}
