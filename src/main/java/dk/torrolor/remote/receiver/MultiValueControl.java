/*
 * Gathers a list-valued control, sent as separate responses, into one index-to-name SparseArray
 * and reports it to a single listener. The constructors put handlers into the caller's map under
 * the count, value and selection names, and these handlers share the expected count and the stored
 * values. A count response resets the list, and value responses fill it until the expected number
 * of distinct indices is stored, at which point the listener gets the whole list. Selection
 * responses, and values that arrive after the list is full, only report an index. Reports made
 * while no listener is set are not replayed later.
 */
package dk.torrolor.remote.receiver;

import android.util.SparseArray;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dk.torrolor.remote.protocol.Device.DeviceBase;

/**
 * A multi-value handler.
 * <p>
 * Registers the handlers of a list-valued control: a count response, the indexed
 * value responses (<code>index,"name"</code>) and the response selecting an index.
 * The listener gets the whole list once the expected number of values has arrived.
 */
final class MultiValueControl {
    /**
     * A listener for the changes of a multi-value control.
     */
    public interface ValueListener extends AbstractReceiver.IndexedCallback {

        void onValue(String key, Enum category);

        void onValues(String key, Enum category, SparseArray<String> values);
    }

    /**
     * This stays -1 until a count arrives, unless the fixed-count constructor sets it. Because a
     * size of 0 is already >= -1, values that arrive before any count are only reported as indices
     * and are not stored.
     */
    private int expected = -1;
    private final SparseArray<String> values = new SparseArray<>();
    private final Logger log = LoggerFactory.getLogger(MultiValueControl.class);
    private boolean dropEmpty = false;
    private ValueListener listener = null;
    private final String name;
    private final Enum type;


    MultiValueControl(Map<String, DeviceBase> handlers,
                      String mainControlName,
                      Enum type)
    {
        // With main name SRC, this binds SRCCOUNT to the count handler and SRC to the value
        // handler, and adds no index handler.
        this(handlers, mainControlName, mainControlName + "COUNT", mainControlName, type);
    }


    MultiValueControl(Map<String, DeviceBase> handlers,
                      String mainControlName,
                      String countControlName,
                      String  valueControlName,
                      Enum type)
    {
        this.name = mainControlName;
        this.type = type;

        handlers.put(countControlName, countHandler());
        handlers.put(valueControlName, valueHandler());
        // When both names are equal, the value handler is kept.
        if(!mainControlName.equals(valueControlName))
            handlers.put(mainControlName, indexHandler());
    }

    MultiValueControl(Map<String, DeviceBase> handlers,
                      String mainControlName,
                      String countControlName,
                      int expected,
                      Enum type)
    {
        this.name = mainControlName;
        this.type = type;

        this.expected = expected;

        // Here the count name is bound to the value handler, so its responses fill a list whose
        // size is fixed at construction, and no response ever resets that list.
        handlers.put(countControlName, valueHandler());
        handlers.put(mainControlName, indexHandler());
    }


    private DeviceBase countHandler() {
        return new DeviceBase() {
            @Override
            public void handle(String command, String data) {
                try {
                    // An unparsable count throws before anything changes, so the old count and
                    // list are kept. A count of 0 reports the empty list at once, because no value
                    // will ever complete it. Any other count only signals that the list was
                    // cleared.
                    expected = Integer.parseInt(data);
                    values.clear();
                    if(listener != null) {
                        if(expected == 0) {
                            log.debug("{} is filled empty.", command);
                            listener.onValues(name, type, values);
                        }
                        else {
                            log.debug("{} cleared and set to {}", command, expected);
                            listener.onValue(name, type);
                        }
                    }
                }
                catch(NumberFormatException e) {
                    log.warn("{}: Illegal number for control. \"{}\"", command, data);
                }
            }
        };
    }


    private DeviceBase valueHandler() {
        return new DeviceBase() {
            @Override
            public void handle(String command, String data) {
                try {
                    // The limit of 2 keeps commas inside the name: 3,"A, B" gives index 3 and name
                    // A, B. Data with no comma stores a null name.
                    String array[] = data.split(",", 2);
                    int i = Integer.parseInt(array[0]);
                    String name = null;
                    if(array.length == 2) {
                        name = array[1].trim();

                        if(name.length() >= 2)
                            if(name.charAt(0) == '\"')
                                if(name.charAt(name.length() - 1) == '\"')
                                    name = name.substring(1, name.length() - 1);
                    }

                    int size = values.size();
                    // Once the list is complete, further values only report their index and
                    // leave the stored names alone.
                    if(size >= expected) {
                        if(listener != null)
                            listener.onIndexed(MultiValueControl.this.name, type, i);
                        return;
                    }

                    // A repeated index overwrites its entry without raising the size, so the list
                    // completes only after the expected number of distinct indices has arrived.
                    values.put(i, name);
                    log.debug("{}({})=\"{}\" (pos={}/{})", command, i, name, size, expected);

                    if(values.size() != expected)
                        return;

                    log.debug("{} is filled.", command);

                    notifyIfFilled();
                }
                catch(NumberFormatException e) {
                    log.warn("{}: Illegal number for control. \"{}\"", command, data);
                }
                catch(ArrayIndexOutOfBoundsException e) {
                    log.warn("{}: Index out of bounds! \"{}\"", command, data);
                }
            }
        };
    }

    private void notifyIfFilled() {
        SparseArray<String> v;

        if(listener == null)
            return;

        // The clone drops empty names only from what the listener sees, while the stored list
        // keeps them. The --i rechecks the slot that removeAt shifted down, so {0:"A",1:"",2:"B"}
        // becomes {0:"A",2:"B"}.
        if(dropEmpty) {
            v = values.clone();
            for(int i=0; i<v.size(); ++i) {
                String s = v.valueAt(i);
                if(s == null || s.isEmpty()) {
                    v.removeAt(i);
                    --i;
                }
            }
        }
        else
            v = values;

        // Without skipEmpty, the listener receives the stored array itself, which a later count
        // response clears in place.
        listener.onValues(MultiValueControl.this.name, type, v);
    }

    private DeviceBase indexHandler() {
        return new DeviceBase() {
            @Override
            public void handle(String key, String data) {
                try {
                    // Only the number before the first comma is read, so 2,"Name" selects index 2
                    // and the name is ignored.
                    int i = Integer.parseInt(data.split(",", 2)[0]);
                    if(listener != null)
                        listener.onIndexed(MultiValueControl.this.name, type, i);
                }
                catch(NumberFormatException e) {
                    log.warn("{}: Illegal number for control. \"{}\"", key, data);
                }
                catch(ArrayIndexOutOfBoundsException e) {
                    log.warn("{}: Index out of bounds! \"{}\"", key, data);
                }
            }
        };
    }


    MultiValueControl setListener(ValueListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * This affects only the full-list report. A count of 0 still reports the stored empty list.
     */
    MultiValueControl skipEmpty() {
        dropEmpty = true;
        return this;
    }
}
