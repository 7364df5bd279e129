package unnamed;

/**
 * The answer to a MessageCanvas prompt, and the lock that the asking thread waits on.
 */
public final class GameCore {

    public static final int cancelChoice = 1;

    boolean ready = false;

    int choice = 0;

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void setChoice(int choice) {
        this.choice = choice;
    }

    /**
     * Wakes the thread waiting for the answer; the caller holds this object's lock.
     */
    public final void proceed() {
        notifyAll();
    }
}
