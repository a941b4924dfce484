/*
 * Indexed, read-only view of named service addresses, implemented by both the stored address list
 * and the mDNS resolver.
 */
package dk.torrolor.remote.discovery;

public interface ServiceRegistry {
    ServiceName get(int i);

    boolean isEmpty();

    int size();

    ServiceAddress getService(ServiceName key);
}
