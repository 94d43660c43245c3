/*
 * Orders partners by full name; compareValues sorts null names before any other.
 */
package hu.quavinia.app

import hu.quavinia.api.Partner

class PartnerFullNameComparator : java.util.Comparator<Partner> {
    override fun compare(p1: Partner, p2: Partner): Int {
        return compareValues(p1.fullName, p2.fullName)
    }
}
