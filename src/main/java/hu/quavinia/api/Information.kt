/*
 * Represents an information item that loads from server JSON through set, writes back through
 * toJson and moves between Android components as a Parcelable. It is also its own request
 * listener: loadFiles stores a callback and starts the request, and onResponse builds File objects
 * and hands them to that callback.
 */
package hu.quavinia.api

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import hu.quavinia.app.Configuration
import hu.quavinia.util.DescriptionRenderer
import org.json.JSONObject

open class Information : QuaviNiaAny(), Parcelable, QuaviNiaRequest.Listener {

    var isOwner = true
    var name = ""
    var projectID: Int? = null
    var projectName: String? = null
    var projectIsCompany = false
    var isProjectAdmin = false
    var modifyDate = 0

    /**
     * Only assignments through this property mark the description as changed so toJson sends it;
     * set and loadFromParcel write the backing field directly.
     */
    var description: String?
        get() {
            return _description
        }
        set(value) {
            _description = value
            isDescriptionSet = true
        }

    val internalLink: String?
        get() = if (id <= 0) null else "#JDI:${id}#"

    private var _description: String? = null
    private var isDescriptionSet = false


    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put("Name", name)
        if (isDescriptionSet)
            json.put("Description", _description)
        // JSONObject.NULL keeps the key with a null value, whereas putting a Kotlin null would
        // remove the key.
        json.put("ProjectID", projectID ?: JSONObject.NULL)
        json.put("ModifyDate", modifyDate)
        return json
    }

    /**
     * Renders the given text, or the stored description when none is passed; with neither, it
     * returns an empty string.
     */
    fun getRenderedDescription(description: String? = null): String {
        return (description ?: _description)?.let{DescriptionRenderer.render(it)} ?: ""
    }

    override fun set(key: String, value: Any?) {
        when (key) {
            "IsOwner" -> isOwner = value as? Boolean ?: true
            "Name" -> name = value as String
            "Description" -> _description = value as? String
            "ProjectID" -> projectID = value as? Int
            "ProjectName" -> projectName = value as? String
            "ProjectIsCompany" -> projectIsCompany = value as? Boolean ?: false
            "IsProjectAdmin" -> isProjectAdmin = value as? Boolean ?: false
            "ModifyDate" -> modifyDate = value as? Int ?: 0
            else -> super.set(key, value)
        }
    }

    protected var fileResponseCallback: ((result: QuaviNiaRequest.Result, files: ArrayList<File>) -> Unit)? = null

    /**
     * A second call before the reply replaces the stored callback. Items with an id of 0 or below
     * answer at once with ok and an empty list, without a request.
     */
    open fun loadFiles(context: Context, onResult: (result: QuaviNiaRequest.Result, files: ArrayList<File>) -> Unit) {
        if (id > 0) {
            fileResponseCallback = onResult
            InformationRequest(context, Configuration.getInstance()).getFiles(this, this)
        } else {
            onResult(QuaviNiaRequest.Result.ok, ArrayList())
        }
    }

    override fun onResponse(result: QuaviNiaRequest.Result, response: JSONObject?) {
        val answer = ArrayList<File>()
        if (response != null) {

            // Null if "attachments" is absent or not an array, as in an error's body.
            val array = response.optJSONArray("attachments")

            if (array != null) {
                val count = array.length()

                for (i in 0 until count) {
                    val item = File()
                    val obj = array.getJSONObject(i)
                    item.loadFromJson(obj)
                    answer.add(item)
                }
            }
        }

        // The callback gets the result even on error, with whatever files were parsed, and is
        // cleared so it runs once per request.
        fileResponseCallback?.invoke(result, answer)
        fileResponseCallback = null
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        writeToParcel(dest)
    }

    /**
     * Field order must match loadFromParcel exactly, after the base class fields, or every later
     * value is read into the wrong field.
     */
    override fun writeToParcel(dest: Parcel) {
        super.writeToParcel(dest)
        dest.writeInt(booleanToInt(isOwner))
        dest.writeString(name)
        dest.writeString(_description)
        dest.writeInt(projectID ?: 0)
        dest.writeString(projectName)
        dest.writeInt(booleanToInt(projectIsCompany))
        dest.writeInt(booleanToInt(isProjectAdmin))
        dest.writeInt(modifyDate)
    }

    override fun loadFromParcel(_in: Parcel) {
        super.loadFromParcel(_in)
        isOwner = _in.readInt() == 1
        name = _in.readString().toString()
        _description = _in.readString()
        // A missing project ID is written as 0
        projectID = _in.readInt()
        if (projectID == 0) projectID = null
        projectName = _in.readString()
        projectIsCompany = _in.readInt() == 1
        isProjectAdmin = _in.readInt() == 1
        modifyDate = _in.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Information> = object : Parcelable.Creator<Information> {
            // A null parcel yields an Information with default values.
            override fun createFromParcel(_in: Parcel?): Information {
                val newInformation = Information()

                if (_in != null) {
                    newInformation.loadFromParcel(_in)
                }

                return newInformation
            }

            override fun newArray(size: Int): Array<Information?> {
                return arrayOfNulls(size)
            }
        }
    }
}
