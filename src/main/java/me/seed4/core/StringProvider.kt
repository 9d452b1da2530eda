/*
 * Resolves plural string resources through the application context, so callers need no Context of
 * their own.
 */
package me.seed4.core

import android.content.Context
import androidx.annotation.PluralsRes
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class StringProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {

    fun getQuantityString(@PluralsRes id: Int, quantity: Int): String {
        // The quantity is passed twice, once to pick the plural form and once as the format
        // argument: 3 picks the "other" form and fills %d with 3.
        return context.resources.getQuantityString(id, quantity, quantity)
    }
}
