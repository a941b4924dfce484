package dk.torrolor.remote.receiver;

import android.app.Activity;
import android.os.Handler;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dk.torrolor.remote.PlaybackCallback;
import dk.torrolor.remote.protocol.Connection;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.Device.DeviceBase;
import dk.torrolor.remote.protocol.Device.DeviceCallback;
import dk.torrolor.remote.protocol.Device.PlayMode;
import dk.torrolor.remote.protocol.DeviceControl.Zone;
import dk.torrolor.remote.protocol.SocketClient;

/**
 * Base class for a device (AV amplifier) that is controlled by text commands of the
 * form <code>!COMMAND</code>.
 * <p>
 * Responses are dispatched by name to the registered handlers, which are run on the
 * main thread of the attached activity.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class AbstractReceiver implements Device {

	// Logger is named after the runtime subclass, so its entries show the concrete receiver type.
	protected final Logger log = LoggerFactory.getLogger(getClass());

	protected Connection connection = null;
	protected SocketClient fallbackSink = null;
	protected DeviceCallback callback = null;
	private final List<DeviceCallback> callbacks = new CopyOnWriteArrayList<>();
	// Hands each call to every registered callback, on the thread that made it.
	private final DeviceCallback broadcast = (DeviceCallback) Proxy.newProxyInstance(
			DeviceCallback.class.getClassLoader(), new Class<?>[]{DeviceCallback.class}, (proxy, method, args) -> {
				try {
					for(DeviceCallback cb : callbacks)
						method.invoke(cb, args);
				} catch(InvocationTargetException e) {
					throw e.getCause();
				}
				return null;
			});
	protected Activity activity = null;

	protected SparseArray<String> values;
    protected Handler handler = null;
	protected boolean softwareUpdating = false;
	// Appended to every command, so "VOL?" goes out as "!VOL?\r\n".
	protected String lineEnd = "\r\n";


    private boolean initialized = false;

    protected Map<String, DeviceBase> responseHandlers = new HashMap();
    protected Map<String, DeviceBase> extraHandlers = new HashMap();

	// The built-in handlers report only for ZONE1. They ignore values other than the ones tested,
	// or log them when they fail to parse.
	public AbstractReceiver() {
		responseHandlers.put("VER", new DeviceBase() {
			@Override
			public void handle(String key, String value) {
				callback.onVersion(value);
			}
		});

		responseHandlers.put("DEVICE", new DeviceBase() {
			@Override
			public void handle(String command, String value) {
				callback.onDeviceName(value);
			}
		});

		responseHandlers.put("SWUPD", new DeviceBase() {
			@Override
			public void handle(String command, String value) {
				// The flag changes only on "0" or "1", but every other value is still reported as
				// false.
				if ("1".equals(value))
					softwareUpdating = true;
				else if ("0".equals(value))
					softwareUpdating = false;
				callback.onSoftwareUpdate("1".equals(value));
			}
		});

		responseHandlers.put("PWR", new DeviceBase() {
			@Override
			public void handle(String command, String value) {
				if ("OFF".equals(value))
					callback.onPowerChanged(false, Zone.ZONE1);
				else if ("ON".equals(value))
					callback.onPowerChanged(true, Zone.ZONE1);
			}
		});

		responseHandlers.put("VOL", new DeviceBase() {
			@Override
			public void handle(String command, String value) {
				try {
					int i = Integer.parseInt(value);
					callback.onVolumeChanged(i, Zone.ZONE1);
				}
				catch (NumberFormatException e) {
					log.error("Illegal number format: \"{}\"", value);
				}
			}
		});

		responseHandlers.put("MUTE", new DeviceBase() {
			@Override
			public void handle(String command, String value) {
				if ("OFF".equals(value))
					callback.onMuteChanged(false, Zone.ZONE1);
				else if ("ON".equals(value))
					callback.onMuteChanged(true, Zone.ZONE1);
			}
		});
	}



    @Override
	public void onSetup() {}

	@Override
	public boolean acceptConnection(Connection connection) {
		return false;
	}


	/**
	 * @param callback The callback to report to, or <code>null</code> to stop
	 *   handling responses.
	 */
	protected synchronized void setCallback(DeviceCallback callback) {

		// Handling is turned off before the callback is cleared and on only after it is set, so no
		// response is handled while the callback is null. This method and the block posted by
		// onResponse lock the same instance.
		if(callback == null)
			connection.setHandlingEnabled(false);

		this.callback = callback;

		if(callback != null)
			connection.setHandlingEnabled(true);
	}

	/**
	 * Every registered callback hears each response, so a screen that adds its own does not cut
	 * off the others. The first one turns handling on; removing the last turns it off.
	 */
	@Override
	public synchronized void addCallback(DeviceCallback callback) {
		if(!callbacks.contains(callback))
			callbacks.add(callback);
		setCallback(broadcast);
	}

	@Override
	public synchronized void removeCallback(DeviceCallback callback) {
		// A callback that was never added does nothing.
		if(callbacks.remove(callback) && callbacks.isEmpty())
			setCallback(null);
	}

	@Override
	public synchronized boolean isCallback(DeviceCallback callback) {
		return callbacks.contains(callback);
	}


	@Override
	public void initialize() {
        // onInitialize runs at most once per instance; later calls do nothing.
        if(!initialized) {
            onInitialize();
            initialized = true;
        }
	}

    @Override
    public String valueAt(int i) {
        // Until a subclass fills values, lookups give null and size gives 0.
        return values != null ? values.valueAt(i) : null;
    }

    @Override
	public String valueForKey(int key) {
		return values != null ? values.get(key) : null;
	}

	@Override
	public int size() {
		return values != null ? values.size() : 0;
	}


	@Override
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	@Override
	public void detachConnection(Connection connection) {
		// The connection is kept, so late commands are dropped by its closed socket, but no
		// further response is handled.
		if(this.connection == connection)
			connection.setHandlingEnabled(false);
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
		// Responses are posted to this handler, so setActivity must come before the first response
		// reaches onResponse.
		handler = new Handler(activity.getMainLooper());
	}


	protected void onInitialize() {}

	@Override
	public boolean canSend() {
		return false;
	}

	@Override
	public boolean canReceive() {
		return false;
	}

	@Override
	public void play() {

	}


	@Override
	public void pause() {

	}

	@Override
	public void nextTrack() {

	}

	@Override
	public void queryDiscState() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void stopSeeking() {

	}

	@Override
	public void startFastForward() {

	}

	@Override
	public boolean isMultiView() {
		return false;
	}


	@Override
	public boolean isSoftwareUpdating() {
		return softwareUpdating;
	}

	@Override
	public void startRewind() {

	}


	@Override
	public void queryPower(Zone zone) {
		// Only ZONE1 is supported; other zones send nothing.
		if(zone != Zone.ZONE1)
			return;

		sendCommand("PWR?");
	}

	@Override
	public boolean setPower(boolean on, Zone zone) {
		// Other zones send nothing and return false.
		if(zone != Zone.ZONE1)
			return false;

		if(on) {
			sendCommand("ON");
		}
		else {
			sendCommand("OFF");
		}

		return true;
	}

	@Override
	public void queryPlayMode() {

	}

	@Override
	public void queryAvInfo(Zone zone) {

	}

	@Override
	public void queryVolume(Zone zone) {
		if(zone != Zone.ZONE1)
			return;
			
		sendCommand("VOL?");
	}

	@Override
	public void setVolume(int volume, Zone zone) {
		if(zone != Zone.ZONE1)
			return;
			
		// A volume of 45 sends "!VOLCH(45)\r\n".
		sendCommand("VOLCH(" + volume + ")");
	}

	@Override
	public void onVolumeChanged(int relative) {

	}

	@Override
	public void previousTrack() {

	}


	@Override
	public void selectSource(int source) {
		sendCommand("SRC(" + source + ")");
	}

	@Override
	public void queryStreamType(Zone zone) {

	}

	@Override
	public void onConnectionClosed() {

	}

	@Override
	public void queryMute(Zone zone) {
		if(zone != Zone.ZONE1)
			return;

		sendCommand("MUTE?");
	}

	@Override
	public void mute(Zone zone) {
		if(zone != Zone.ZONE1)
			return;

		sendCommand("MUTE");
	}


    @Override
    public void setRepeatMode(PlayMode mode) {}

    /**
     * @param string A command without the leading "!" and the line end.
     */
    protected void sendCommand(String string) {
        PlaybackCallback sink = connection;
        SocketClient fallback = fallbackSink;
        if(fallback != null) {
            fallback.describeEndpoint();
            throw null;
        }

        String line = "!" + string + lineEnd;
        // When there is no connection, or it is closed, the line is dropped without notice.
        if(sink != null && sink.isConnected())
            sink.onStatus(line);
    }

    /**
     * Removes the initial and ending quotes from a string if present.
     *
     * @param data A string from an A/V receiver which may contain leading and
     *   ending quotes <text>"</text>.
     * @return The string without leading and ending quotes if present.
     */
    public static String unquote(String data) {
    	// Length 2 is the smallest quoted form: "\"\"" becomes "" and "\"Hi\"" becomes "Hi". A
    	// lone quote is returned unchanged, and a null argument throws.
    	if(data.length() < 2)
    		return data;

    	if(data.charAt(0) != '\"')
    		return data;

    	if(data.charAt(data.length()-1) != '\"')
    		return data;

    	return data.substring(1, data.length()-1);
    }


	@Override
	public void onResponse(final String command, final String response, final boolean modify, final String quotedString) {
		if(callback == null) {
			log.error("Callback is null.");
			return;
		}

		// Handlers are found by the exact response name. A name with no handler is logged and
		// dropped.
		final DeviceBase h = responseHandlers.get(command);

		if(h == null)
			log.error("No handler for response \"{}\"", command);
		else
			handler.post(() -> {
			    // The callback is checked again here under the lock, because it may be cleared
			    // between posting and running.
			    synchronized(AbstractReceiver.this) {
			        if(callback == null)
			            return;
			        // The quoted text is set just before handle, so the handler sees the quoted text of this
			        // response.
			        h.configure(quotedString, modify);
			        h.handle(command, response);
                }
			});
	}


	// Returns -1 for unparsable input, which cannot be told apart from a parsed "-1".
	protected static int parseNumber(String tag, String string) {
		try {
			return Integer.parseInt(string);
		}
		catch(NumberFormatException e) {
			LoggerFactory.getLogger(AbstractReceiver.class)
				.warn("{}: Illegal number format \"{}\"", tag, string);
			return -1;
		}
	}


	interface FlagsCallback {
		void accept(Enum category, Set<Integer> flags);
	}

	/**
	 * Registers a handler that reads a string of '0' and '1' characters, the last
	 * character being the lowest flag, into a set of flag numbers.
	 */
	protected static void bindFlags(final Map<String, DeviceBase> map,
									final String name,
									final Enum category,
									final int limit,
									final int start,
									final int indexed,
									final FlagsCallback callback)
	{
		// bindFlags reads bit numbers from start up to limit, excluding limit. With start 0 and
		// limit 8, "0101" gives {0, 2}. Characters beyond limit - start from the right are
		// ignored.
		map.put(name, new DeviceBase() {
			@Override
			public void handle(String command, String data) {
				final int dataSize = data.length();
				boolean anySet = false;
				Set<Integer> set = new HashSet();
				int bit = start;
				for(int pos = dataSize - 1; pos >= 0 && bit < limit; --pos, ++bit) {
					if (data.charAt(pos) == '1') {
						set.add(bit);
						anySet = true;
					}
				}

				// The indexed value shares the set with the bit numbers and is added only if some
				// bit is set; -1 turns this off.
				if(indexed != -1 && anySet)
					set.add(indexed);

				callback.accept(category, set);
			}
		});
	}

	public interface IndexedCallback {
		void onIndexed(String key, Enum category, int value);
	}

	// The response name is passed as the key, with the enum as the category. Unparsable data is
	// logged and not reported.
	protected <T extends Enum<T>> DeviceBase bindActiveControl(final T category, final IndexedCallback control) {
		return new DeviceBase() {
			public void handle(String command, String data) {
				try {
					int i = Integer.parseInt(data);
					control.onIndexed(command, category, i);
				}
				catch (NumberFormatException e) {
					log.warn("{}: Illegal number for active control: \"{}\"", command, data);
				}
				catch (ArrayIndexOutOfBoundsException e) {
					log.warn("{}: Illegal index for active control: \"{}\"", command, data);
				}
			}
		};
	}

}
