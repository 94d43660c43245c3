/*
 * Comparator ordering Information values by name, using compareValues' natural order.
 */
package hu.quavinia.app

import hu.quavinia.api.Information

class InformationNameComparator : Comparator<Information> {
    override fun compare(o1: Information, o2: Information): Int = compareValues(o1.name, o2.name)
}
