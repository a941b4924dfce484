/*
 * Flattens two service registries into the row list a service adapter shows: a header, the
 * discovered services, then, if any exist, a second header and the locally stored services.
 * Discovered rows are DeviceItems with local false and stored ones have local true. The modifiable
 * flag only picks which header text the stored section gets.
 */
package dk.torrolor.remote.adapter;

import android.content.Context;

import dk.torrolor.remote.R;
import dk.torrolor.remote.discovery.ServiceName;
import dk.torrolor.remote.discovery.ServiceRegistry;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ServiceListBuilder {
    public static final List<ListItem> buildItems(Context context, ServiceRegistry services, ServiceRegistry locals, boolean modifiable) {
        boolean isEmpty = services.isEmpty();
        // With both registries empty the result is a single immutable not-found row and no
        // sections at all.
        if (isEmpty && locals.isEmpty()) {
            String notFound = context.getString(R.string.settings_service_notfound);
            return CollectionsKt.listOf((ListItem) new ListItem.TextItem(notFound));
        }
        List<ListItem> items = CollectionsKt.mutableListOf(
                new ListItem[]{new ListItem.TextItem(context.getString(R.string.settings_service_discovered))});
        int index = 0;
        // The discovered section appears whenever anything exists; with only stored services it
        // holds an InfoItem saying none were found. For example, 0 discovered and 2 stored gives
        // header, info, header and 2 devices: five rows.
        if (isEmpty) {
            String notFound = context.getString(R.string.settings_service_notfound);
            items.add(new ListItem.InfoItem(notFound));
        } else {
            int size = services.size();
            for (int i = 0; i < size; i++) {
                ServiceName serviceName = services.get(i);
                items.add(new ListItem.DeviceItem(serviceName, services.getService(serviceName), false));
            }
        }
        if (!locals.isEmpty()) {
            String header = context.getString(modifiable ? R.string.settings_service_manual : R.string.settings_service_manual_nonmodifiable);
            items.add(new ListItem.TextItem(header));
            int size = locals.size();
            while (index < size) {
                ServiceName serviceName = locals.get(index);
                items.add(new ListItem.DeviceItem(serviceName, locals.getService(serviceName), true));
                index++;
            }
        }
        return items;
    }
}
