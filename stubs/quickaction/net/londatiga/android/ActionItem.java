package net.londatiga.android;

/**
 * Stands in for the QuickAction popup library (served by no registry): one entry of a popup, an id
 * handed back to the click listener and the title shown.
 */
public class ActionItem {
    final int actionId;
    /**
     * Only an id and a title are kept; the library's ActionItem also carries an icon.
     */
    final String title;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }
}
