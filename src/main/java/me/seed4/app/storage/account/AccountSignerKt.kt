/*
 * Converts a native Seed4API_Account into a GeneratedAccount, keeping its name, password and
 * signature and adding the given type.
 */
@file:JvmName("AccountSignerKt")

package me.seed4.app.storage.account

import net.openvpn.openvpn.Seed4API_Account

fun Seed4API_Account.toGeneratedAccount(type: AccountType): GeneratedAccount {
    return GeneratedAccount(
        Account(
            this.name,
            this.password,
            type
        ),
        this.sign
    )
}
