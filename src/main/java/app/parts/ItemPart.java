package app.parts;

/**
 * One part of an ItemBinding. Nothing reads its members; ItemBinding keeps the array as an Object.
 */
public class ItemPart {
}
