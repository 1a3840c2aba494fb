package display;

/**
 * Plain constants with no values; only names and order are defined.
 */
public enum Speed {

    /**
     * Normal speed
     */
    NORMAL,

    FAST,

    SLOW
}
