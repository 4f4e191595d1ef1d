// Stand-in for the platform's comment up-vote service; not this product's code.
package com.zalmevel.basecommon.comment.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the votes in memory: tenant, comment and up/down -> the voters' ids. */
@Component
public class UpvoteService {

    private final Map<String, List<Long>> votes = new ConcurrentHashMap<>();

    private static String key(Long componentId, boolean up, String tenantKey) {
        return tenantKey + "|" + componentId + "|" + up;
    }

    /** Records the employee's vote on the comment. */
    public void vote(Long employeeId, Long componentId, boolean up, String tenantKey) {
        List<Long> voters = votes.computeIfAbsent(key(componentId, up, tenantKey), k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        if (!voters.contains(employeeId)) {
            voters.add(employeeId);
        }
    }

    /** Whether the employee voted (up or down) on the comment. */
    public Boolean voted(Long employeeId, Long componentId, boolean up, String tenantKey) {
        return votes.getOrDefault(key(componentId, up, tenantKey), new ArrayList<>()).contains(employeeId);
    }

    /** How many up (or down) votes the comment has. */
    public int getVotesCount4ComponentId(Long componentId, boolean up, String tenantKey) {
        return votes.getOrDefault(key(componentId, up, tenantKey), new ArrayList<>()).size();
    }

    /** The employees who voted up (or down) on the comment. */
    public List<com.zalmevel.teams.domain.user.SimpleEmployee> getVoters4ComponentId(Long componentId, boolean up, String tenantKey) {
        List<com.zalmevel.teams.domain.user.SimpleEmployee> voters = new ArrayList<>();
        for (Long employeeId : votes.getOrDefault(key(componentId, up, tenantKey), new ArrayList<>())) {
            voters.add(new com.zalmevel.teams.domain.user.SimpleEmployee(employeeId));
        }
        return voters;
    }
}
