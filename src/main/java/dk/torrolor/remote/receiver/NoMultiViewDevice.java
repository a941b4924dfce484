/*
 * Turns off multi-view on top of P200Device: its multi-view queries and setters send nothing, and
 * isMultiView is always false.
 */
package dk.torrolor.remote.receiver;

/**
 * Variant without multi-view support; the multi-view commands do nothing.
 */
public class NoMultiViewDevice extends P200Device {

    public NoMultiViewDevice(String theModel) {
        super(theModel);

        // Must come after super(), because that is where P200Device puts these three handlers;
        // once they are removed, such replies are no longer dispatched here.
        responseHandlers.remove("MVIEW");
        responseHandlers.remove("MVIEWACTIVE");
        responseHandlers.remove("MVIEWSRC");
    }

    @Override
    public void queryMultiView() {
    }

    @Override
    public void setMultiViewActive(int active) {
    }

    @Override
    public void setMultiView(int layout) {
    }

    @Override
    public boolean isMultiView() {
        return false;
    }

    @Override
    public void queryMultiViewActive() {
    }

    @Override
    public void queryMultiViewSource() {
    }

}
