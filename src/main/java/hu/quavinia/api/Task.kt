/*
 * Models one task: its folder, dates, progress, repeat rule, delegation and common-task data, on
 * top of the shared fields of Information. Server data comes in key by key through set, and goes
 * out through toJson, toDelegateJson or toCommonJson, each with its own payload. writeToParcel and
 * loadFromParcel must keep the same field order for Android parceling. compareTo orders tasks for
 * lists by splitting them into owned or delegated tasks and foreign ones. Folder membership is
 * derived in a chain: getFolders feeds visibleFolder, which feeds isInFolder and isInAlertList,
 * while nextDueDate rolls a repeating dueDate forward past the end of today.
 */
package hu.quavinia.api

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import hu.quavinia.app.Configuration
import java.util.Calendar
import java.util.Date
import org.json.JSONObject

class Task : Information(), Parcelable {

    /**
     * Each folder has a numeric id used in JSON and in the Parcel; the ids jump from 7 to 10, so
     * lookup searches by value rather than by ordinal.
     */
    enum class Folder(val folderId: Int) {
        unset(-1),
        inbox(1),
        today(2),
        next(3),
        someTime(4),
        appointment(5),
        delegatedOwn(6),
        delegatedForeign(7),
        commonDelegate(10),
        commonOwn(11);

        override fun toString(): String = folderId.toString()

        companion object {
            // Linear scan that returns null for an unknown id; set falls back to inbox in that
            // case, while loadFromParcel applies !! and so throws.
            fun folderOfId(value: Int): Folder? {
                for (f in values()) {
                    if (f.folderId == value) {
                        return f
                    }
                }
                return null
            }
        }
    }

    var folderID : Folder = Folder.inbox

    var dueDate: Date? = null

    var endDate: Date? = null

    /**
     * Defaults to true, and set also uses true when the AllDay value is missing or not a Boolean.
     */
    var allDay = true

    var alertTime: Date? = null

    var progress = 0

    var finished = false

    var taskOrder = 0

    enum class RepeatType(val repeatId: Int) {
        noRepeat(0),
        daily(1),
        weekly(2),
        biWeekly(3),
        monthly(4),
        yearly(5);

        companion object {
            /**
             * Returns null for an unknown id; set then falls back to noRepeat, while
             * loadFromParcel throws through !!.
             */
            fun repeatTypeOfId(value: Int): RepeatType? {
                for (r in values()) {
                    if (r.repeatId == value) {
                        return r
                    }
                }
                return null
            }
        }
    }
    var repeat = RepeatType.noRepeat

    /**
     * Only the weekly branch of nextDueDate reads this; in the Parcel a null is written as 0 and
     * read back as null.
     */
    var repeatInterval: Int? = null

    var separator = false

    var isDelegatedToUser = false
    
    /**
     * A positive value puts the task in delegatedOwn; in the Parcel a null travels as 0.
     */
    var partnerID: Int? = null
    
    var partnerName: String? = null
    
    var IsPartnerProject = false

    var GoogleCalendarEventID: String? = null
    
    var inGoogleCalendar = false

    enum class Type(val typeId: Int) {
        normal(0),
        common(1),
        forEveryOne(2);

        companion object {
            fun typeOfId(value: Int): Type? {
                for (r in values()) {
                    if (r.typeId == value) {
                        return r
                    }
                }
                return null
            }
        }
    }

    /**
     * Kept as a raw Int so that an id unknown to Type still survives the Parcel and JSON round
     * trip; only the getter maps it, falling back to normal.
     */
    private var _TaskType: Int = Type.normal.typeId

    var taskType: Type
        get() {
            return Type.typeOfId(_TaskType) ?: Type.normal
        }
        set(value) {
            _isTaskTypeSet = true
            _TaskType = value.typeId
        }

    /**
     * Becomes true only through the taskType setter, not through set("TaskType") or
     * loadFromParcel, so toJson sends TaskType only after an explicit assignment.
     */
    private var _isTaskTypeSet = false

    /**
     * Only groupHeaderTask turns this on, and compareTo sorts such a header ahead of the other
     * task.
     */
    private var _isGroupHeaderPlaceholder = false
    val isGroupHeaderPlaceholder: Boolean get() = _isGroupHeaderPlaceholder

    fun isCommonTask() : Boolean = (taskType != Type.normal)

