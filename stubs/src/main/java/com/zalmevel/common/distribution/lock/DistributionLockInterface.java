// Stand-in for the platform's distributed lock; not this product's code.
package com.zalmevel.common.distribution.lock;

/**
 * A named lock shared by all threads of the program. The thread that holds a key may take it again
 * (each take needs its own unLock); another thread has to wait until it is released.
 */
public interface DistributionLockInterface {

    /** Takes the lock of the key, waiting a while for it (true once held); throws when it could not be had. */
    boolean tryLock(String key);

    /** Takes the lock of the key when it is free (or held by this thread); false otherwise. */
    boolean isSuccessTryLock(String key);

    /** As {@link #isSuccessTryLock(String)}; the lock ends by itself after expireSeconds unless released before. */
    boolean isSuccessTryLock(String key, int expireSeconds);

    /** Takes the lock of the key, which ends by itself after expireSeconds unless released before; throws when it is held. */
    default void tryLock(String key, int expireSeconds) {
        if (!isSuccessTryLock(key, expireSeconds)) {
            throw new IllegalStateException("Lock is held: " + key);
        }
    }

    /** Releases one take of the key by this thread; a key this thread does not hold is left as it is. */
    void unLock(String key);

    /**
     * Takes the lock of the key, waiting up to waitTime for it; the lock ends by itself after leaseTime
     * unless released before. False when it could not be had in time.
     */
    boolean isSuccessTryLock(String key, int waitTime, int leaseTime, java.util.concurrent.TimeUnit unit);
}
