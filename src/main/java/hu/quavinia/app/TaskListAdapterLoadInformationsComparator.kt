/*
 * Sorts loaded informations by name; the loader sorts only lists with more than one entry.
 */
package hu.quavinia.app

import hu.quavinia.api.Information

class LoadInformationsComparator: Comparator<Information> {
    override fun compare(a: Information, b: Information): Int = compareValues(a.name, b.name)
}
