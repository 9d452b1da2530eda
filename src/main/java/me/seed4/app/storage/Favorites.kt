/*
 * Declares adding, removing, checking and listing favorite server shortnames.
 */
package me.seed4.app.storage

interface Favorites {
    fun addFavorite(shortname: String)
    fun removeFavorite(shortname: String)
    fun isFavorite(shortname: String): Boolean
    fun getFavoriteShortnames(): Set<String>
}
