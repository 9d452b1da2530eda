/*
 * Adapts the module's provideLogEncryptor$impl_release method to Dagger's Factory interface. On
 * each get() it resolves a repository, a seed generator and a Base64 converter from three
 * providers and passes them to the module's INSTANCE, which builds the LogEncryptor.
 */
package me.seed4.logencryption.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.logencryption.Base64Converter;
import me.seed4.logencryption.EncryptionRepository;
import me.seed4.logencryption.LogEncryptor;
import me.seed4.logencryption.SeedGenerator;

public final class LogEncryptionModule_ProvideLogEncryptor$impl_releaseFactory implements Factory<LogEncryptor> {
  /**
   * Providers are stored instead of resolved values, so every get() asks each of them again.
   */
  private final Provider<EncryptionRepository> repoProvider;

  private final Provider<SeedGenerator> generatorProvider;

  private final Provider<Base64Converter> converterProvider;

  public LogEncryptionModule_ProvideLogEncryptor$impl_releaseFactory(
      Provider<EncryptionRepository> repoProvider,
      Provider<SeedGenerator> generatorProvider, Provider<Base64Converter> converterProvider) {
    this.repoProvider = repoProvider;
    this.generatorProvider = generatorProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public LogEncryptor get() {
    // Providers are called left to right: repository, then generator, then converter.
    return provideLogEncryptor$impl_release(repoProvider.get(), generatorProvider.get(), converterProvider.get());
  }

  public static LogEncryptionModule_ProvideLogEncryptor$impl_releaseFactory create(
      Provider<EncryptionRepository> repoProvider,
      Provider<SeedGenerator> generatorProvider, Provider<Base64Converter> converterProvider) {
    return new LogEncryptionModule_ProvideLogEncryptor$impl_releaseFactory(repoProvider, generatorProvider, converterProvider);
  }

  public static LogEncryptor provideLogEncryptor$impl_release(EncryptionRepository repo,
      SeedGenerator generator, Base64Converter converter) {
    // A null from the module method makes checkNotNullFromProvides throw instead of returning
    // null.
    return Preconditions.checkNotNullFromProvides(LogEncryptionModule.INSTANCE.provideLogEncryptor$impl_release(repo, generator, converter));
  }
}
