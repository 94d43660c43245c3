/*
 * Models an attachment whose kind is one of the FileKind ids; set reads server JSON key by key,
 * and toJson writes the same fields back with the kind as its number.
 */
package hu.quavinia.api

import org.json.JSONException
import org.json.JSONObject

class File : QuaviNiaAny() {

    enum class FileKind(val fileKindId: Int) {
        file(1),
        link(2),
        googleDrive(3),
        dropBox(4),
        odeDrive(5);

        override fun toString(): String {
            return fileKindId.toString()
        }

        companion object {
            /**
             * Searches the enum values one by one; an id that matches none gives null.
             */
            fun fileKindOfId(value: Int): FileKind? {
                for (kind in values())
                    if (kind.fileKindId == value)
                        return kind

                return null
            }
        }
    }

    var kind = FileKind.file
    var fileName = ""
    var IsOwner = true
    var fileSize: Int? = null
    var fileType: String? = null
    var url: String? = null

    /**
     * Kind and FileName are required, so an unknown kind id or a value of the wrong type throws,
     * while IsOwner falls back to false and the rest to null.
     */
    override operator fun set(key: String, value: Any?) {
        when (key) {
            "Kind" -> kind = FileKind.fileKindOfId(value as Int)!!
            "FileName" -> fileName = value as String
            "IsOwner" -> IsOwner = value as? Boolean ?: false
            "FileSize" -> fileSize = value as? Int
            "FileType" -> fileType = value as? String
            "URL" -> url = value as? String
            else -> super.set(key, value)
        }
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put("Kind", kind.fileKindId)
        json.put("FileName", fileName)
        json.put("FileSize", fileSize)
        json.put("FileType", fileType)
        json.put("URL", url)
        return json
    }
}
