/*
 * Adapts the module's provideEncryptionRepository$impl_release method to Dagger's Factory
 * interface. Each get() pulls an EncryptionDataSource from the stored provider and passes it to
 * the module's single INSTANCE, so how often a data source is created depends on that provider.
 */
package me.seed4.logencryption.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.logencryption.EncryptionDataSource;
import me.seed4.logencryption.EncryptionRepository;

public final class LogEncryptionModule_ProvideEncryptionRepository$impl_releaseFactory implements Factory<EncryptionRepository> {
  private final Provider<EncryptionDataSource> dataSourceProvider;

  public LogEncryptionModule_ProvideEncryptionRepository$impl_releaseFactory(
      Provider<EncryptionDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public EncryptionRepository get() {
    return provideEncryptionRepository$impl_release(dataSourceProvider.get());
  }

  public static LogEncryptionModule_ProvideEncryptionRepository$impl_releaseFactory create(
      Provider<EncryptionDataSource> dataSourceProvider) {
    return new LogEncryptionModule_ProvideEncryptionRepository$impl_releaseFactory(dataSourceProvider);
  }

  public static EncryptionRepository provideEncryptionRepository$impl_release(
      EncryptionDataSource dataSource) {
    // checkNotNullFromProvides throws if the module method returns null, so callers never receive
    // a null repository.
    return Preconditions.checkNotNullFromProvides(LogEncryptionModule.INSTANCE.provideEncryptionRepository$impl_release(dataSource));
  }
}
