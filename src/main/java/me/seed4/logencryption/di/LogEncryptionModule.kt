/*
 * Dagger module that builds the log-encryption objects. It makes one EncryptionRepositoryImpl
 * around the injected EncryptionDataSource, and gives that repository to each LogEncryptorImpl
 * together with a SeedGenerator and a Base64Converter.
 */
package me.seed4.logencryption.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import me.seed4.logencryption.Base64Converter
import me.seed4.logencryption.EncryptionDataSource
import me.seed4.logencryption.EncryptionRepository
import me.seed4.logencryption.EncryptionRepositoryImpl
import me.seed4.logencryption.LogEncryptor
import me.seed4.logencryption.LogEncryptorImpl
import me.seed4.logencryption.SeedGenerator

@Module
internal object LogEncryptionModule {
    @Singleton
    @Provides
    internal fun provideEncryptionRepository(
        dataSource: EncryptionDataSource
    ): EncryptionRepository {
        return EncryptionRepositoryImpl(dataSource)
    }

    /**
     * This binding is not scoped, so each injection gets a new LogEncryptorImpl, but every one of
     * them shares the single repository.
     */
    @Provides
    internal fun provideLogEncryptor(
        repo: EncryptionRepository,
        generator: SeedGenerator,
        converter: Base64Converter
    ): LogEncryptor {
        return LogEncryptorImpl(repo, generator, converter)
    }
}
