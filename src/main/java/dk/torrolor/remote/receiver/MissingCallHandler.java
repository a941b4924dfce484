/*
 * Acts as a dynamic-proxy handler that answers every call by logging the method name and return
 * type at debug level, then returning a default chosen by return type: false for boolean, 0 for
 * int, and null from the map lookup for any other type, void included.
 */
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
    /**
     * Keyed by the primitive classes, so a method declared to return the boxed Boolean or Integer
     * finds no entry and gets null.
     */
    private final Map<Class<?>, Object> defaults;

    public MissingCallHandler() {
        Map<Class<?>, Object> map = new LinkedHashMap<Class<?>, Object>();
        Class<Boolean> booleanType = Boolean.TYPE;
        if (booleanType != null) {
            map.put(booleanType, false);
        }

        Class<Integer> intType = Integer.TYPE;
        if (intType != null) {
            map.put(intType, 0);
        }

        this.defaults = map;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (this.log.isDebugEnabled()) {
            this.log.debug("Missed function call: {}(*): {}", method.getName(), method.getReturnType());
        }

        return this.defaults.get(method.getReturnType());
    }
}
