/*
 * Checks the log's disk zip cycle on a plain Application, with the log built by TestLog.
 * zipDiskLogs returns null until the logs folder exists, then the path of a zip holding the
 * folder's files. clearDiskLogs removes the folder but not that zip.
 */
package me.seed4.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Seed4MeLogImplTest {
    @Test
    public void zipsTheLogsFolderAndClearsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileRepository files = new FileRepository(context);
        Seed4MeLog log = TestLog.create(context);
        assertNull("nothing to zip before logs exist", log.zipDiskLogs());

        File folder = files.createFolder(files.getLogsFolder());
        try (FileWriter writer = new FileWriter(new File(folder, "log_0.txt"))) {
            writer.write("line");
        }
        String zipped = log.zipDiskLogs();
        assertNotNull(zipped);
        try (ZipFile zip = new ZipFile(zipped)) {
            // Only the first entry is checked; a leading slash is dropped so the name matches
            // whether or not the zip stores one.
            assertEquals("logger/log_0.txt", zip.entries().nextElement().getName().replaceFirst("^/", ""));
        }

        log.clearDiskLogs();
        assertFalse(folder.exists());
        assertTrue("the zip stays for the mail app that reads it", new File(zipped).exists());
        assertTrue(log instanceof Seed4MeLogImpl);
    }
}
