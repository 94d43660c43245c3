/*
 * Models a project loaded key by key from server data, written as JSON for updates and passed
 * between Android components as a Parcelable. Through set, server values go straight into the
 * backing fields. The public description and date properties also raise flags when code assigns
 * them, and the description flag decides whether toJson sends Description. Writing to and reading
 * from a parcel walk the same field list in the same order, after the base class's own fields.
 */
package hu.quavinia.api

import android.os.Parcel
import android.os.Parcelable
import hu.quavinia.util.DescriptionRenderer
import java.util.Date
import org.json.JSONObject

class Project : QuaviNiaAny(), Parcelable {
    var isOwnProject = true
    var name: String = ""
    private var _Description : String? = null
    private var _StartDate : Date? = null
    private var _EndDate : Date? = null
    var parentID = 0
    var hasAccess = true
    var isLeaf = true
    var isCompany = true
    var isShared = true
    var LevelOrder = 0
    var writeable = false
    var isArchiveRoot = false
    var isArchive = false
    /**
     * Becomes true only through the description setter, never through set or loadFromParcel. A
     * project read from the server or from a parcel therefore omits Description in toJson until
     * code assigns it.
     */
    private var isDescriptionSet = false
    private var isDateSet = false

    // region setters and getters
    var startDate: Date?
        get() = _StartDate
        set(value) {
            _StartDate = value
            isDateSet = true
        }

    var endDate: Date?
        get() = _EndDate
        set(value) {
            _EndDate = value
            isDateSet = true
        }

    var description: String?
        get() = _Description
        set(value) {
            isDescriptionSet = true
            _Description = value
        }
// endregion

    // Renders the given text, or the project's own description when none is given
    fun getRenderedDescription(description: String? = null): String {
        // An explicit argument wins even when empty. Only a null argument falls back to the stored
        // description, and if both are null the result is an empty string.
        val text = description ?: _Description
        if (text != null) {
            return DescriptionRenderer.render(text)
        }

        return ""
    }

    override fun set(key: String, value: Any?) {
        when (key) {
            "IsOwnProject" -> isOwnProject = value as? Boolean ?: true
            "Name" -> name = value as String
            "Description" -> _Description = value as? String
            "ParentID" -> parentID = value as? Int ?: 0
            "HasAccess" -> hasAccess = value as? Boolean ?: true
            "IsLeaf" -> isLeaf = value as? Boolean ?: true
            "IsCompany" -> isCompany = value as? Boolean ?: true
            "IsShared" -> isShared = value as? Boolean ?: true
            "LevelOrder" -> LevelOrder = value as? Int ?: 0
            "StartDate" -> _StartDate = if (value is String) parseDateString(value) else null
            "EndDate" -> _EndDate = if (value is String) parseDateString(value) else null
            "Writeable" -> writeable = value as? Boolean ?: false
            "IsArchiveRoot" -> isArchiveRoot = value as? Boolean ?: false
            "IsArchive" -> isArchive = value as? Boolean ?: false
            else -> super.set(key, value)
        }
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put("IsCompany", isCompany)
        json.put("Name", name)
        if (isDescriptionSet) {
            json.put("Description", _Description)
        }
        // JSONObject.NULL keeps the key with an explicit null, since putting a plain null would
        // remove the key.
        json.put("StartDate", if (dateToString(startDate) != null) dateToString(startDate) else JSONObject.NULL)
        json.put("EndDate", if (dateToString(endDate) != null) dateToString(endDate) else JSONObject.NULL)
        json.put("ParentID", parentID)
        return json
    }

    // region ----- Parcelable ------

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        writeToParcel(dest)
    }

    override fun writeToParcel(dest: Parcel) {
        // Base fields go first, and loadFromParcel reads in this exact sequence, so a field added
        // here must be read at the same position there.
        super.writeToParcel(dest)
        dest.writeInt(booleanToInt(isOwnProject))
        dest.writeString(name)
        dest.writeString(_Description)
        dest.writeString(dateToString(startDate))
        dest.writeString(dateToString(endDate))
        dest.writeInt(parentID)
        dest.writeInt(booleanToInt(hasAccess))
        dest.writeInt(booleanToInt(isLeaf))
        dest.writeInt(booleanToInt(isCompany))
        dest.writeInt(booleanToInt(isShared))
        dest.writeInt(LevelOrder)
        dest.writeInt(booleanToInt(writeable))
        dest.writeInt(booleanToInt(isArchive))
        dest.writeInt(booleanToInt(isArchiveRoot))
    }

    override fun loadFromParcel(source: Parcel) {
        super.loadFromParcel(source)
        isOwnProject = source.readInt() == 1
        name = source.readString().toString()
        _Description = source.readString()
        // Going through the public setters marks the dates as set, unlike the description read
        // just above.
        startDate = source.readString()?.let { parseDateString(it) }
        endDate = source.readString()?.let { parseDateString(it) }
        parentID = source.readInt()
        hasAccess = source.readInt() == 1
        isLeaf = source.readInt() == 1
        isCompany = source.readInt() == 1
        isShared = source.readInt() == 1
        LevelOrder = source.readInt()
        writeable = source.readInt() == 1
        isArchive = source.readInt() == 1
        isArchiveRoot = source.readInt() == 1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Project> = object : Parcelable.Creator<Project> {
            override fun createFromParcel(parcel: Parcel?): Project {
                val project = Project ()
                if (parcel != null) {
                    project.loadFromParcel(parcel)
                }
                return project
            }

            override fun newArray(size: Int): Array<Project?> {
                return arrayOfNulls(size)
            }
        }
    }
    // endregion
}
