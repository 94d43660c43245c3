/*
 * Orders informations alphabetically by name, compared with compareValues.
 */
package hu.quavinia.app

import hu.quavinia.api.Information

class InsertInformationComparator: Comparator<Information> {
    override fun compare(a: Information, b: Information): Int = compareValues(a.name, b.name)
}
