/*
 * Builds the LogRepository for Dagger from a LoggerWrapper, a DiskWriteHandlerFactory and an
 * ExceptionHandlerManager. get() pulls all three from the stored Providers and passes them to the
 * static provide method, which delegates to LogModule.INSTANCE and rejects a null result. Its
 * output can feed the LogRepository Provider of LogModule_ProvideLog$impl_releaseFactory.
 */
package me.seed4.log.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.log.ExceptionHandlerManager;
import me.seed4.log.LogRepository;
import me.seed4.log.LoggerWrapper;
import me.seed4.log.disk.DiskWriteHandlerFactory;

public final class LogModule_ProvideLogRepository$impl_releaseFactory implements Factory<LogRepository> {
  private final Provider<LoggerWrapper> loggerWrapperProvider;

  /**
   * Can be backed by DiskWriteHandlerFactory_Factory, which in turn needs an
   * EncryptedFileDataProvider.
   */
  private final Provider<DiskWriteHandlerFactory> diskWriteHandlerFactoryProvider;

  private final Provider<ExceptionHandlerManager> exceptionHandlerManagerProvider;

  public LogModule_ProvideLogRepository$impl_releaseFactory(
      Provider<LoggerWrapper> loggerWrapperProvider,
      Provider<DiskWriteHandlerFactory> diskWriteHandlerFactoryProvider,
      Provider<ExceptionHandlerManager> exceptionHandlerManagerProvider) {
    this.loggerWrapperProvider = loggerWrapperProvider;
    this.diskWriteHandlerFactoryProvider = diskWriteHandlerFactoryProvider;
    this.exceptionHandlerManagerProvider = exceptionHandlerManagerProvider;
  }

  @Override
  public LogRepository get() {
    // All three Providers are consulted on every get(), in the order of the provide method's
    // parameters.
    return provideLogRepository$impl_release(loggerWrapperProvider.get(), diskWriteHandlerFactoryProvider.get(), exceptionHandlerManagerProvider.get());
  }

  public static LogModule_ProvideLogRepository$impl_releaseFactory create(
      Provider<LoggerWrapper> loggerWrapperProvider,
      Provider<DiskWriteHandlerFactory> diskWriteHandlerFactoryProvider,
      Provider<ExceptionHandlerManager> exceptionHandlerManagerProvider) {
    // A new factory is returned on each create(), unlike the dependency-free factories, because
    // each one holds its own Providers.
    return new LogModule_ProvideLogRepository$impl_releaseFactory(loggerWrapperProvider, diskWriteHandlerFactoryProvider, exceptionHandlerManagerProvider);
  }

  public static LogRepository provideLogRepository$impl_release(LoggerWrapper loggerWrapper,
      DiskWriteHandlerFactory diskWriteHandlerFactory,
      ExceptionHandlerManager exceptionHandlerManager) {
    // Throws instead of returning when the module yields null, so injection fails at once rather
    // than storing null.
    return Preconditions.checkNotNullFromProvides(LogModule.INSTANCE.provideLogRepository$impl_release(loggerWrapper, diskWriteHandlerFactory, exceptionHandlerManager));
  }
}
