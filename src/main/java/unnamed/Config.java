package unnamed;

/**
 * Flags earned by the game, such as "pay" once the game is bought; each is a record store of its
 * own name.
 */
public final class Config {

    public static boolean isEnabled(String flag) {
        return "true".equals(Response.loadRecord(flag));
    }
}
