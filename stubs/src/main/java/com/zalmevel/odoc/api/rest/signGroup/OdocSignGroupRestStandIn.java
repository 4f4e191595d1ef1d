// Stand-in for the official-document service's sign-group API; not this product's code.
package com.zalmevel.odoc.api.rest.signGroup;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

/** Keeps which official-document flows use which sign-group template, in memory (none unless set). */
@Service
public class OdocSignGroupRestStandIn implements OdocSignGroupRest {

    private final Map<Long, List<Long>> mouldWorkflowIds = new ConcurrentHashMap<>();

    public void addUse(long mouldId, long workflowId) {
        mouldWorkflowIds.computeIfAbsent(mouldId, k -> new CopyOnWriteArrayList<>()).add(workflowId);
    }

    @Override
    public Map<Long, List<Long>> getSignGroupWfIdsByMouldIds(List<Long> mouldIds, SimpleEmployee employee) {
        Map<Long, List<Long>> result = new HashMap<>();
        for (Long id : mouldIds) {
            List<Long> wfIds = mouldWorkflowIds.get(id);
            if (wfIds != null) {
                result.put(id, new ArrayList<>(wfIds));
            }
        }
        return result;
    }

    @Override
    public List<Long> getSignGroupIds(Map<String, String> params, SimpleEmployee employee) {
        List<Long> wanted = new ArrayList<>();
        String text = params == null ? null : params.get("workflowId");
        if (text != null) {
            for (String part : text.split(",")) {
                try {
                    wanted.add(Long.parseLong(part.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        }
        List<Long> result = new ArrayList<>();
        mouldWorkflowIds.forEach((mouldId, wfIds) -> {
            if (wfIds.stream().anyMatch(wanted::contains)) {
                result.add(mouldId);
            }
        });
        return result;
    }
}
