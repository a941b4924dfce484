/*
 * Callbacks MdnsServiceResolver makes when a service resolves or is removed.
 */
package dk.torrolor.remote.discovery;

public interface ServiceChangeListener {
    void onServiceResolved(ServiceName name, ServiceAddress address, MdnsServiceResolver resolver);
    void onServicesChanged();
}
