package hu.quavinia.api

import android.os.Parcel
import android.os.Parcelable
import hu.quavinia.util.DescriptionRenderer
import java.util.Date
import org.json.JSONObject

class Project : QuaviNiaAny(), Parcelable {
    var IsOwnProject = true
    var Name: String = ""
    private var _Description : String? = null
    private var _StartDate : Date? = null
    private var _EndDate : Date? = null
    var ParentID = 0
    var HasAccess = true
    var IsLeaf = true
    var IsCompany = true
    var IsShared = true
    var LevelOrder = 0
    var Writeable = false
    var IsArchiveRoot = false
    var IsArchive = false
    private var isDescriptionSet = false
    private var isDateSet = false

    // region setters and getters
    var StartDate: Date?
        get() = _StartDate
        set(value) {
            // Public setters mark the field as user-set; set() from JSON writes the backing fields
            // directly, so loaded values leave the flags false.
            _StartDate = value
            isDateSet = true
        }

    var EndDate: Date?
        get() = _EndDate
        set(value) {
            _EndDate = value
            isDateSet = true
        }

    var Description: String?
        get() = _Description
        set(value) {
            isDescriptionSet = true
            _Description = value
        }
// endregion

    // Renders the given text, or the project's own description when none is given
    fun getRenderedDescription(description: String? = null): String {
        // An explicit argument wins over the stored description; with both null the result is an
        // empty string.
        val text = description ?: _Description
        if (text != null) {
            return DescriptionRenderer.render(text)
        }

        return ""
    }

    override fun set(key: String, value: Any?) {
        when (key) {
            "IsOwnProject" -> IsOwnProject = value as? Boolean ?: true
            "Name" -> Name = value as String
            "Description" -> _Description = value as? String
            "ParentID" -> ParentID = value as? Int ?: 0
            "HasAccess" -> HasAccess = value as? Boolean ?: true
            "IsLeaf" -> IsLeaf = value as? Boolean ?: true
            "IsCompany" -> IsCompany = value as? Boolean ?: true
            "IsShared" -> IsShared = value as? Boolean ?: true
            "LevelOrder" -> LevelOrder = value as? Int ?: 0
            "StartDate" -> _StartDate = if (value is String) parseDateString(value) else null
            "EndDate" -> _EndDate = if (value is String) parseDateString(value) else null
            "Writeable" -> Writeable = value as? Boolean ?: false
            "IsArchiveRoot" -> IsArchiveRoot = value as? Boolean ?: false
            "IsArchive" -> IsArchive = value as? Boolean ?: false
            else -> super.set(key, value)
        }
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put("IsCompany", IsCompany)
        json.put("Name", Name)
        if (isDescriptionSet) {
            json.put("Description", _Description)
        }
        // JSONObject.put with a null value removes the key, so JSONObject.NULL is used to send an
        // explicit null date.
        json.put("StartDate", if (dateToString(StartDate) != null) (dateToString(StartDate) as Any) else JSONObject.NULL)
        json.put("EndDate", if (dateToString(EndDate) != null) (dateToString(EndDate) as Any) else JSONObject.NULL)
        json.put("ParentID", ParentID)
        json.put("Description", _Description)
        return json
    }

    // region ----- Parcelable ------

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flags are ignored; both overloads write the same fields.
        writeToParcel(dest)
    }

    override fun writeToParcel(dest: Parcel) {
        super.writeToParcel(dest)
        // Booleans are written as 1 or 0. The read order in loadFromParcel must match this order
        // field for field, including IsArchive before IsArchiveRoot.
        dest.writeInt(booleanToInt(IsOwnProject))
        dest.writeString(Name)
        dest.writeString(_Description)
        dest.writeString(dateToString(StartDate))
        dest.writeString(dateToString(EndDate))
        dest.writeInt(ParentID)
        dest.writeInt(booleanToInt(HasAccess))
        dest.writeInt(booleanToInt(IsLeaf))
        dest.writeInt(booleanToInt(IsCompany))
        dest.writeInt(booleanToInt(IsShared))
        dest.writeInt(LevelOrder)
        dest.writeInt(booleanToInt(Writeable))
        dest.writeInt(booleanToInt(IsArchive))
        dest.writeInt(booleanToInt(IsArchiveRoot))
    }

    override fun loadFromParcel(source: Parcel) {
        super.loadFromParcel(source)
        IsOwnProject = source.readInt() == 1
        Name = source.readString().toString()
        _Description = source.readString()
        // Goes through the public setter, so isDateSet is true on every unparcelled project.
        StartDate = source.readString()?.let { parseDateString(it) }
        EndDate = source.readString()?.let { parseDateString(it) }
        ParentID = source.readInt()
        HasAccess = source.readInt() == 1
        IsLeaf = source.readInt() == 1
        IsCompany = source.readInt() == 1
        IsShared = source.readInt() == 1
        LevelOrder = source.readInt()
        Writeable = source.readInt() == 1
        IsArchive = source.readInt() == 1
        IsArchiveRoot = source.readInt() == 1
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Project> = object : Parcelable.Creator<Project> {
            override fun createFromParcel(parcel: Parcel?): Project {
                val project = Project ()
                // A null parcel yields a Project with default field values.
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
