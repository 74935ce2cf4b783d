/*
 * Tests that a game start reads the sales configuration JSON from storage and sets
 * FireBaseStorage's flags and parsed object. Each start writes the JSON, or nothing, into a
 * temporary folder and points the stubs at it through stubs.storageDir. It then resets
 * FireBaseStorage's static state and launches the game. The property is cleared after each test.
 */
package bubble.shooter.match3fun.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bubble.shooter.match3fun.outsource.SalesCMSConfiguration;

import org.cocos2dx.cpp.GameHost;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FireBaseStorageTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @After
    public void clearStorageDir() {
        // Cleared so later tests do not read from a folder the rule has already deleted.
        System.clearProperty("stubs.storageDir");
    }

    /** Starts the game in a fresh process state with the given JSON (or none) in storage. */
    private void startWithSalesJson(String json) throws Exception {
        if (json != null) {
            // The stubs look for the sales file at this relative path under the storage root.
            File file = new File(storage.getRoot(), "jsons/SalesCMSConfiguration.json");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), json);
        }
        System.setProperty("stubs.storageDir", storage.getRoot().getPath());
        // These static fields outlive a launch in the same JVM, so they are reset to act like a
        // fresh process; without this, an earlier parse would leak into the next assertions.
        FireBaseStorage.isDownloadFinished = false;
        FireBaseStorage.isDownloadSuccess = false;
        FireBaseStorage.isJsonParsed = false;
        FireBaseStorage.salesConfig = null;
        GameHost.launch();
    }

    @Test
    public void startDownloadsAndParsesTheSalesConfiguration() throws Exception {
        startWithSalesJson("{\"sale_id\":\"spring\",\"is_valid\":true,\"time_zone\":\"UTC\","
                + "\"start_date\":\"2024-03-01\",\"end_date\":\"2024-03-08\",\"duration\":48,\"repeat\":true,"
                + "\"repeat_type\":2,\"repeat_counter\":3,\"repeat_on\":5,\"store_percentage\":30}");

        assertTrue(FireBaseStorage.getIsDownloadFinished());
        SalesCMSConfiguration config = FireBaseStorage.getSalesCMSConfiguration();
        assertTrue(FireBaseStorage.getIsDownloadSuccess());
        // Joining all eleven fields into one string checks them in a single assert; booleans and
        // ints are turned into strings with "" +.
        assertEquals("spring true UTC 2024-03-01 2024-03-08 48 true 2 3 5 30", String.join(" ", config.sale_id,
                "" + config.is_valid, config.time_zone, config.start_date, config.end_date, "" + config.duration,
                "" + config.repeat, "" + config.repeat_type, "" + config.repeat_counter, "" + config.repeat_on,
                "" + config.store_percentage));
    }

    @Test
    public void missingFileOrBadJsonFinishesWithoutSuccess() throws Exception {
        startWithSalesJson(null);
        assertTrue(FireBaseStorage.getIsDownloadFinished());
        assertNull(FireBaseStorage.getSalesCMSConfiguration());
        assertFalse(FireBaseStorage.getIsDownloadSuccess());

        // Truncated JSON still yields a configuration object, but its sale_id is null; with a
        // missing file the configuration itself is null.
        startWithSalesJson("{\"sale_id\":\"spring\",");
        assertTrue(FireBaseStorage.getIsDownloadFinished());
        assertNull(FireBaseStorage.getSalesCMSConfiguration().sale_id);
        assertFalse(FireBaseStorage.getIsDownloadSuccess());
    }
}
