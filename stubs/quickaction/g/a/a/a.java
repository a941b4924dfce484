package g.a.a;

/**
 * Stands in for the quick-action popup library (obfuscated as g.a.a, served by no registry): one
 * entry of a popup, an id handed back to the click listener and the title shown.
 */
public class a {
    final int id;
    final String title;

    public a(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
