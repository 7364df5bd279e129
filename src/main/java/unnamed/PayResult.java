package unnamed;

/**
 * What a charge came to. 0, which none of these is, means that no charge was needed.
 */
public interface PayResult {

    byte success = 1;

    byte failed = 2;

    byte cancelled = 3;

    byte underReview = 4;
}
