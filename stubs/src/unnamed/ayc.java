package unnamed;

/**
 * Stand-in for the ads SDK's reward item (its obfuscated name).
 */
public class ayc {
}
