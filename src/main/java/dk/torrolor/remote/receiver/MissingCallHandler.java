package dk.torrolor.remote.receiver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs calls that have no implementation and returns a default value
 * for primitive boolean and int return types.
 */
final class MissingCallHandler implements InvocationHandler {

    private final Logger log = LoggerFactory.getLogger(MissingCallHandler.class);
    private final Map<Class<?>, Object> defaults;

    /**
     * Keys are the primitive classes, so boxed Boolean or Integer return types do not match and
     * get null.
     */
    public MissingCallHandler() {
        Map<Class<?>, Object> map = new LinkedHashMap<Class<?>, Object>();
        Class<Boolean> booleanType = Boolean.TYPE;
        if (booleanType != null) {
            Boolean falseValue = false;
            map.put(booleanType, falseValue);
        }

        Class<Integer> intType = Integer.TYPE;
        if (intType != null) {
            Integer zeroValue = 0;
            map.put(intType, zeroValue);
        }

        this.defaults = map;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Logger LOG = this.log;
        // The guard skips the reflection lookups when debug logging is off.
        if (LOG.isDebugEnabled()) {
            this.log.debug("Missed function call: {}(*): {}", method.getName(), method.getReturnType());
        }

        // Only int and boolean get a default (0 and false). Every other return type, including
        // void, gets null.
        Object defaultValue = this.defaults.get(method.getReturnType());
        return defaultValue != null ? defaultValue : null;
    }
}
