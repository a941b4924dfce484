/*
 * Keeps service addresses entered by hand in SharedPreferences, stored as a JSON array of name,
 * host and port objects and mirrored in a TreeMap sorted by name. The constructor loads the map,
 * and each put, and each remove that finds its key, rewrites the whole array. Index lookups use a
 * snapshot array of the keys, rebuilt lazily after the key set changes.
 */
package dk.torrolor.remote.discovery;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalAddressStore implements ServiceRegistry {

    private SharedPreferences preferences;
    private Map<ServiceName,ServiceAddress> services = new TreeMap<ServiceName, ServiceAddress>();
    private ServiceName cachedServices[] = null;

    public LocalAddressStore(SharedPreferences preferences) {
        this.preferences = preferences;
        load();
    }

    /**
     * Stored JSON that cannot be parsed leaves the map empty; an entry missing name, host or port
     * is skipped and the others are kept.
     */
    public void load() {
        services.clear();
        cachedServices = null;
        String storedJson = preferences.getString("LocalAddresses", "[]");
        JSONArray array;
        try {
            array = new JSONArray(storedJson);
            for(int i = 0; i < array.length(); i++) {
                JSONObject obj;
                try {
                    obj = (JSONObject) array.get(i);
                    String name = obj.getString("name");
                    String host = obj.getString("host");
                    int port = obj.getInt("port");
                    services.put(new ServiceName(name), new ServiceAddress(host, port));
                }
                catch (JSONException e) {

                }
            }
        } catch (JSONException e) {
            return;
        }
    }

    /**
     * commit writes synchronously; entries are saved with their name only, because keys here are
     * created without a type.
     */
    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        JSONArray array = new JSONArray();
        for (ServiceName serviceName : services.keySet()) {
            JSONObject obj = new JSONObject();
            ServiceAddress addr = services.get(serviceName);
            try {
                obj.put("name", serviceName.getName());
                obj.put("host", addr.getHost());
                obj.put("port", addr.getPort());
                array.put(obj);
            } catch (JSONException e) {
            }
        }
        String jsonString = array.toString();
        editor.putString("LocalAddresses", jsonString);
        editor.commit();
    }

    /**
     * The snapshot follows the TreeMap's name order; an index outside 0..size-1 throws from the
     * array access.
     */
    public ServiceName get(int i) {
        if (cachedServices == null) {
            cachedServices = new ServiceName[services.size()];
            cachedServices = services.keySet().toArray(cachedServices);
        }
        return cachedServices[i];
    }

    public boolean isEmpty() {
        return services.isEmpty();
    }

    public int size() {
        return services.size();
    }

    public ServiceAddress getService(ServiceName key) {
        return services.get(key);
    }

    public void putService(String name, ServiceAddress addr) {
        // Replacing an existing name keeps the key set, so the snapshot stays valid; only a new
        // name invalidates it.
        boolean replacement = services.put(new ServiceName(name), addr) != null;
        if (!replacement)
            cachedServices = null;
        save();
    }

    public void removeService(ServiceName key) {
        // Removing an unknown key neither invalidates the snapshot nor rewrites storage.
        if (services.remove(key) != null) {
            cachedServices = null;
            save();
        }
    }
}
