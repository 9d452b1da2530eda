/*
 * Immutable name and password pair, tagged with the account type it belongs to.
 */
package me.seed4.app.storage.account

data class Account(
    val name: String,
    val password: String,
    val type: AccountType
)