    /**
     * Returns only -1 or 1, never 0. A task counts as owned when isOwner or isDelegatedToUser is
     * true, and the owned or foreign status of both sides picks one of four helpers; for example,
     * an owned task against a foreign normal task gives -1, so the owned one comes first.
     */
    fun compareTo(task: Task, showFinishedTasksAtEnd: Boolean) : Int {
        if (isGroupHeaderPlaceholder) return -1
        if (task.isGroupHeaderPlaceholder) return 1
        return if ((isOwner || isDelegatedToUser)) {
            if (task.isOwner || task.isDelegatedToUser) {
                this.ownedCompareToOwned(task, showFinishedTasksAtEnd)
            }
            else {
                this.ownedCompareToForeign(task, showFinishedTasksAtEnd)
            }
        }
        else {
            if (task.isOwner || task.isDelegatedToUser) {
                this.foreignCompareToOwned(task, showFinishedTasksAtEnd)
            }
            else {
                this.foreignCompareToForeign(task, showFinishedTasksAtEnd)
            }
        }
    }

    /**
     * Yields a link of the form #JDT:<id># only for a positive id; otherwise null.
     */
    val quaviNiaInternalLink: String? get() = if (id > 0) "#JDT:$id#" else null

    /**
     * With showFinishedTasksAtEnd, an unfinished task sorts ahead of a finished one. A higher
     * taskOrder comes first, so order 5 precedes order 3. On equal order, two finished tasks put
     * the later modifyDate first, and two unfinished tasks put the earlier modifyDate first.
     */
    private fun ownedCompareToOwned(otherObject: Task, showFinishedTasksAtEnd: Boolean) : Int {
        if (showFinishedTasksAtEnd) {
            if (finished != otherObject.finished) return (if (finished) 1 else -1)
        }
        return if (taskOrder == otherObject.taskOrder) {
            if (finished) {
                if (!otherObject.finished || modifyDate > otherObject.modifyDate) -1 else 1
            } else {
                if (otherObject.finished || modifyDate < otherObject.modifyDate) -1 else 1
            }
        }
        else {
            if (taskOrder > otherObject.taskOrder) -1 else 1
        }
    }

    /**
     * An owned task always precedes a foreign normal task. Against a foreign common task, the
     * finished flag decides only when showFinishedTasksAtEnd is set and the flags differ;
     * otherwise the owned task still comes first.
     */
    private fun ownedCompareToForeign(otherObject: Task, showFinishedTasksAtEnd: Boolean) : Int {
        if (otherObject.isCommonTask().not()) return -1
        if (showFinishedTasksAtEnd) {
            return if (finished != otherObject.finished) {
                if (finished) 1 else -1
            } else -1
        }
        else return -1
    }

    /**
     * Mirror of ownedCompareToForeign: this foreign task goes after the owned one unless both are
     * common, showFinishedTasksAtEnd is set, and only the owned task is finished.
     */
    private fun foreignCompareToOwned(otherObject: Task, showFinishedTasksAtEnd: Boolean) : Int {
        if (isCommonTask().not()) return 1
        if (showFinishedTasksAtEnd) {
            return if (finished != otherObject.finished) {
                if (finished) 1 else -1
            } else 1
        }
        else return 1
    }

