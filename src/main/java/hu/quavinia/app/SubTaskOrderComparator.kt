/*
 * Orders sub-tasks by ascending taskOrder; DuplicateTaskResponseListener sorts with it before
 * duplicating.
 */
package hu.quavinia.app

import hu.quavinia.api.SubTask

class SubTaskOrderComparator : java.util.Comparator<SubTask> {
    override fun compare(o1: SubTask, o2: SubTask): Int {
        return compareValues(o1.taskOrder, o2.taskOrder)
    }
}
