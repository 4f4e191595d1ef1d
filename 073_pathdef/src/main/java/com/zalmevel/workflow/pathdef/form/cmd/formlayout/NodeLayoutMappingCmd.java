/*
 * Builds a map from layout id to the nodes that use it, for one workflow and terminal, out of
 * relation rows loaded by the DAO. Rows whose node relation is flagged deleted are dropped. Layout
 * ids of zero or below are folded into the shared -1 key. Each entry accumulates a "nodeIds" list
 * and "quoteNodeNames" joined with "；". A missing or non-positive workflow id, or no rows, gives
 * an empty mutable map.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 布局节点映射关系
 */
public class NodeLayoutMappingCmd extends AbstractCommonCommand<Map<Long, Map<String,Object>>>{

    private WfNodeLayoutDto params;
    @Autowired
    private WfpNodeLayoutRelateDao wfpNodeLayoutRelateDao;

    public NodeLayoutMappingCmd(WfNodeLayoutDto params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, Map<String, Object>> execute(CommandContext commandContext) {
        // 映射关系
        Map<Long, Map<String, Object>> res = new HashMap<>();
        Long workflowId = params.getWorkflowId();
        // Returns the empty HashMap rather than null, so the result can still be added to.
        if (workflowId == null || workflowId <= 0) {
            return res;
        }
        List<WfpFormLayoutEntity> formLayoutList = wfpNodeLayoutRelateDao.getNodeLayoutMapping(workflowId, params.getTerminal(), user.getLanguageId(), user.getTenantKey());
        if (formLayoutList != null && formLayoutList.size() > 0) {
            //过滤掉节点关系被删除的
            formLayoutList = formLayoutList.stream().filter(i -> !i.isNodeRelateDelType()).collect(Collectors.toList());
            for (WfpFormLayoutEntity formLayout : formLayoutList) {
                // Every zero or negative layout id is collapsed onto -1, so all such rows share
                // one entry.
                if (formLayout.getId() <= 0) {
                    formLayout.setId(-1L);
                }
                if (res.containsKey(formLayout.getId())) {
                    Map<String, Object> item = res.get(formLayout.getId());
                    // Example: rows (layout 5, node 1 "A") and (layout 5, node 2 "B") give {5:
                    // nodeIds [1, 2], quoteNodeNames "A；B"}.
                    item.put("quoteNodeNames", (String)item.get("quoteNodeNames") + "；" + formLayout.getNodeName());
                    ((List<Long>)item.get("nodeIds")).add(formLayout.getNodeId());
                    // Puts back the same map object that was already updated in place.
                    res.put(formLayout.getId(), item);
                } else {
                    // First row for a layout id starts its entry with a one-element node list and
                    // that node's name.
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("quoteNodeNames", formLayout.getNodeName());
                    ArrayList<Long> nodeIds = new ArrayList<>();
                    nodeIds.add(formLayout.getNodeId());
                    item.put("nodeIds", nodeIds);
                    res.put(formLayout.getId(), item);
                }
            }
        }
        return res;
    }
}
