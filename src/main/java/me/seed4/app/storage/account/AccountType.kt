/*
 * Distinguishes the two kinds of account: device and email.
 */
package me.seed4.app.storage.account

enum class AccountType {
    Device,
    Email,
}
