/*
 * Assembles the Seed4MeLog for Dagger from a Zipper, a FileRepository and a LogRepository. Each
 * dependency arrives as a Provider held in a field. get() resolves the three and passes them to
 * the static provide method, which delegates to the LogModule singleton. The LogRepository can
 * itself come from LogModule_ProvideLogRepository$impl_releaseFactory.
 */
package me.seed4.log.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.seed4.log.FileRepository;
import me.seed4.log.LogRepository;
import me.seed4.log.Seed4MeLog;
import me.seed4.log.Zipper;

public final class LogModule_ProvideLog$impl_releaseFactory implements Factory<Seed4MeLog> {
  private final Provider<Zipper> zipperProvider;

  private final Provider<FileRepository> fileRepositoryProvider;

  private final Provider<LogRepository> logRepositoryProvider;

  public LogModule_ProvideLog$impl_releaseFactory(Provider<Zipper> zipperProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<LogRepository> logRepositoryProvider) {
    this.zipperProvider = zipperProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
    this.logRepositoryProvider = logRepositoryProvider;
  }

  @Override
  public Seed4MeLog get() {
    // The Providers are queried on each call, in argument order: zipper, file repository, then log
    // repository.
    return provideLog$impl_release(zipperProvider.get(), fileRepositoryProvider.get(), logRepositoryProvider.get());
  }

  public static LogModule_ProvideLog$impl_releaseFactory create(Provider<Zipper> zipperProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<LogRepository> logRepositoryProvider) {
    return new LogModule_ProvideLog$impl_releaseFactory(zipperProvider, fileRepositoryProvider, logRepositoryProvider);
  }

  public static Seed4MeLog provideLog$impl_release(Zipper zipper, FileRepository fileRepository,
      LogRepository logRepository) {
    // checkNotNullFromProvides throws if the module returns null, so no null Seed4MeLog is
    // injected.
    return Preconditions.checkNotNullFromProvides(LogModule.INSTANCE.provideLog$impl_release(zipper, fileRepository, logRepository));
  }
}
