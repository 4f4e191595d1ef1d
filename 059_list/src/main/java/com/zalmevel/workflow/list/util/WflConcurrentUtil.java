/*
 * Caps how many callers may run a named kind of work at once, using one semaphore per enum name
 * created in the constructor; the export monitor gets 10 permits. Callers run the work only when
 * tryAcquire returns true, and then call release once.
 */
package com.zalmevel.workflow.list.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class WflConcurrentUtil {

    public enum WflConcurrentEnum  {
        SEMAPHORE_EXPORT_MONITOR
    }

    /**
     * Filled only in the constructor and only read afterwards.
     */
    private final Map<String, Semaphore> semaphoreControlMap;

    public WflConcurrentUtil() {
        semaphoreControlMap = new HashMap<>();
        semaphoreControlMap.put(WflConcurrentEnum.SEMAPHORE_EXPORT_MONITOR.toString(), new Semaphore(10));
    }

    /**
     * Null, non-SEMAPHORE or unmapped names return true without taking a permit; otherwise it
     * returns false at once when no permit is free.
     */
    public boolean tryAcquire(WflConcurrentEnum wflConcurrentEnum) {
        if (Objects.isNull(wflConcurrentEnum)) {
            return Boolean.TRUE;
        }
        if (StringUtils.startsWith(wflConcurrentEnum.toString(), "SEMAPHORE")) {
            Semaphore semaphore = semaphoreControlMap.get(wflConcurrentEnum.toString());
            if (Objects.isNull(semaphore)) {
                return true;
            }
            return semaphore.tryAcquire();
        }
        return true;
    }

    /**
     * Each call adds a permit, so call it only after a successful tryAcquire.
     */
    public void release(WflConcurrentEnum wflConcurrentEnum) {
        if (Objects.isNull(wflConcurrentEnum)) {
            return;
        }
        if (StringUtils.startsWith(wflConcurrentEnum.toString(), "SEMAPHORE")) {
            Semaphore semaphore = semaphoreControlMap.get(wflConcurrentEnum.toString());
            if (Objects.isNull(semaphore)) {
                return;
            }
            semaphore.release();
        }
    }

}
