package hu.quavinia.api

/**
 * File extensions (lower case, without the dot) and the MIME types of the attachments the app
 * uploads and opens.
 */
class FileMimeMap {
    private val map = mapOf(
        "txt" to "text/plain",
        "csv" to "text/csv",
        "htm" to "text/html",
        "html" to "text/html",
        "xml" to "text/xml",
        "rtf" to "application/rtf",
        "pdf" to "application/pdf",
        "doc" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel",
        "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "ppt" to "application/vnd.ms-powerpoint",
        "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "odt" to "application/vnd.oasis.opendocument.text",
        "ods" to "application/vnd.oasis.opendocument.spreadsheet",
        "zip" to "application/zip",
        "json" to "application/json",
        "jpg" to "image/jpeg",
        "jpeg" to "image/jpeg",
        "png" to "image/png",
        "gif" to "image/gif",
        "bmp" to "image/bmp",
        "webp" to "image/webp",
        "heic" to "image/heic",
        "svg" to "image/svg+xml",
        "mp3" to "audio/mpeg",
        "m4a" to "audio/mp4",
        "wav" to "audio/x-wav",
        "mp4" to "video/mp4",
        "3gp" to "video/3gpp"
    )

    /**
     * True when the type is one of the types in the map, e.g. "image/png".
     */
    fun isValidMime(mime: String): Boolean = map.containsValue(mime.lowercase())

    /**
     * The type of the name's extension, e.g. "Report.PDF" gives "application/pdf"; null when the
     * name has no extension or an unknown one.
     */
    fun mimeByFileName(fileName: String): String? {
        val dot = fileName.lastIndexOf('.')
        if (dot < 0) return null
        return map[fileName.substring(dot + 1).lowercase()]
    }
}
