/*
 * Describes one remote service connection, made of a name, an address and whether it is local, and
 * keeps a single process-wide current connection in a static field. Both create and createDemo
 * build a connection and make it current before returning it, so the last one built replaces any
 * earlier one. The Companion methods and the static shortcuts all reach that same field.
 */
package dk.torrolor.remote.utilities;

import java.net.InetAddress;

import dk.torrolor.remote.discovery.ServiceAddress;
import dk.torrolor.remote.discovery.ServiceName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RemoteConnection {

	public static final Companion Companion = new Companion(null);
	private static RemoteConnection current;
	private final ServiceName name;
	private final ServiceAddress address;
	private final boolean local;

	public RemoteConnection(ServiceName name, ServiceAddress address, boolean local) {
		this.name = name;
		this.address = address;
		this.local = local;
	}

	public static final void setCurrent(RemoteConnection connection) {
		current = connection;
	}

	public static final RemoteConnection getCurrent() {
		return current;
	}

	public final ServiceName getName() {
		return this.name;
	}

	public final String getAddressText() {
		String s;
		// A local connection has no address text and returns null; otherwise the service address's
		// current InetAddress is rendered as a numeric host string.
		if (this.local) {
			s = null;
		} else {
			InetAddress address = this.address.getCurrentAddress();
			s = address.getHostAddress();
		}
		return s;
	}

	public final boolean isLocal() {
		return this.local;
	}

	public final ServiceAddress getAddress() {
		return this.address;
	}

	public static final RemoteConnection create(ServiceName name, ServiceAddress address) {
		return Companion.create(name, address);
	}

	public static final RemoteConnection getCurrentConnection() {
		return Companion.getCurrent();
	}

	public static final RemoteConnection createDemo() {
		return Companion.createDemo();
	}

	public static final class Companion {
		private Companion() {
		}

		public final RemoteConnection getCurrent() {
			return RemoteConnection.getCurrent();
		}

		public final RemoteConnection createDemo() {
			// The demo is marked local, so getAddressText returns null for it despite its loopback
			// address.
			RemoteConnection remoteConnection = new RemoteConnection(
					new ServiceName("Demo"),
					new ServiceAddress("127.0.0.1", 50042),
					true);
			setCurrent(remoteConnection);
			return remoteConnection;
		}

		/**
		 * Takes an ignored marker argument and defers to the private constructor; the static
		 * Companion field is built through it with null.
		 */
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final RemoteConnection setCurrent(RemoteConnection connection) {
			RemoteConnection.setCurrent(connection);
			return connection;
		}

		public final RemoteConnection create(ServiceName name, ServiceAddress address) {
			RemoteConnection connection = new RemoteConnection(name, address, false);
			setCurrent(connection);
			return connection;
		}
	}
}
