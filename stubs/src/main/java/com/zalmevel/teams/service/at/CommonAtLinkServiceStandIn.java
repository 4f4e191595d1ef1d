// Stand-in for the platform's CommonAtLinkService; not this product's code.
package com.zalmevel.teams.service.at;

import com.zalmevel.teams.domain.at.AtLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

/** Keeps the at links added per tenant and object. */
@Service
public class CommonAtLinkServiceStandIn implements CommonAtLinkService {

    private final Map<String, List<AtLink>> links = new ConcurrentHashMap<>();

    public void addAtLink(Long objectId, String tenantKey, AtLink link) {
        links.computeIfAbsent(tenantKey + "|" + objectId, k -> new CopyOnWriteArrayList<>()).add(link);
    }

    @Override
    public List<AtLink> getByObjectId(Long objectId, String tenantKey) {
        return new ArrayList<>(links.getOrDefault(tenantKey + "|" + objectId, new ArrayList<>()));
    }
}
