// Stand-in for the platform's personal remind RPC; not this product's code.
package com.zalmevel.teams.domain.flow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/** Keeps, per remind kind, the users who switched that remind off (or on). */
@Component
public class RemotePersonalRemindService {

    private final Map<String, List<Long>> settings = new ConcurrentHashMap<>();

    public void setPersonalRemind(String remindKind, boolean open, Long userId) {
        settings.computeIfAbsent(remindKind + "|" + open, k -> new CopyOnWriteArrayList<>()).add(userId);
        settings.computeIfAbsent(remindKind + "|" + !open, k -> new CopyOnWriteArrayList<>()).remove(userId);
    }

    /** The users whose remind of this kind is open (true) or closed (false). */
    public List<Long> queryFlowPersonalRemind(String remindKind, boolean open) {
        return new ArrayList<>(settings.getOrDefault(remindKind + "|" + open, new ArrayList<>()));
    }
}
