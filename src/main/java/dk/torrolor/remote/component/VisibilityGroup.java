/*
 * Tracks a set of views found under one root so their visibility can be read and set together.
 * Views join only through findView. The LinkedHashSet holds each view once, in the order first
 * found. getMinVisibility reports the lowest visibility constant among them, and setAllVisibility
 * applies one value to every member.
 */
package dk.torrolor.remote.component;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class VisibilityGroup {
    private final ViewGroup root;
    private final Set<View> views = new LinkedHashSet<>();

    public VisibilityGroup(ViewGroup viewGroup) {
        this.root = viewGroup;
    }

    /**
     * Unchecked cast to the caller's type; an id not found returns null and is not added.
     */
    public final <T extends View> T findView(int id) {
        T t = (T) this.root.findViewById(id);
        if (t != null) {
            this.views.add(t);
        }
        return t;
    }

    /**
     * The lowest constant wins. VISIBLE is 0, INVISIBLE 4 and GONE 8, so one visible member makes
     * the whole group report VISIBLE. An empty group also reports 0.
     */
    public final int getMinVisibility() {
        Iterator it = this.views.iterator();
        Object minView;
        if (!it.hasNext()) {
            minView = null;
        } else {
            Object next = it.next();
            if (it.hasNext()) {
                int visibility = ((View) next).getVisibility();
                do {
                    Object candidate = it.next();
                    int candidateVisibility = ((View) candidate).getVisibility();
                    if (visibility > candidateVisibility) {
                        next = candidate;
                        visibility = candidateVisibility;
                    }
                } while (it.hasNext());
            }
            minView = next;
        }
        View view = (View) minView;
        return view != null ? view.getVisibility() : 0;
    }

    public final void setAllVisibility(int visibility) {
        Iterator it = this.views.iterator();
        while (it.hasNext()) {
            ((View) it.next()).setVisibility(visibility);
        }
    }
}
