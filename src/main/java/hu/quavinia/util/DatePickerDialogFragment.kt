/*
 * Shows a CalendarView dialog seeded with a given date and reports the chosen day through an
 * optional callback. The date-change listener writes each picked day back into the calendar's own
 * date, which is the value callCallBack later reads. Each of the three buttons reports its own
 * result code with that day and then dismisses the dialog.
 */
package hu.quavinia.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CalendarView

import androidx.fragment.app.DialogFragment

import hu.quavinia.app.R

import java.util.Calendar
import java.util.Date

class DatePickerDialogFragment(private val date: Date, private val callBack: ((result: Int, year: Int, month: Int, dayOfMonth: Int) -> Unit)?) : DialogFragment() {
    private lateinit var cvDate: CalendarView

    companion object {
        const val RESULT_CANCEL = 0
        const val RESULT_OK = 1
        const val RESULT_FINISHED = 2
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_date_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cvDate = view.findViewById(R.id.cvDate)
        cvDate.date = date.time
        // Rebuilds the stored date from the picked year, month and day while keeping the previous
        // time of day, so the buttons report the day the user picked.
        cvDate.setOnDateChangeListener { _, year, month, dayOfMonth ->
            val calendar = Calendar.getInstance()
            calendar.time = Date(cvDate.date)
            calendar.set(year, month, dayOfMonth)
            cvDate.date = calendar.time.time
        }

        val buFinished = view.findViewById<Button>(R.id.buDatePickerFinished)
        val buCancel = view.findViewById<Button>(R.id.buDatePickerCancel)
        val buOk = view.findViewById<Button>(R.id.buDatePickerOk)

        buCancel.setOnClickListener {
            callCallBack(RESULT_CANCEL)
            this.dismiss()
        }

        buOk.setOnClickListener {
            callCallBack(RESULT_OK)
            this.dismiss()
        }

        buFinished.setOnClickListener {
            callCallBack(RESULT_FINISHED)
            this.dismiss()
        }
    }

    /**
     * With no callback the buttons only dismiss. The month is zero-based as in Calendar, so a day
     * in March is reported with month 2.
     */
    private fun callCallBack(result: Int) {
        if (this.callBack != null) {
            val calendar = Calendar.getInstance()
            calendar.time = Date(cvDate.date)
            this.callBack.invoke(result, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }
    }
}
