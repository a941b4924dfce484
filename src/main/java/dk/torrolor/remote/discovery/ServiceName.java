/*
 * Identifies a service by name and optional type. Equality, hashing and ordering all use the full
 * string "name.type", or the name alone when the type is null, cached until updateFrom or copyFrom
 * changes the fields. Instances are mutable, since updateFrom refills one from an mDNS event, so a
 * key kept in a map or set must be a copy.
 */
package dk.torrolor.remote.discovery;

import javax.jmdns.ServiceEvent;

public class ServiceName implements Comparable<ServiceName> {

    private String type = null;
    private String name = null;
    private String cachedFullName = null;

    public ServiceName updateFrom(ServiceEvent event) {
        cachedFullName = null;
        type = event.getType();
        name = event.getName();
        return this;
    }

    public ServiceName copyFrom(ServiceName from) {
        name = from.name;
        type = from.type;
        cachedFullName = from.cachedFullName;
        return this;
    }

    public ServiceName(String serviceName, String type) {
        this.name = serviceName;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Requires the exact class, and compares full strings, so ("a", "b") equals a name "a.b" with
     * no type.
     */
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(ServiceName.class))
            return false;
        else
            return this.toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    public String toString() {
        if (cachedFullName == null) {
            if (type != null)
                cachedFullName = name + "." + type;
            else
                cachedFullName = name;
        }
        return cachedFullName;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(ServiceName serviceName) {
        return this.toString().compareTo(serviceName.toString());
    }

    public ServiceName(String name) {
        this.name = name;
        this.type = null;
    }

    public ServiceName() { }

    public ServiceName(ServiceName copyFrom) {
        copyFrom(copyFrom);
    }
}
