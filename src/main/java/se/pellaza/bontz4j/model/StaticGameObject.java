package se.pellaza.bontz4j.model;

/**
 * A game object which don't move.
 *
 */
public class StaticGameObject extends GameObject {
}
