/*
 * Holds one short-style date format for the default locale, built on first use.
 */
package hu.quavinia.app

import java.text.DateFormat

val dateFormatter: DateFormat by lazy { DateFormat.getDateInstance(DateFormat.SHORT) }
