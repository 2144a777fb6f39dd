package unnamed;

/**
 * Makes unique, increasing long ids from the current time in milliseconds (an id taken twice in
 * the same millisecond moves on by one).
 */
public class IdGenerator {
    private static long lastId;

    public synchronized long nextId() {
        synchronized (IdGenerator.class) {
            long id = System.currentTimeMillis();
            if (id <= lastId) {
                id = lastId + 1;
            }
            lastId = id;
            return id;
        }
    }
}
