package dk.torrolor.remote.viewmodel;

/**
 * State that controls animation visibility of element.
 */
public enum VisibilityState {
    OFF,
    /**
     * Intermediate state between OFF and ON, held while the element animates in.
     */
    ANIMATE_IN,
    ON
}
