package se.pellaza.bontz4j.model;

/**
 * A game character.
 *
 */
public class CharacterGameObject extends MovingGameObject {
}
