package unnamed;

/**
 * Stand-in for the ads SDK's ad request (its obfuscated name); new aqz.a().a() builds one.
 */
public class aqz {

    public static class a {

        public aqz a() {
            return new aqz();
        }
    }
}
