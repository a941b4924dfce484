/*
 * Maps device model names to Device classes and builds an instance for the name a peer reports.
 * The table is filled once in a static block. create splits a comma-separated name list, takes the
 * first registered entry and builds it by reflection. It tries a String[] constructor first, then
 * a String one, then the no-argument one. It returns null for an unknown name or a failed
 * construction.
 */
package dk.torrolor.remote.protocol;

import dk.torrolor.remote.receiver.CdDevice;
import dk.torrolor.remote.receiver.NoMultiViewDevice;
import dk.torrolor.remote.receiver.P1Receiver;
import dk.torrolor.remote.receiver.P200Device;
import dk.torrolor.remote.receiver.QueuedDevice;
import dk.torrolor.remote.receiver.TdaiDevice;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceFactory {
    /**
     * Written only by the static block; afterwards create only reads it. Several names may share
     * one class, as P200 and P300 do.
     */
    private static Map<String, Class<? extends Device>> devicesByName = new HashMap<String, Class<? extends Device>>();
    private static Logger logger()
    {
        return LoggerFactory.getLogger(DeviceFactory.class);
    }
    /**
     * A later call with the same name replaces the earlier class.
     */
    private static void register(String name, Class<? extends Device> clazz)
    {
        logger().trace("{} -> {}", name, clazz.getName());
        devicesByName.put(name, clazz);
    }

    static {
        register("SP1", CdDevice.class);
        register("HU", QueuedDevice.class);
        register("P1", P1Receiver.class);
        register("P100", NoMultiViewDevice.class);
        register("HEADUNIT", NoMultiViewDevice.class);
        register("P200", P200Device.class);
        register("P300", P200Device.class);
        register("TDAI-1120", TdaiDevice.class);
    }

    static Device create(String deviceName)
    {
        Logger logger = logger();
        Device d = null;
        Class<? extends Device> clazz = null;
        // Names are compared exactly, in list order; for example, "XYZ,P200" finds P200Device at
        // the second entry.
        String[] deviceNames = deviceName.split(",");
        for (int i=0; i<deviceNames.length && clazz == null; i++)
            clazz = devicesByName.get(deviceNames[i]);
        if (clazz == null)
        {
            logger.error("No support for device \"{}\"", deviceName);
            return null;
        }
        Constructor<? extends Device> ctor = null;
        try
        {
            try
            {
                // This constructor gets every name in the list, while the String form below gets
                // the raw unsplit text.
                ctor = clazz.getConstructor(String[].class);
                d = ctor.newInstance(new Object[]{deviceNames});
            } catch (NoSuchMethodException e)
            {
                // Not normal, but expected..
            }
            // ctor is non-null only when the String[] constructor exists, so this runs only when
            // it does not.
            if (ctor == null)
            {
                try
                {
                    ctor = clazz.getConstructor(String.class);
                    d = ctor.newInstance(deviceName);
                } catch (NoSuchMethodException ignored)
                {
                }
            }
            // The no-argument constructor is used only when neither constructor above exists.
            if (d == null)
                d = clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e)
        {
            logger.error("Failed.", e);
        } catch (InvocationTargetException e)
        {
            logger.error("Device ctor failed.", e);
        }
        // This is null for an unknown name and after any caught construction error.
        return d;
    }
}
