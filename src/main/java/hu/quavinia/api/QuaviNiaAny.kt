/*
 * Supplies the fields and conversions shared by API model objects: an id and user id, loading from
 * JSON key by key, and writing back to JSON and to an Android Parcel. It also converts dates to
 * and from text in the pattern year-month-day hour:minute:second. Subclasses can override set,
 * toJson and the parcel methods to carry more fields.
 */
package hu.quavinia.api

import android.annotation.SuppressLint
import android.os.Parcel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

@SuppressLint("SimpleDateFormat")
abstract class QuaviNiaAny {
    // Zero for objects not yet saved
    var id: Int = 0

    var userID: Int = 0

    fun isNew(): Boolean {
        return this.id == 0
    }
    val isNew: Boolean @JvmName("isNewObject") get() = isNew()

    private var _dateFormat: SimpleDateFormat? = null

    val dateFormat: SimpleDateFormat
        get() {
            val localFormat = _dateFormat
            if (localFormat == null) {
                return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            }
            else {
                return localFormat
            }
        }

    /**
     * Returns null instead of throwing when the text does not match the pattern.
     */
    fun parseDateString(dateString: String): Date? {
        var date: Date? = null
        try {
            date = this.dateFormat.parse(dateString)
        } catch (e: Exception) {
        }
        return date
    }

    fun dateToString(date: Date?): String? {
        if (date != null) {
            return this.dateFormat.format(date)
        }
        return null
    }

    fun loadFromJson(jsonObject: JSONObject) {
        // Every key goes through set. In this class set handles only id and UserID, so other keys
        // are ignored unless a subclass handles them.
        for (key in jsonObject.keys()) {
            this.set(key, jsonObject.get(key))
        }
    }

    open protected fun set(key: String, value: Any?) {
        if (key == "id") {
            // A value that is not an Int, such as a string or JSONObject.NULL, becomes 0, which
            // marks the object as new.
            this.id = value as? Int ?: 0
        }
        else if (key == "UserID") {
            this.userID = value as? Int ?: 0
        }
    }

    open fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("id", this.id)
        jsonObject.put("UserID", this.userID)
        return jsonObject
    }

    /**
     * The values are written as id then userID, and loadFromParcel must read them back in the same
     * order.
     */
    open fun writeToParcel(parcel: Parcel) {
        parcel.writeInt(id)
        parcel.writeInt(userID)
    }

    open fun loadFromParcel(parcel: Parcel) {
        this.id = parcel.readInt()
        this.userID = parcel.readInt()
    }

    fun booleanToInt(boolean: Boolean): Int {
        return if (boolean) 1 else 0
    }
}
