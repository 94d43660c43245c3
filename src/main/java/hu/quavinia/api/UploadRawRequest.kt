package hu.quavinia.api

import com.android.volley.Response
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream

class UploadRawRequest(
    method: Int,
    url: String,
    token: UserToken?,
    private val fileName: String,
    private val mimeType: String,
    private val fileStream: InputStream,
    listener: Response.Listener<ByteArray?>?,
    errorListener: Response.ErrorListener?,
) : AuthorizedRawRequest(method, url, token, null, listener, errorListener) {
    /**
     * The same boundary must appear in the content type and in the body, or the parts cannot be
     * split.
     */
    private val boundary = "--=*=-=**=-=***=-=**=-=*=--"

    override fun getBodyContentType() = "multipart/form-data;boundary=$boundary"

    /**
     * This builds a single part named fileToAttach and then the closing boundary. It reads
     * fileStream to its end, so only the first build carries the file content.
     */
    override fun getBody() = ByteArrayOutputStream().apply {
        val stream = DataOutputStream(this)
        stream.writeBytes("--$boundary\r\n")
        stream.writeBytes("Content-Disposition: form-data; name=\"fileToAttach\"; filename=\"$fileName\"\r\n")
        stream.writeBytes("Content-Type: $mimeType\r\n\r\n")
        fileStream.copyTo(stream)
        stream.writeBytes("\r\n")
        stream.writeBytes("--$boundary--\r\n")
    }.toByteArray()
}
