/*
 * Caches the first key info made from a seed, so later calls ignore their seed and return the
 * cached value, while encryption passes straight through.
 */
package me.seed4.logencryption

class EncryptionRepositoryImpl(
    private val dataSource: EncryptionDataSource
) : EncryptionRepository {
    private var keyInfo: RawKeyInfo? = null

    override fun getKeyInfoOrInit(seed: ByteArray): RawKeyInfo {
        if (keyInfo == null) {
            keyInfo = dataSource.init(seed)
        }
        return checkNotNull(keyInfo)
    }

    override fun encrypt(message: String): ByteArray {
        return dataSource.encrypt(message)
    }
}