    /**
     * Type's compareTo uses declaration order (normal, common, forEveryOne). When only one side is
     * common, the side with the lower-or-equal type gets 1, so common tasks precede normal ones.
     * Between two common tasks the finished one goes after. Between two normal ones the higher
     * taskOrder comes first, as in ownedCompareToOwned.
     */
    private fun foreignCompareToForeign(otherObject: Task, showFinishedTasksAtEnd: Boolean) : Int {
        return if (isCommonTask() != otherObject.isCommonTask()) {
            if (taskType.compareTo(otherObject.taskType) <= 0) 1 else -1
        }
        else if (isCommonTask()) {
            if (finished) 1 else -1
        }
        else {
            if (taskOrder < otherObject.taskOrder) 1 else -1
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Task> = object : Parcelable.Creator<Task> {
            // A null source yields a Task with default field values.
            override fun createFromParcel(source: Parcel?): Task {
                val ret = Task()
                if (source != null) ret.loadFromParcel(source)
                return ret
            }

            override fun newArray(size: Int): Array<Task?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Sets the current local day's time to 23:59:59; milliseconds keep the current value.
         */
        fun getTodayEnd() : Date {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            return calendar.time
        }

        /**
         * Past dates also land in today. For example, a date three days ahead is before todayEnd
         * plus 10 days (864,000,000 ms), so it gives next, while one twelve days ahead gives
         * someTime.
         */
        fun folderByDate(date: Date) : Folder {
            val todayEndDate = getTodayEnd()
            return when {
                date < todayEndDate -> Folder.today
                date < Date(todayEndDate.time + 10 * 24 * 60 * 60 * 1000) -> Folder.next
                else -> Folder.someTime
            }
        }

        fun groupHeaderTask(name: String) : Task {
            val ret = Task()
            ret._isGroupHeaderPlaceholder = true
            ret.name = name
            return ret
        }
    }

    /**
     * Null dates are sent as explicit JSON nulls, but a null repeatInterval goes to JSONObject.put
     * as null, which removes the key, so RepeatInterval is then left out. PartnerName,
     * IsPartnerProject and GoogleCalendarEventID are not sent.
     */
    override fun toJson(): JSONObject {
        val ret = super.toJson()

        ret.put("FolderID", folderID.folderId)
        ret.put("DueDate", dateToString(dueDate) ?: JSONObject.NULL)
        ret.put("EndDate", dateToString(endDate) ?: JSONObject.NULL)
        ret.put("AllDay", allDay)
        ret.put("AlertTime", dateToString(alertTime) ?: JSONObject.NULL)
        ret.put("Progress", progress)
        ret.put("Finished", finished)
        ret.put("TaskOrder", taskOrder)
        ret.put("Repeat", repeat.repeatId)
        ret.put("RepeatInterval", repeatInterval)
        ret.put("Separator", separator)
        ret.put("IsDelegatedToUser", isDelegatedToUser)
        ret.put("PartnerID", partnerID ?: JSONObject.NULL)
        if (_isTaskTypeSet) {
            ret.put("TaskType", _TaskType)
        }
        ret.put("inGoogleCalendar", inGoogleCalendar)

        return ret
    }

    /**
     * Payload with only the fields written here: folderID is sent under PartnerFolderID, and
     * PartnerProjectID is added only when IsPartnerProject is true.
     */
    fun toDelegateJson(): JSONObject {
        val ret = JSONObject()
        ret.put("id", id)
        ret.put("UserID", userID)
        ret.put("IsOwner", isOwner)
        ret.put("PartnerFolderID", folderID.folderId)
        ret.put("Progress", progress)
        ret.put("TaskOrder", taskOrder)
        ret.put("IsDelegatedToUser", isDelegatedToUser)
        if (IsPartnerProject) {
            ret.put("PartnerProjectID", projectID)
        }
        ret.put("ModifyDate", modifyDate)

        return ret
    }

    /**
     * Finished is sent only for a task with noRepeat.
     */
    fun toCommonJson(): JSONObject {
        val ret = JSONObject()
        ret.put("id", id)
        ret.put("Progress", progress)
        if (repeat == RepeatType.noRepeat) {
            ret.put("Finished", finished)
        }
        ret.put("ModifyDate", modifyDate)

        return ret
    }

    /*** PARCELABLE METHODS ***/

    override fun writeToParcel(dest: Parcel) {
        // The order of these writes is the order loadFromParcel reads them; moving, adding or
        // removing one field on one side shifts every later value. Nullable ints are written as 0.
        super.writeToParcel(dest)
        dest.writeInt(folderID.folderId)
        dest.writeString(dateToString(dueDate))
        dest.writeString(dateToString(endDate))
        dest.writeInt(booleanToInt(allDay))
        dest.writeString(dateToString(alertTime))
        dest.writeInt(progress)
        dest.writeInt(booleanToInt(finished))
        dest.writeInt(taskOrder)
        dest.writeInt(repeat.repeatId)
        dest.writeInt(repeatInterval ?: 0)
        dest.writeInt(booleanToInt(separator))
        dest.writeInt(booleanToInt(isDelegatedToUser))
        dest.writeInt(partnerID ?: 0)
        dest.writeString(partnerName)
        dest.writeInt(booleanToInt(IsPartnerProject))
        dest.writeInt(_TaskType)
        dest.writeString(GoogleCalendarEventID)
        dest.writeInt(booleanToInt(inGoogleCalendar))
    }

    /**
     * Reads fields in the same order writeToParcel writes them. An unknown folder or repeat id
     * throws through !!. A stored 0 for repeatInterval or partnerID comes back as null, so a real
     * value of 0 cannot be told apart from null.
     */
    override fun loadFromParcel(src: Parcel) {
        super.loadFromParcel(src)
        folderID = Folder.folderOfId(src.readInt())!!
        dueDate = src.readString()?.let { parseDateString(it) }
        endDate = src.readString()?.let { parseDateString(it) }
        allDay = src.readInt() == 1
        alertTime = src.readString()?.let { parseDateString(it) }
        progress = src.readInt()
        finished = src.readInt() == 1
        taskOrder = src.readInt()
        repeat = RepeatType.repeatTypeOfId(src.readInt())!!
        repeatInterval = src.readInt()
        if (repeatInterval == 0) repeatInterval = null
        separator = src.readInt() == 1
        isDelegatedToUser = src.readInt() == 1
        partnerID = src.readInt()
        if (partnerID!! == 0) partnerID = null
        partnerName = src.readString()
        IsPartnerProject = src.readInt() == 1
        _TaskType = src.readInt()
        GoogleCalendarEventID = src.readString()
        inGoogleCalendar = src.readInt() == 1
    }

    /*** REQUEST METHODS ***/

    override fun set(key: String, value: Any?) {
        // Applies one server value by key; keys not handled here go to super.set. Because of as?,
        // a value of another type counts as missing: a Long for FolderID gives folderOfId(0),
        // which is null, so the folder becomes inbox.
        when (key) {
            "FolderID" -> {
                folderID = Folder.folderOfId(value as? Int ?: 0) ?: Folder.inbox
            }
            "DueDate" -> {
                dueDate = (value as? String)?.let { parseDateString(it)
                }
            }
            "EndDate" -> {
                endDate = (value as? String)?.let { parseDateString(it) }
            }
            "AllDay" -> {
                allDay = value as? Boolean ?: true
            }
            "AlertTime" -> {
                alertTime = (value as? String)?.let { parseDateString(it) }
            }
            "Progress" -> {
                progress = value as? Int ?: 0
            }
            "Finished" -> {
                finished = value as? Boolean ?: false
            }
            "TaskOrder" -> {
                taskOrder = value as? Int ?: 0
            }
            "Repeat" -> {
                repeat = RepeatType.repeatTypeOfId((value as? Int ?: 0)) ?: RepeatType.noRepeat
            }
            "RepeatInterval" -> {
                repeatInterval = value as? Int
            }
            "Separator" -> {
                separator = value as? Boolean ?: false
            }
            "IsDelegatedToUser" -> {
                isDelegatedToUser = value as? Boolean ?: false
            }
            "PartnerID" -> {
                partnerID = value as? Int
            }
            "PartnerName" -> {
                partnerName = value as? String
            }
            "IsPartnerProject" -> {
                IsPartnerProject = value as? Boolean ?: false
            }
            "GoogleCalendarEventID" -> {
                GoogleCalendarEventID = value as? String
                // The calendar flag is derived here rather than read from its own key, so an empty
                // event id counts as not in the calendar.
                inGoogleCalendar = !GoogleCalendarEventID.isNullOrEmpty()
            }
            "TaskType" -> {
                // Unlike the taskType setter, this leaves _isTaskTypeSet false, so a type loaded
                // from the server is not sent back by toJson.
                _TaskType = value as? Int ?: 0
            }
            else -> {
                super.set(key, value)
            }
        }
    }

    override fun loadFiles(context: Context, onResult: (QuaviNiaRequest.Result, ArrayList<File>) -> Unit) {
        // A task with a non-positive id gets an immediate ok result with an empty list. Otherwise
        // the callback is stored in fileResponseCallback before the request starts, and the result
        // arrives through it later.
        if (id > 0) {
            fileResponseCallback = onResult
            TaskRequest(context, Configuration.instance).getFiles(this, this)
        }
        else {
            onResult(QuaviNiaRequest.Result.ok, ArrayList())
        }
    }

    /*** OTHER METHODS ***/

    fun getFolders() : List<Folder> {
        // Both branches of the first if add folderID. A due date adds its date folder and
        // appointment, and distinct removes repeats; for example, folder today with a due date
        // tomorrow gives today, next and appointment.
        val ret = ArrayList<Folder>()
        if (folderID == Folder.inbox) ret.add(Folder.inbox) else ret.add(folderID)
        dueDate?.let {
            ret.add(folderByDate(it))
            ret.add(Folder.appointment)
        }
        
        return ret.distinct()
    }

    /**
     * Priority is inbox, then today, then next; for example, a task in delegatedOwn without a due
     * date shows in someTime.
     */
    val visibleFolder: Folder get() {
        val folders = getFolders()
        return when {
            folders.contains(Folder.inbox) -> Folder.inbox
            folders.contains(Folder.today) -> Folder.today
            folders.contains(Folder.next) -> Folder.next
            else -> Folder.someTime
        }
    }

    /**
     * unset means any of inbox, today or next. appointment, the delegated folders and the common
     * folders are judged from the task's fields rather than from folderID, and the remaining
     * folders compare against visibleFolder.
     */
    fun isInFolder(folder: Folder) : Boolean {
        return when (folder) {
            Folder.unset -> {
                val folders = getFolders()
                folders.contains(Folder.inbox) || folders.contains(Folder.today) || folders.contains(Folder.next)
            }
            Folder.appointment -> {
                dueDate != null
            }
            Folder.delegatedForeign -> {
                isDelegatedToUser
            }
            Folder.delegatedOwn -> {
                (partnerID ?: 0) > 0
            }
            Folder.commonDelegate -> {
                !isOwner && isCommonTask()
            }
            Folder.commonOwn -> {
                isOwner && isCommonTask()
            }
            else -> {
                visibleFolder == folder
            }
        }
    }

    /**
     * True when an alert time exists, the task is not in today, and the alert falls before
     * 23:59:59 tomorrow; past alerts count as well.
     */
    val isInAlertList: Boolean get() {
        alertTime?.let { alertTime ->
            return if (isInFolder(Folder.today)) {
                false
            }
            else {
                val tomorrow = Calendar.getInstance().apply {
                    this.time = getTodayEnd()
                    add(Calendar.DAY_OF_YEAR, 1)
                }.time
                tomorrow > alertTime
            }
        } ?: kotlin.run {
            return false
        }
    }

    /**
     * Null for noRepeat or for a missing dueDate. Because each loop is do-while, the date steps at
     * least once, even when dueDate already lies in the future. For example, a weekly task with
     * interval 2, due three days ago, moves 14 days ahead to eleven days from now.
     */
    val nextDueDate: Date? get() {
        return if (repeat != RepeatType.noRepeat) {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)

            val todayEnd = calendar.time

            dueDate?.let { dueDate ->
                calendar.time = dueDate
                when (repeat) {
                    // Example: on a Friday with a due date of Thursday, one step gives Friday at
                    // or before todayEnd, so the loop continues; the next step gives Saturday,
                    // which is after todayEnd, so two more days make it Monday.
                    RepeatType.daily -> {
                        do {
                            calendar.add(Calendar.DAY_OF_YEAR, 1)
                            // a future occurrence falling on a weekend moves to Monday
                            if (calendar.time > todayEnd) {
                                when (calendar.get(Calendar.DAY_OF_WEEK)) {
                                    Calendar.SATURDAY -> calendar.add(Calendar.DAY_OF_YEAR, 2)
                                    Calendar.SUNDAY -> calendar.add(Calendar.DAY_OF_YEAR, 1)
                                }
                            }
                        } while (calendar.time <= todayEnd)
                    }
                    RepeatType.weekly -> {
                        // A null, zero or negative interval counts as one week, so an interval of 3
                        // steps 21 days at a time.
                        val week = (repeatInterval?.takeIf { it > 0 } ?: 1) * 7
                        do {
                            calendar.add(Calendar.DAY_OF_YEAR, week)
                        } while (calendar.time <= todayEnd)
                    }
                    RepeatType.biWeekly -> {
                        do {
                            calendar.add(Calendar.DAY_OF_YEAR, 14)
                        } while (calendar.time <= todayEnd)
                    }
                    // Calendar clamps the day of month, so 31 January plus one month gives the
                    // last day of February, and later steps continue from that clamped day.
                    RepeatType.monthly -> {
                        do {
                            calendar.add(Calendar.MONTH, 1)
                        } while (calendar.time <= todayEnd)
                    }
                    RepeatType.yearly -> {
                        do {
                            calendar.add(Calendar.YEAR, 1)
                        } while (calendar.time <= todayEnd)
                    }
                    else -> {
                        return null
                    }
                }
                return calendar.time
            } ?: kotlin.run {
                null
            }
        }
        else {
            null
        }
    }
}
