/*
 * Formats an epoch-millisecond time as a medium-length date string that follows the device's
 * locale settings, using the application context Hilt injects.
 */
package me.seed4.core

import android.content.Context
import android.text.format.DateFormat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject

class DateFormatter @Inject constructor(
    @ApplicationContext private val context: Context
) {

    fun getDateInMediumFormat(timeMilliseconds: Long): String {
        val date = Date(timeMilliseconds)
        // The formatter is fetched on each call, so later locale changes take effect.
        return DateFormat.getMediumDateFormat(context).format(date)
    }
}
