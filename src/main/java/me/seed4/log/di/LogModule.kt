/*
 * Dagger module that binds LogRepository and Seed4MeLog to their implementations. provideLog
 * consumes the LogRepository built by provideLogRepository, so the graph resolves the repository
 * first.
 */
package me.seed4.log.di

import dagger.Module
import dagger.Provides
import me.seed4.log.ExceptionHandlerManager
import me.seed4.log.FileRepository
import me.seed4.log.LogRepository
import me.seed4.log.LogRepositoryImpl
import me.seed4.log.LoggerWrapper
import me.seed4.log.Seed4MeLog
import me.seed4.log.Seed4MeLogImpl
import me.seed4.log.Zipper
import me.seed4.log.disk.DiskWriteHandlerFactory

@Module
internal object LogModule {
    @Provides
    internal fun provideLogRepository(
        loggerWrapper: LoggerWrapper,
        diskWriteHandlerFactory: DiskWriteHandlerFactory,
        exceptionHandlerManager: ExceptionHandlerManager,
    ): LogRepository = LogRepositoryImpl(loggerWrapper, diskWriteHandlerFactory, exceptionHandlerManager)

    /**
     * Unscoped, so Dagger builds a new Seed4MeLogImpl for each request rather than sharing one.
     */
    @Provides
    internal fun provideLog(
        zipper: Zipper,
        fileRepository: FileRepository,
        logRepository: LogRepository,
    ): Seed4MeLog = Seed4MeLogImpl(zipper, fileRepository, logRepository)
}
