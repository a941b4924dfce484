/*
 * Checks that LocalAddressStore writes manually added services to SharedPreferences and reads them
 * back, and that it drops stored data it cannot use instead of failing. Each check reads through a
 * new store over the same preferences, so it tests what was written, not what one instance holds
 * in memory.
 */
package dk.torrolor.remote.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalAddressStoreTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("store", Context.MODE_PRIVATE);

    @Test
    public void manualDevicesAreKeptInPreferencesAndReadBack() {
        LocalAddressStore store = new LocalAddressStore(prefs);
        store.putService("Living room", new ServiceAddress("10.0.0.5", 5000));
        store.putService("Cinema", new ServiceAddress("10.0.0.6", 6000));
        // A second put under an existing name replaces that entry, so the reread store has two
        // services and Cinema has the later host and port.
        store.putService("Cinema", new ServiceAddress("10.0.0.7", 7000));

        LocalAddressStore reread = new LocalAddressStore(prefs);
        assertEquals(2, reread.size());
        // Cinema is expected first although Living room was put first, so the order checked is not
        // insertion order.
        assertEquals("Cinema", reread.get(0).getName());
        ServiceAddress cinema = reread.getService(new ServiceName("Cinema"));
        assertEquals("10.0.0.7", cinema.getHost());
        assertEquals(7000, cinema.getPort());

        // The removal must be written to the preferences too, because afterRemove sees only what
        // was stored.
        reread.removeService(new ServiceName("Cinema"));
        LocalAddressStore afterRemove = new LocalAddressStore(prefs);
        assertEquals(1, afterRemove.size());
        assertEquals("Living room", afterRemove.get(0).getName());
        assertNull(afterRemove.getService(new ServiceName("Cinema")));
    }

    @Test
    public void brokenEntriesAreSkippedAndUnparsableJsonReadsEmpty() {
        // Written directly under the key the store reads. B has no host or port, so only A is
        // expected. commit() writes synchronously, so the store built next sees the data.
        prefs.edit().putString("LocalAddresses",
                "[{\"name\":\"A\",\"host\":\"h\",\"port\":1},{\"name\":\"B\"}]").commit();
        LocalAddressStore store = new LocalAddressStore(prefs);
        assertEquals(1, store.size());
        assertEquals("A", store.get(0).getName());

        prefs.edit().putString("LocalAddresses", "not json").commit();
        // load() rereads the preferences into the same store. Text that is not JSON is expected to
        // leave it empty, neither keeping A nor throwing.
        store.load();
        assertTrue(store.isEmpty());
    }
}
