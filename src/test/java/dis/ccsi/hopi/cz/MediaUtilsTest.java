/*
 * Checks that MediaUtils.getListFiles returns only the files at least as old as the given
 * MediaDuration, searching subfolders as well as the root folder.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

import dis.ccsi.hopi.cz.settings.enums.MediaDuration;
import dis.ccsi.hopi.cz.utils.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 60L * 60 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(File dir, String name, long age) throws IOException {
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Test
    public void photosOfThirtyDaysOrMoreAreOldAlsoInSubfolders() throws IOException {
        File series = folder.newFolder("series");
        // A two-hour margin on either side of 30 days keeps the test's own running time from
        // moving either file across the limit.
        File thirtyDays = file(series, "IMG_30.jpg", 30 * 24 * HOUR + 2 * HOUR);
        file(folder.getRoot(), "IMG_29.jpg", 30 * 24 * HOUR - 2 * HOUR);

        // M1 must return only the older file, even though it sits in a subfolder; M3 returns
        // nothing.
        List<File> old = MediaUtils.getListFiles(folder.getRoot(), MediaDuration.M1);

        assertEquals(List.of(thirtyDays), old);
        assertEquals(List.of(), MediaUtils.getListFiles(folder.getRoot(), MediaDuration.M3));
    }
}
