/*
 * Keeps one process-wide instance that finds remote devices over multicast DNS with JmmDNS and
 * opens a Connection to the device the user selected. init stores the Context and builds the
 * instance. The constructor reads the saved selection from preferences, then starts a thread that
 * creates the JmmDNS and MdnsServiceResolver and posts onDiscoveryReady to the activity on the
 * main thread. startDiscovery, connectSelected and connect first wait for that thread through
 * stopNetThread. connect resolves the selected name and opens a Connection on its own thread,
 * trying further addresses on failure and retrying once after a close. The aborted and connecting
 * flags also serve as locks that order cancellation against the connection callbacks, and destroy
 * tears everything down.
 */
package dk.torrolor.remote.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import dk.torrolor.remote.MyActivity;
import dk.torrolor.remote.discovery.LocalAddressStore;
import dk.torrolor.remote.discovery.MdnsServiceResolver;
import dk.torrolor.remote.discovery.ServiceAddress;
import dk.torrolor.remote.discovery.ServiceChangeListener;
import dk.torrolor.remote.discovery.ServiceName;
import dk.torrolor.remote.discovery.ServiceRegistry;
import dk.torrolor.remote.utilities.Preconditions;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jmdns.JmDNS;
import javax.jmdns.JmmDNS;
import javax.jmdns.NetworkTopologyEvent;
import javax.jmdns.NetworkTopologyListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief   Remote device connection and discovery
 */
public final class DeviceDiscovery {
    private static Logger LOG= LoggerFactory.getLogger(DeviceDiscovery.class);
    /**
     * Set only by init and cleared by destroy, so getInstance returns null before init or after
     * destroy; the connection callbacks test it to notice a destroy that happened while opening.
     */
    private static DeviceDiscovery instance= null;

    /**
     * Static and cleared by destroy, so code that runs later copies it to a local and checks for
     * null before use; the ready notification casts it to MyActivity.
     */
    private static Context context = null;
    /**
     * Used both to register the resolver on each interface and as the type of a saved selection
     * whose "SelectedS" is "DNS".
     */
    private String serviceType= "_slactrl._tcp.local.";
    private JmmDNS jmdns= null;
    private MdnsServiceResolver discoverer = null;
    /**
     * Not reference counted once created, so a single release in stopDiscovery undoes any number
     * of acquire calls.
     */
    private static WifiManager.MulticastLock multicastLock = null;
    private TopologyListener topologyListener;

    private ServiceChangeListener listener;
    private ServiceName selectedDevice= null;
    private Thread thread;
    private boolean immediateClose= false;
    private Device remoteDevice= null;
    private Connection connection;
    private LocalAddressStore settings;
    private static Callback callback = null;
    /**
     * Both flags are also lock objects: synchronized(aborted) guards changes to connection and
     * remoteDevice, and synchronized(connecting) guards the test-and-set of a connect attempt.
     */
    private final AtomicBoolean aborted = new AtomicBoolean(false);							// Connect was aborted flag.
    private final AtomicBoolean connecting = new AtomicBoolean(false);						// True while already connecting.

    /**
     * Adds the resolver to a newly appearing interface only while the multicast lock is held, that
     * is, between startDiscovery or connectSelected and the next stopDiscovery.
     */
    class TopologyListener implements NetworkTopologyListener {
        @Override
        public void inetAddressAdded(NetworkTopologyEvent networkTopologyEvent) {
            if(multicastLock != null && multicastLock.isHeld()) {
                addListenerIfNeeded(networkTopologyEvent.getDNS());
            }
        }
        @Override
        public void inetAddressRemoved(NetworkTopologyEvent networkTopologyEvent) {
            // Don't bother to remove listener.
        }
    }

