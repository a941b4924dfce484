/*
 * Adapts a Kotlin no-argument function to a Runnable: run() invokes it and discards whatever it
 * returns.
 */
package dk.torrolor.remote.browser;

import kotlin.jvm.functions.Function0;

final class FunctionRunnable implements Runnable {

    private final Function0<?> function;

    @Override
    public final void run() {
        this.function.invoke();
    }

    FunctionRunnable(Function0<?> function) {
        super();
        this.function = function;
    }
}
