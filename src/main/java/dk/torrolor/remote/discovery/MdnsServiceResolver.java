/*
 * Tracks services announced through JmmDNS. An added service goes into a pending set and gets an
 * info request, a resolved one moves into a sorted map of addresses, and a removed one leaves
 * both. A timer started by the constructor re-requests info for every name still pending every
 * five seconds while resolving is enabled, so names whose first request went unanswered are
 * retried. The listener hears each resolution and each removal. Event handlers reuse one mutable
 * lookup key and store only copies of it.
 */
package dk.torrolor.remote.discovery;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class MdnsServiceResolver implements ServiceListener, ServiceRegistry {

    private JmmDNS jmdns;
    private ServiceChangeListener listener;
    /**
     * A concurrent set, because the timer thread iterates it while event callbacks add and remove
     * names.
     */
    private final Set<ServiceName> pendingServices = Collections.newSetFromMap(new ConcurrentHashMap<ServiceName, Boolean>());
    private final Map<ServiceName,ServiceAddress> resolvedServices = new TreeMap<ServiceName, ServiceAddress>();
    /**
     * Reused across events and changed in place by updateFrom, so it must be copied before being
     * stored in either collection.
     */
    private ServiceName lookupKey = new ServiceName();
    private Timer pendingTimer = null;
    /**
     * Disabling stops only the timer's retries; serviceAdded and addPendingService still send
     * their own requests.
     */
    private boolean resolvingEnabled = true;

    private ServiceName cachedServices[] = null;

    public MdnsServiceResolver(JmmDNS jmdns, ServiceChangeListener listener) {
        this.jmdns = jmdns;
        this.listener = listener;
        startPendingResolver();
    }

    // Implementing ServiceRegistry

    @Override
    public ServiceName get(int i) {
        if (cachedServices == null) {
            cachedServices = new ServiceName[resolvedServices.size()];
            cachedServices = resolvedServices.keySet().toArray(cachedServices);
        }
        return cachedServices[i];
    }

    @Override
    public boolean isEmpty() {
        return resolvedServices.isEmpty();
    }

    // End: Implementing ServiceRegistry

    @Override
    public void serviceAdded(ServiceEvent event) {
        // A name already pending or resolved is not added again, but the info request is sent in
        // every case.
        lookupKey.updateFrom(event);
        if (!pendingServices.contains(lookupKey) && !resolvedServices.containsKey(lookupKey))
            pendingServices.add(new ServiceName(lookupKey));
        jmdns.requestServiceInfo(event.getType(), event.getName(), 1);
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        // updateFrom returns the updated key itself, so both removals use this event's name; the
        // listener is told even if the name was unknown.
        pendingServices.remove(lookupKey.updateFrom(event));
        if (resolvedServices.remove(lookupKey) != null)
            cachedServices = null;
        if (listener != null)
            listener.onServicesChanged();
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        ServiceInfo svc = event.getInfo();
        lookupKey.updateFrom(event);
        pendingServices.remove(lookupKey);

        ServiceName resolved = new ServiceName(lookupKey);
        ServiceAddress svcAddr = new ServiceAddress(svc);

        // A repeat resolution replaces the address under the same key, leaving the snapshot valid.
        boolean replacement = resolvedServices.put(resolved, svcAddr) != null;
        if (!replacement)
            cachedServices = null;

        if (listener != null)
            listener.onServiceResolved(resolved, svcAddr, this);
    }

    public int size() {
        return resolvedServices.size();
    }

    @Override
    public String toString() {
        StringBuilder pending = new StringBuilder();
        for (ServiceName key : pendingServices)
            pending.append(String.format("\"%s\"@%8X ", key.toString(), key.hashCode()));
        StringBuilder resolved = new StringBuilder();
        for (ServiceName key : resolvedServices.keySet())
            resolved.append(String.format("\"%s\"@%8X ", key.toString(), key.hashCode()));

        // Diagnostic text: each key with its hash as eight-wide hex, pending keys first and then
        // resolved ones.
        return String.format(Locale.US, "DnsListener@%8X: %d entries. %d pending: %s\n || %d resolved: %s", hashCode(), size(), pendingServices.size(), pending.toString(), resolvedServices.size(), resolved.toString());
    }

    /**
     * Clearing the field lets a later startPendingResolver create a new timer.
     */
    public void cancelPendingResolver() {
        if (pendingTimer != null) {
            pendingTimer.cancel();
            pendingTimer.purge();
            pendingTimer = null;
        }
    }

    /**
     * Does nothing while a timer exists; otherwise the first retry comes after five seconds, then
     * every five seconds, until cancelPendingResolver.
     */
    public void startPendingResolver() {
        if (pendingTimer != null)
            return;
        pendingTimer = new Timer("DnsPendingResolver");
        pendingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!resolvingEnabled)
                    return;
                for (ServiceName pend : pendingServices)
                    jmdns.requestServiceInfo(pend.getType(), pend.getName(), 1);
            }
        }, 5000, 5000);
    }

    /**
     * Restarts the retry timer if it was cancelled, then queues and requests the name the same way
     * serviceAdded does.
     */
    public void addPendingService(ServiceName name) {
        startPendingResolver();
        if (!pendingServices.contains(name) && !resolvedServices.containsKey(name))
            pendingServices.add(new ServiceName(name));
        jmdns.requestServiceInfo(name.getType(), name.getName(), 1);
    }

    public void setResolvingEnabled(boolean flag) {
        this.resolvingEnabled = flag;
    }

    public ServiceAddress getService(ServiceName name) {
        return resolvedServices.get(name);
    }

    public void setListener(ServiceChangeListener listener) {
        this.listener = listener;
    }
}
