/*
 * Builds a Seed4MeLogImpl by hand from a zipper, a file repository over the given context and a
 * log repository whose disk writes go through an encrypting data provider.
 */
package me.seed4.log;

import android.content.Context;
import me.seed4.log.disk.DiskWriteHandlerFactory;
import me.seed4.log.disk.EncryptedFileDataProvider;
import me.seed4.log.disk.EncryptedLogSerializer;
import me.seed4.logencryption.Base64Converter;
import me.seed4.logencryption.EncryptionDataSource;
import me.seed4.logencryption.EncryptionRepositoryImpl;
import me.seed4.logencryption.LogEncryptorImpl;
import me.seed4.logencryption.SeedGenerator;

/** The app's log, wired as the Dagger component wires it, for tests that run without the component. */
public final class TestLog {
    private TestLog() {}

    public static Seed4MeLog create(Context context) {
        // Built inside out: the encryptor takes its repository, seed generator and Base64
        // converter, the file data provider pairs it with the serializer, and the write handler
        // factory wraps that for the log repository.
        LogRepository repository = new LogRepositoryImpl(new LoggerWrapper(),
                new DiskWriteHandlerFactory(new EncryptedFileDataProvider(new LogEncryptorImpl(
                        new EncryptionRepositoryImpl(new EncryptionDataSource()), new SeedGenerator(), new Base64Converter()),
                        new EncryptedLogSerializer())),
                new ExceptionHandlerManager());
        return new Seed4MeLogImpl(new Zipper(), new FileRepository(context), repository);
    }
}
