// Stand-in for the platform's distributed lock (one process, locks kept in memory); not this product's code.
package com.zalmevel.common.distribution.lock;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/** The program's lock bean, under the name the platform gives it. */
@Component("dynamicInjectModelTow")
public class MemoryDistributionLock implements DistributionLockInterface {

    /** How long tryLock waits for a key held by another thread. */
    private static final long WAIT_MS = 10_000L;

    private static final class Hold {
        Thread owner;
        int count;
        long expireAt; // 0: no end of its own
    }

    private final Map<String, Hold> holds = new HashMap<>();

    @Override
    public boolean tryLock(String key) {
        long end = System.currentTimeMillis() + WAIT_MS;
        synchronized (holds) {
            while (!take(key, 0)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("lock busy: " + key);
                }
                try {
                    holds.wait(Math.min(left, 100L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("interrupted while waiting for lock: " + key, e);
                }
            }
        }
        return true;
    }

    @Override
    public boolean isSuccessTryLock(String key) {
        return isSuccessTryLock(key, 0);
    }

    @Override
    public boolean isSuccessTryLock(String key, int expireSeconds) {
        synchronized (holds) {
            return take(key, expireSeconds);
        }
    }

    @Override
    public void unLock(String key) {
        synchronized (holds) {
            Hold hold = holds.get(key);
            if (hold != null && hold.owner == Thread.currentThread() && --hold.count <= 0) {
                holds.remove(key);
                holds.notifyAll();
            }
        }
    }

    private boolean take(String key, int expireSeconds) {
        long now = System.currentTimeMillis();
        Hold hold = holds.get(key);
        if (hold != null && hold.expireAt > 0 && hold.expireAt <= now) {
            holds.remove(key);
            hold = null;
        }
        if (hold == null) {
            hold = new Hold();
            hold.owner = Thread.currentThread();
            holds.put(key, hold);
        } else if (hold.owner != Thread.currentThread()) {
            return false;
        }
        hold.count++;
        if (expireSeconds > 0) {
            hold.expireAt = now + expireSeconds * 1000L;
        }
        return true;
    }

    @Override
    public boolean isSuccessTryLock(String key, int waitTime, int leaseTime, java.util.concurrent.TimeUnit unit) {
        long end = System.currentTimeMillis() + unit.toMillis(waitTime);
        int expireSeconds = leaseTime <= 0 ? 0 : (int) Math.max(1L, (unit.toMillis(leaseTime) + 999L) / 1000L);
        synchronized (holds) {
            while (!take(key, expireSeconds)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    holds.wait(Math.min(left, 100L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }
}
