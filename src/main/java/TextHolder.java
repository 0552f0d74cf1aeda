/**
 * Mutable holder for a single public string field, with no behavior.
 */
public final class TextHolder {
    public String text;
}
