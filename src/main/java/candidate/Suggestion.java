package candidate;

/**
 * A word offered over the keyboard for the text being typed.
 */
public class Suggestion {
}
