/*
 * Holds a note whose whole text is one description string, treating the first line as the title
 * and the remaining lines as the body. The description moves in and out three ways: under the
 * "Description" key in set and toJson, and after the superclass fields in the parcel methods.
 * CREATOR rebuilds a Note by creating an empty one and loading it from the parcel.
 */
package hu.quavinia.api

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class Note : QuaviNiaAny(), Parcelable {
    var description: String = ""

    /**
     * lines() always yields at least one element, so an empty description gives an empty title
     * rather than an error. For example, "A\nB\nC" gives title "A".
     */
    val title: String get() = description.lines()[0]
    val body: String
        get() {
            val body = arrayListOf(*description.lines().toTypedArray())
            // Dropping the title line leaves the rest rejoined; "A\nB\nC" gives "B\nC", and a
            // single-line description gives an empty body.
            body.removeAt(0)
            return body.joinToString("\n")
        }

    override fun set(key: String, value: Any?) {
        when (key) {
            "Description" -> description = value as String
            else -> super.set(key, value)
        }
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put("Description", description)
        return json
    }

    /**
     * The flags argument is ignored.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) = writeToParcel(parcel)

    override fun writeToParcel(parcel: Parcel) {
        super.writeToParcel(parcel)
        parcel.writeString(description)
    }

    override fun loadFromParcel(parcel: Parcel) {
        super.loadFromParcel(parcel)
        // Must read in the same order writeToParcel writes: superclass fields first, then the
        // description.
        description = parcel.readString().toString()
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Note> = object : Parcelable.Creator<Note> {
            override fun createFromParcel(parcel: Parcel?): Note {
                val note = Note()
                parcel?.let { note.loadFromParcel(it) }
                return note
            }

            override fun newArray(size: Int): Array<Note?> {
                return arrayOfNulls(size)
            }
        }
    }
}
