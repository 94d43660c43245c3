package hu.quavinia.app

import hu.quavinia.api.SubTask

class SubTaskOrderComparator : java.util.Comparator<SubTask> {
    /**
     * Ascending by taskOrder; compareValues ranks null below any value.
     */
    override fun compare(arg0: SubTask, arg1: SubTask): Int {
        return compareValues(arg0.taskOrder, arg1.taskOrder)
    }
}
