package unnamed;

/**
 * Stand-in for PrettyDialog's button listener (its obfuscated name).
 */
public interface edl {

    void a();
}
