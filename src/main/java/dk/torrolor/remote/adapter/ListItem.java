/*
 * Models the rows of a service list as a closed set of item kinds, each reporting a fixed view
 * type: TextItem gives 0, InfoItem 1 and DeviceItem 2. InfoItem reuses TextItem's text and only
 * declares its own view type, since TextItem's field is private. DeviceItem carries a service
 * name, its address and whether it came from the locally stored set.
 */
package dk.torrolor.remote.adapter;

import dk.torrolor.remote.discovery.ServiceAddress;
import dk.torrolor.remote.discovery.ServiceName;

public abstract class ListItem {

    public static class TextItem extends ListItem {
        private final int viewType;
        private final String text;

        public TextItem(String text) {
            super();
            this.text = text;
            this.viewType = 0;
        }

        public final String getText() {
            return this.text;
        }

        @Override
        public int getViewType() {
            return this.viewType;
        }
    }

    public static final class DeviceItem extends ListItem {
        private final ServiceAddress device;
        private final boolean local;
        private final ServiceName name;
        private final int viewType = 2;

        public DeviceItem(ServiceName serviceName, ServiceAddress address, boolean local) {
            super();
            this.name = serviceName;
            this.device = address;
            this.local = local;
        }

        public final ServiceAddress getDevice() {
            return this.device;
        }

        public final boolean isLocal() {
            return this.local;
        }

        public final ServiceName getName() {
            return this.name;
        }

        @Override
        public int getViewType() {
            return this.viewType;
        }
    }

    public static final class InfoItem extends TextItem {
        private final int viewType = 1;

        public InfoItem(String text) {
            super(text);
        }

        @Override
        public int getViewType() {
            return this.viewType;
        }
    }

    /**
     * Private, so only the nested classes can extend ListItem, which keeps the view types limited
     * to the three shown.
     */
    private ListItem() {
    }

    public abstract int getViewType();
}
