// Stand-in for the platform's RemoteRelevanceService; not this product's code.
package com.zalmevel.teams.domain.relevance;

import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/** Keeps the relevances added to it. */
@Service
public class RemoteRelevanceServiceStandIn implements RemoteRelevanceService {

    private final List<SimpleRelevance> relevances = new CopyOnWriteArrayList<>();

    public void addRelevance(SimpleRelevance relevance) {
        relevances.add(relevance);
    }

    @Override
    public List<SimpleRelevance> queryByTarget(List<Long> targetIds, String targetModule) {
        return relevances.stream()
                .filter(r -> targetIds != null && targetIds.contains(r.getTargetId()))
                .filter(r -> Objects.equals(targetModule, r.getTargetModule()))
                .collect(Collectors.toList());
    }

    @Override
    public List<SimpleRelevance> findByEntity(long objectId, String module) {
        return relevances.stream()
                .filter(r -> r.getObjectId() != null && r.getObjectId() == objectId)
                .collect(Collectors.toList());
    }

    @Override
    public void addRelevance(String tenantKey, long objectId, String objectModule, long targetId, String targetModule, String name) {
        SimpleRelevance relevance = new SimpleRelevance();
        relevance.setObjectId(objectId);
        relevance.setTargetId(targetId);
        relevance.setTargetModule(targetModule);
        relevance.setPrimaryName(name);
        relevance.setCreateTime(java.time.LocalDateTime.now());
        relevances.add(relevance);
    }
}
