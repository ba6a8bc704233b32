/*
 * Maps the nine compass directions, plus "none", to small int codes and to lowercase names.
 * Instances wrap one validated code, and the shared constants are what getFromString hands out.
 * The int codes drive the name lookup in getOrientationString. Incoming text is matched against
 * the same names by reference after interning.
 */
package se.pellaza.bontz4j.model;

/**
 * An orientation using compass directions, north pointing upwards.
 * 
 */
public class Orientation {
    /**
     * Codes run contiguously from 0 to 8, and setOrientation accepts exactly the span between
     * NONE_INT and NORTH_WEST_INT, so a new direction must stay inside or widen those bounds.
     */
    private static final int NONE_INT = 0;
    private static final int NORTH_INT = 1;
    private static final int NORTH_EAST_INT = 2;
    private static final int EAST_INT = 3;
    private static final int SOUTH_EAST_INT = 4;
    private static final int SOUTH_INT = 5;
    private static final int SOUTH_WEST_INT = 6;
    private static final int WEST_INT = 7;
    private static final int NORTH_WEST_INT = 8;

    /**
     * These literals are interned by the language, which is what lets getFromString compare
     * interned input to them with ==.
     */
    private static final String NONE_STRING = "none";
    private static final String NORTH_STRING = "north";
    private static final String NORTH_EAST_STRING = "northeast";
    private static final String EAST_STRING = "east";
    private static final String SOUTH_EAST_STRING = "southeast";
    private static final String SOUTH_STRING = "south";
    private static final String SOUTH_WEST_STRING = "southwest";
    private static final String WEST_STRING = "west";
    private static final String NORTH_WEST_STRING = "northwest";

    /**
     * Shared instances; the constructor is public, so equal orientations are not guaranteed to be
     * the same object.
     */
    public static final Orientation NONE = new Orientation(NONE_INT);
    public static final Orientation NORTH = new Orientation(NORTH_INT);
    public static final Orientation NORTH_EAST = new Orientation(NORTH_EAST_INT);
    public static final Orientation EAST = new Orientation(EAST_INT);
    public static final Orientation SOUTH_EAST = new Orientation(SOUTH_EAST_INT);
    public static final Orientation SOUTH = new Orientation(SOUTH_INT);
    public static final Orientation SOUTH_WEST = new Orientation(SOUTH_WEST_INT);
    public static final Orientation WEST = new Orientation(WEST_INT);
    public static final Orientation NORTH_WEST = new Orientation(NORTH_WEST_INT);

    private int m_orientation;

    /**
     * Goes through setOrientation, so an out-of-range code throws during construction.
     */
    public Orientation(int a_orientation) {
        setOrientation(a_orientation);
    }

    public int getOrientation() {
        return m_orientation;
    }

    /**
     * Returns the String representation of the nature of this orientation
     * @return the name of the direction.
     */
    public String getOrientationString() {
        return getOrientationString(m_orientation);
    }

    private String getOrientationString(int a_orientation) {
        switch (a_orientation) {
        // Since setOrientation rejects codes outside 0..8, this default only matters if the range
        // check and the switch drift apart.
        default:
        case NONE_INT:
            return NONE_STRING;
        case NORTH_INT:
            return NORTH_STRING;
        case NORTH_EAST_INT:
            return NORTH_EAST_STRING;
        case EAST_INT:
            return EAST_STRING;
        case SOUTH_EAST_INT:
            return SOUTH_EAST_STRING;
        case SOUTH_INT:
            return SOUTH_STRING;
        case SOUTH_WEST_INT:
            return SOUTH_WEST_STRING;
        case WEST_INT:
            return WEST_STRING;
        case NORTH_WEST_INT:
            return NORTH_WEST_STRING;
        }
    }

    public void setOrientation(int a_orientation) {
        // Example: 8 is accepted as north-west, while 9 or -1 throws a RuntimeException and leaves
        // the old value unchanged.
        if (a_orientation >= NONE_INT && a_orientation <= NORTH_WEST_INT) {
            m_orientation = a_orientation;
        } else {
            throw new RuntimeException("Orientation set to an illegal direction: " + a_orientation);
        }
    }

    public static Orientation getFromString(String orientationString) {
        // A null name yields NORTH rather than an exception.
        if (orientationString == null) {
            return NORTH;
        }

        // intern() returns the canonical instance, so input "north" becomes the same reference as
        // NORTH_STRING.
        String ref = orientationString.intern();

        if (ref == NORTH_STRING) {
            return NORTH;
        } else if (ref == SOUTH_STRING) {
            return SOUTH;
        } else if (ref == WEST_STRING) {
            return WEST;
        } else if (ref == EAST_STRING) {
            return EAST;
        } else if (ref == NORTH_WEST_STRING) {
            return NORTH_WEST;
        } else if (ref == NORTH_EAST_STRING) {
            return NORTH_EAST;
        } else if (ref == SOUTH_WEST_STRING) {
            return SOUTH_WEST;
        } else if (ref == SOUTH_EAST_STRING) {
            return SOUTH_EAST;
        } else {
            return NORTH;
        }
    }
}
