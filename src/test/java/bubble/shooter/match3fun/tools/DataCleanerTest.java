/*
 * Checks the folder cleanup that runs when the game starts, across the cache and files
 * directories, both internal and external. A single folder over 10 MB is deleted, while one of
 * exactly 10 MB is kept. When the folders together pass 40 MB, the largest are removed.
 */
package bubble.shooter.match3fun.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.cocos2dx.cpp.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class DataCleanerTest {
    /**
     * 1,048,576 bytes. The product fits in an int before it is widened to long.
     */
    private static final long MB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();

    /** A sparse file of the given length in a cache folder under the given app directory. */
    private static File cache(File base, String folder, long length) throws Exception {
        File dir = new File(base, folder);
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "data.bin"), "rw")) {
            file.setLength(length);
        }
        return dir;
    }

    @Test
    public void startRemovesACacheFolderOverTenMegabytes() throws Exception {
        File over = cache(app.getCacheDir(), "supersonicads", 10 * MB + 1);
        // Exactly 10 MB stays, because only a size above the limit leads to deletion.
        File atLimit = cache(app.getCacheDir(), "UnityAdsCache", 10 * MB);

        GameHost.launch();

        assertFalse(over.exists());
        assertTrue(atLimit.exists());
    }

    @Test
    public void startRemovesTheLargestFoldersWhileTheTotalIsOverFortyMegabytes() throws Exception {
        File[] kept = {
            cache(app.getCacheDir(), "supersonicads", 7 * MB),
            cache(app.getExternalCacheDir(), "UnityAdsCache", 8 * MB),
            cache(app.getFilesDir(), "adc3", 9 * MB),
            cache(app.getExternalFilesDir(null), ".vungle", 8 * MB),
        };
        File alFiles = cache(app.getFilesDir(), "al", 6 * MB);
        File alExternal = cache(app.getExternalFilesDir(null), "al", 4 * MB);

        GameHost.launch();

        // Sizes add to 7 + 8 + 9 + 8 + 6 + 4 = 42 MB. Both "al" folders go: together they hold 10
        // MB, more than the lone 9 MB folder, and removing them leaves 32 MB. No single folder
        // here is over 10 MB.
        assertFalse(alFiles.exists() || alExternal.exists());
        for (File dir : kept) {
            assertTrue(dir.getPath(), dir.exists());
        }
    }
}
