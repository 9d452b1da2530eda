/*
 * Keeps favorite shortnames as one comma-joined string in a private preferences file; every call
 * reads that string, and add and remove rewrite it whole.
 */
package me.seed4.app.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class FavoritesImpl(context: Context): Favorites {

    private val preferences: SharedPreferences =
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    override fun addFavorite(shortname: String) {
        // Adding a name already present leaves the set unchanged, and removing an absent one just
        // rewrites the same string.
        val favorites = getFavoriteShortnames().toMutableSet()
        favorites.add(shortname)
        saveFavorites(favorites)
    }

    override fun removeFavorite(shortname: String) {
        val favorites = getFavoriteShortnames().toMutableSet()
        favorites.remove(shortname)
        saveFavorites(favorites)
    }

    override fun isFavorite(shortname: String): Boolean {
        return getFavoriteShortnames().contains(shortname)
    }

    override fun getFavoriteShortnames(): Set<String> {
        val favorites = preferences.getString(FAVORITES, "").orEmpty()
        // Needed because the empty string saved after the last removal would otherwise split into
        // a set holding one empty name.
        return if (favorites.isEmpty()) {
            emptySet()
        } else {
            favorites.split(",").toSet()
        }
    }

    private fun saveFavorites(favorites: Set<String>) {
        val favoritesString = favorites.joinToString(",")
        preferences.edit {
            putString(FAVORITES, favoritesString)
        }
    }

    private companion object {
        const val FILE = "favorites"
        const val FAVORITES = "favorite_server_ids"
    }
}
