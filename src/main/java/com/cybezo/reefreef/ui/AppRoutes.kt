/*
 * String constants naming the app's routes, kept in one object.
 */
package com.cybezo.reefreef.ui

object AppRoutes {
    const val HOME = "home"
    const val PROFILE = "profile"
    const val RECORD = "record"
    const val RECORD_VALUE = "record_value"
}
