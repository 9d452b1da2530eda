/*
 * Pairs an account with a hash string, holding data only, with value equality.
 */
package me.seed4.app.storage.account

data class GeneratedAccount(
    val account: Account,
    val hash: String,
)
