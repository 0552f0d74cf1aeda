/**
 * Plain holder for three related strings, with public fields and no behavior.
 */
public final class StringTriple {
    public String first, second, third;
}
