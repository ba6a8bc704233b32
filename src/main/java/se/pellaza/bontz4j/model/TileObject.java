package se.pellaza.bontz4j.model;

/**
 * A tile is always at the bottom layer, z=-1
 *
 */
public class TileObject extends StaticGameObject {
    public void setPosition(Position position) {
        // Any z of 0 or more is forced to -1, changing the caller's Position object. Negative z
        // values are kept, so tiles sort before objects with z of 0 or more.
        if (position.getZ() >= 0)
            position.setZ(-1);

        super.setPosition(position);
    }
}