    /**
     * init sets context just before calling this, so the else branch is reached only when init was
     * given a null Context.
     */
    private DeviceDiscovery(final ServiceChangeListener listener) {
        LOG.debug("Construct.");

        /**
         * Get stored service name and connect settings.
         */
        if(null!=context) {
            final SharedPreferences prefs = context.getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE);
            String servName = prefs.getString("SelectedU", null);
            String servType = prefs.getString("SelectedS", "DNS");

            if(servName!=null){
                // "DNS" marks an mDNS service and gets serviceType; any other value gives a null
                // type, which resolveDevice later looks up in LocalAddressStore. Example:
                // SelectedU "Salon" with SelectedS "local" becomes ServiceName("Salon", null).
                if("DNS".equals(servType))  {
                    servType = serviceType;
                } else {
                    servType = null;
                }

                selectedDevice= new ServiceName(servName, servType);
            }

            settings= new LocalAddressStore(prefs);

            topologyListener= new TopologyListener();
            this.listener= listener;

            /**
             * Start dns and listeners on a background thread.
             */
            thread = new Thread(() -> {
                // jmdns and discoverer stay null until this runs, which is why isDiscovering and
                // resolveDevice treat a null discoverer as not ready.
                jmdns = JmmDNS.Factory.getInstance();
                discoverer = new MdnsServiceResolver(jmdns, this.listener);
                jmdns.addNetworkTopologyListener(topologyListener);

                /**
                 * Notify the activity on the main thread that discovery is ready.
                 */
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    // Copied because destroy may clear context between the post and the run.
                    final Context currentContext = context;
                    if (currentContext!= null) {
                        ((MyActivity) currentContext).onDiscoveryReady(DeviceDiscovery.this);
                    }
                });
            }, "ServiceConstruct");

            thread.start();
        } else {
            Preconditions.requireMessage("Missing context immediately after setting it");
        }
    }

	/**
	 * Close running net thread in a controlled manner.
	 * @return False if interrupted and cancelled.
	 */
	private boolean stopNetThread() {
		// Waits at most 5 seconds, then interrupts a thread still alive but returns true without
		// waiting again; false comes only when the calling thread itself is interrupted during the
		// join.
		if(thread!= null && thread.isAlive()) {
			try {
				thread.join(5000);
				if(thread.isAlive()) {
					thread.interrupt();
				}
			} catch (InterruptedException e) {
				LOG.warn("Net thread interrupted.", e);
				return false;
			}
		}
		return true;
	}

    private void reregisterServiceListeners() {
        for(JmDNS itr : jmdns.getDNS()) {
            // Removing before adding keeps repeated calls from stacking registrations of the same
            // resolver on an interface.
            itr.removeServiceListener(serviceType, discoverer);
            addListenerIfNeeded(itr);
        }
    }

	/**
	 * @param dns A dns where listener have to be added.
	 */
	private void addListenerIfNeeded(JmDNS dns) {
		InetAddress addr;
		try {
			addr = dns.getInetAddress();
			byte address[] = addr.getAddress();

			if(address.length==4 && !(address[0]==127 && address[1]==0 && address[2]==0 && address[3]==1)) {
				dns.addServiceListener(serviceType, discoverer);
			}
		} catch (IOException e) {
			LOG.error("AddListener failed", e);
			return;
		}
	}

    /**
     * Order: cancel pending resolves, release the multicast lock, detach listeners, close JmmDNS,
     * drop the references, then abort any connection and wait for the worker thread.
     */
    private synchronized void closeDns() {
        LOG.trace("dns={} remoteDevice={}", jmdns, remoteDevice);

        if (discoverer != null) {
            discoverer.cancelPendingResolver();
        }

        if (jmdns != null) {
            // Must run before discoverer is nulled below, since stopDiscovery does nothing when
            // discoverer is null.
            stopDiscovery();

            try {
                jmdns.removeNetworkTopologyListener(topologyListener);
                if (discoverer != null) {
                    jmdns.removeServiceListener(serviceType, discoverer);
                }
                jmdns.close();
            } catch (IOException e) {
                LOG.debug("DNS.close failed.", e);
            }

            jmdns = null;
            discoverer = null;
            topologyListener = null;
        }

        // Setting aborted here makes in-flight connection callbacks drop their result instead of
        // retrying.
        abortConnect();
        stopNetThread();
    }

    /**
     * Does nothing until the background thread has created the resolver.
     */
    public void setDiscoveryPaused(boolean paused) {
        if(discoverer != null) {
            discoverer.setResolvingEnabled(!paused);
        }
    }

	/**
	 * Cleanup.
	 *
	 */
	public static synchronized void destroy() {
		if(instance!=null) {
			// closeDns runs while instance is still set; nulling instance afterwards is what
			// connection callbacks see as destroyed.
			instance.closeDns();
			multicastLock =null;
			instance= null;
			context = null;
		}
	}

    private void clearConnecting() {
        // Locked so the clear cannot land between a getAndSet check and its follow-up in connect
        // or the retry path.
        synchronized(connecting) {
            connecting.set(false);
        }
    }

    private void disconnectRemote() {
        // The device is detached before the connection is stopped, and closeConnection fires
        // callback.onClosed only for a non-null connection.
        if(remoteDevice!=null) {
            remoteDevice.detachConnection(connection);
            remoteDevice= null;
        }
        closeConnection(connection);
        connection= null;
    }

    private static void initMulticastLock() {
        if(multicastLock == null) {
            final Context currentContext = context;
            if (null != currentContext) {
                WifiManager wifi = (WifiManager) currentContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Created once and kept until destroy drops it.
                multicastLock = wifi.createMulticastLock("steinwayRemote");
                multicastLock.setReferenceCounted(false);
            }
        }
    }

    public static synchronized DeviceDiscovery getInstance() {
        return instance;
    }

    public ServiceName getSelectedDevice() {
        return selectedDevice;
    }

    public boolean isConnected() {
        return connection!=null;
    }

    public boolean isConnecting() {
        LOG.debug("isConnecting={}", connecting.get());
        return connecting.get();
    }

    public boolean isDiscovering() {
        return discoverer!=null;
    }

    /**
     * Select the first discovered service.
     */
    public void connectFirstService() {
        LOG.trace("");
        // Only stores the first discovered name as the selection; opening a connection still needs
        // connect.
        ServiceName service= discoverer.get(0);
        if(service== null){
            LOG.error("Service not found");
        } else {
            saveSelectedDevice(service);
        }
    }

	/**
	 * Cancel service discovery.
	 */
	public synchronized void stopDiscovery() {
		LOG.trace("listener={} immediateClose={}", discoverer, immediateClose);

		// The lock is released only once the resolver exists.
		if(discoverer != null) {
			discoverer.cancelPendingResolver();

            // Disable discovery
			if(multicastLock!=null) {
				multicastLock.release();
			}
		}
    }

    public void startDiscovery() {
        LOG.trace("immediateClose={}", immediateClose);

        // Waiting for the worker thread guarantees jmdns and discoverer are set before
        // registration.
        if(stopNetThread()) {
            initMulticastLock();

            // Enable discovery
            immediateClose= false;
            // Acquired before reregistering so TopologyListener's isHeld check also admits
            // interfaces added afterwards.
            multicastLock.acquire();

            reregisterServiceListeners();
        }
    }

    /**
     * Resolve the selected device, starting discovery if it is not yet known.
     */
    public boolean connectSelected() {
        // When the name is already known (in settings or the resolver cache) it reports it
        // straight to the listener; otherwise it enables discovery and asks the resolver to watch
        // for it. Returns true if either path ran, false with no selection or an interrupted wait.
        LOG.trace("selectedName={} immediateClose={}", selectedDevice, immediateClose);

        if(selectedDevice==null) {
            return false;
        }

		if(stopNetThread()) {
			ServiceAddress resolved= resolveDevice(selectedDevice);

			if(resolved!=null) {
				LOG.trace("Already resolved.");

				if(listener!=null) {
					listener.onServiceResolved(selectedDevice, resolved, discoverer);
				} else {
					LOG.error("Listener not added!");
				}
			} else {
                initMulticastLock();

                // Enable discovery
				multicastLock.acquire();
				immediateClose= true;

				LOG.debug("Running requestService");

				reregisterServiceListeners();
				discoverer.addPendingService(selectedDevice);
			}

			return true;
		}

        return false;
    }

    public void setListener(final ServiceChangeListener listener) {
		LOG.debug("{}", listener);
        this.listener= listener;
        // Kept in step with the resolver so resolve events reach the same listener.
        discoverer.setListener(listener);
    }

    public void abortConnect() {
		synchronized(aborted) {
			// Done under the same lock the callbacks take, so each callback sees the flag and the
			// connection state together.
			aborted.set(true);
            disconnectRemote();
		}
    }

    public Connection getConnection() {
        return connection;
    }

    public ServiceRegistry getDiscoverer() {
        return discoverer;
    }

    public Device getRemoteDevice() {
        return remoteDevice;
    }

    public LocalAddressStore getSettings() {
        return settings;
    }

    public void saveSelectedDevice(ServiceName name) {
        final Context currentContext = context;
        if(null!=currentContext) {
            final SharedPreferences stored = currentContext.getSharedPreferences("SteinwayPrefs", Context.MODE_PRIVATE);
            final SharedPreferences.Editor edit = stored.edit();
            if(name!=null){
                // "SelectedU" and "SelectedS" are read back by the constructor; "SelectedS"
                // records whether the name has a type. Passing null removes all three keys.
                edit.putString("SelectedQ", name.toString());
                edit.putString("SelectedU", name.getName());
                edit.putString("SelectedS", name.getType()!=null ? "DNS" : "local");
            }else{
                edit.remove("SelectedQ");
                edit.remove("SelectedU");
                edit.remove("SelectedS");
            }
            // commit writes synchronously, so the selection is stored before selectedDevice
            // changes.
            edit.commit();
            selectedDevice= name;
        } else {
            Preconditions.requireMessage("Context missing");
        }
    }


    public static synchronized boolean init(Context context, final ServiceChangeListener listener) {
        // Only the first call after startup or destroy builds an instance; later calls return
        // false and ignore their arguments.
        if(instance==null) {
            DeviceDiscovery.context = context;
            instance = new DeviceDiscovery(listener);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Connect
     */
    public boolean connect() {
        if(selectedDevice==null) {
            LOG.error("No device is selected.");
            return false;
        }

		synchronized(connecting) {
			// A second caller during an attempt gets true without starting another thread; aborted
			// is reset only by the caller that starts one.
			if(connecting.getAndSet(true)) {
				LOG.warn("Already connecting.");
				return true;
			} else {
				aborted.set(false);
			}
		}

		if(stopNetThread()) {
			thread= new Thread("Service#Connect") {
				@Override
				public void run() {
					// Resolving happens on the new thread; a null result ends the attempt and
					// clears connecting.
					ServiceAddress details= resolveDevice(selectedDevice);

					if(details==null) {
						LOG.error("Service not resolved, but connection started!");
						notifyFailed(true);
						return;
					}

					if(details.hasAddresses()) {
                        details.resetAddressIndex();

						Connection.ConnectionListener connectionListener= new Connection.ConnectionListener() {
                            // Reset on each successful selection. Example: the first close raises
                            // it to 1, below 2, so one seamless retry runs; a second close with no
                            // selection in between raises it to 2 and reports failure.
                            private int retryCount= 0;

                            @Override
                            public void onDeviceSelected(Device device, Connection connection) {
                                retryCount= 0;
                                synchronized(aborted) {
                                    // A destroy or cancel during opening closes the fresh
                                    // connection instead of keeping it.
                                    if (instance == null || aborted.get()) {
                                        abortConnect();
                                        clearConnecting();
                                        return;
                                    }

									remoteDevice= device;
                                    remoteDevice.setConnection(connection);
                                }

                                clearConnecting();

                                if(callback!=null) {
                                    callback.onConnected();
                                }
                            }

							@Override
							public void onClosed() {
							    synchronized(aborted) {
                                    disconnectRemote();
                                    LOG.debug("Disconnected.");
                                    if (instance == null || aborted.get()) {
                                        clearConnecting();
                                        return;
                                    }
                                }

                                retryCount++;

                                // Do a seamless retry?
                                if(retryCount < 2) {
                                    LOG.warn("Retrying disconnected connection.");

                                    synchronized(connecting) {
                                        // The retry claims connecting again; if another connect
                                        // already holds it, this retry is dropped.
                                        if(connecting.getAndSet(true)) {
                                            LOG.warn("Aborting retry due concurrent connect.");
                                            return;
                                        }
                                    }

                                    synchronized(aborted) {
                                        if(aborted.get() || !details.hasNextAddress()) {
                                            clearConnecting();
                                        } else {
                                            connection= Connection.open(details, this, context);
                                        }
                                    }
                                } else {
                                    // Close
                                    clearConnecting();
									LOG.warn("Disconnected.");
                                    notifyFailed(false);
                                }
							}

							@Override
							public void onFailed() {
                                LOG.warn("Device type resolve failed.");

                                synchronized(aborted) {
                                    disconnectRemote();
                                    if (instance == null || aborted.get()) {    // Abort if closed while opening.
                                        clearConnecting();
                                        return;    // Must return.
                                    }

                                    // Moves to the next address and opens again, returning early
                                    // so notifyFailed runs only once every address has failed.
                                    if(details.nextAddress()) {
                                        connection= Connection.open(details, this, context);
                                        return;    // Must return.
                                    } else {
                                        clearConnecting();
                                    }
                                }

                                notifyFailed(false);
                            }
						};

						synchronized(aborted) {
							// Opening under aborted keeps abortConnect from running between open
							// and the assignment to connection.
							connection= Connection.open(details, connectionListener, context);
						}

						// A null from Connection.open counts as immediate failure and clears
						// connecting.
						if(connection ==null) {
							LOG.error("Device connection failed.");
                            disconnectRemote();
							notifyFailed(true);
						}
					} else {
						LOG.error("Addresses is null or their length is zero.");
						notifyFailed(true);
					}
				}
			};

			thread.start();
			return true;
		}

        clearConnecting();
        return false;
    }

    public static void setCallback(final Callback callback) {
        DeviceDiscovery.callback = callback;
    }

    public void removeListener(final ServiceChangeListener listener) {
        if(this.listener==listener) {
            this.listener= null;
            discoverer.setListener(null);
        }
    }

    private void closeConnection(Connection socket) {
        LOG.debug("Called.");

        if(socket!=null) {
            if(callback!=null) {
                callback.onClosed();
            }

            try {
                socket.stop();
            } catch (Exception e) {
                LOG.error("Socket close on error failed.", e);
            }
        }
    }

    public ServiceAddress resolveDevice(ServiceName selectedDevice) {
        // Returns null while the resolver is not yet created, even for names with a null type.
        if(selectedDevice==null || discoverer == null ) {
            return null;
        }

        if(selectedDevice.getType() == null) {
            // A null type marks an address stored in LocalAddressStore instead of one found by
            // mDNS.
            return settings.getService(selectedDevice);
        }

        return discoverer.getService(selectedDevice);
    }

    private void notifyFailed(boolean clearConnecting) {
        // Callers pass false where connecting was already cleared.
        if(clearConnecting) {
            clearConnecting();
        }
        if(callback!=null) {
            callback.onFailed();
        }
    }

    /**
     * Static and shared by every instance: onConnected comes from a selected device, onFailed from
     * notifyFailed, and onClosed from closeConnection.
     */
    public interface Callback {
        void onConnected();
        void onFailed();
        void onClosed();
    }

    /**
     * Cancel connection.
     * @return True if was connecting.
     */
    public boolean cancelConnect() {
        // aborted first, then connecting: the order in which the connection callbacks take them.
        synchronized (aborted) { synchronized (connecting) {
			// Acts only during an attempt; an established connection is left open and false is
			// returned.
			if(connecting.get()) {
				abortConnect();
				connecting.set(false);
				return true;
			}
            return false;
        } }
    }
}
