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
     * The file is read once, so a retry, which builds the body again, sends it again.
     */
    private val fileBytes by lazy { fileStream.readBytes() }

    /**
     * This builds a single part named fileToAttach and then the closing boundary.
     */
    override fun getBody() = ByteArrayOutputStream().apply {
        val stream = DataOutputStream(this)
        stream.writeBytes("--$boundary\r\n")
        stream.writeBytes("Content-Disposition: form-data; name=\"fileToAttach\"; filename=\"$fileName\"\r\n")
        stream.writeBytes("Content-Type: $mimeType\r\n\r\n")
        stream.write(fileBytes)
        stream.writeBytes("\r\n")
        stream.writeBytes("--$boundary--\r\n")
    }.toByteArray()
}
