/*
 * Holds the codes 0 to 6, one for each route source, with no code for the hide entry.
 */
package app.mapview;

/**
 * The type code of each route source, sent as &type= when a track is shared.
 */
public final class RouteTypes {
    public static final Integer[] typeCodes = {0, 1, 2, 3, 4, 5, 6};
}
