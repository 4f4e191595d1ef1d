/*
 * Returns one page of the places that cite a layout, each row naming a node and its workflow, and
 * fills in readable node and workflow names for the rows on that page. Ids are collected without
 * duplicates, so each kind of name is fetched in a single batch lookup. The page returned is the
 * one the DAO produced, with its records updated in place.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.entity.LayoutNodeCitationRelate;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class CitationRelationshipsCmd extends AbstractCommonCommand<Page<LayoutNodeCitationRelate>> {

    private Long layoutId;
    private Page<LayoutNodeCitationRelate> page;

    @Autowired
    private WfpNodeLayoutRelateDao wfpNodeLayoutRelateDao;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    public CitationRelationshipsCmd(Long layoutId, Page<LayoutNodeCitationRelate> page, WeaUser user) {
        this.layoutId = layoutId;
        this.page = page;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Page<LayoutNodeCitationRelate> execute(CommandContext commandContext) {
        // Paging and filtering by layout and tenant happen in the DAO; only the current page's
        // records are enriched.
        Page<LayoutNodeCitationRelate> citationRelationships = wfpNodeLayoutRelateDao.getCitationRelationships(page, layoutId, user.getTenantKey());
        List<LayoutNodeCitationRelate> records = citationRelationships.getRecords();
        if (records != null && !records.isEmpty()) {
            // Both maps start empty, so if a lookup returns nothing the rows are still walked and
            // keep the names they already had.
            Map<Long, String> nodeMapping = new HashMap<>(0);
            Map<Long, String> workflowMapping = new HashMap<>(0);
            // Distinct ids keep the lookup to one entry per node, however many rows share that
            // node.
            List<Object> nodeIds = records.stream().map(i -> i.getNodeId()).distinct().collect(Collectors.toList());
            List<WfpNodeBaseEntity> nodeInfoList = wfpComInfoUtil.getWfpNodeBaseComInfoList(nodeIds, user);
            if (nodeInfoList != null && !nodeInfoList.isEmpty()) {
                nodeMapping = nodeInfoList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, WfpNodeBaseEntity::getNodeName));
            }

            List<Object> workflowIds = records.stream().map(i -> i.getWorkflowId()).distinct().collect(Collectors.toList());
            // Workflow names are resolved the same way, independently of the node lookup.
            List<WfpBaseInfoEntity> wfpBaseInfoEntities = wfpComInfoUtil.getWfpBaseComInfoList(workflowIds, user);
            if (wfpBaseInfoEntities != null && !wfpBaseInfoEntities.isEmpty()) {
                workflowMapping = wfpBaseInfoEntities.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, WfpBaseInfoEntity::getWorkflowName));
            }

            for (LayoutNodeCitationRelate record : records) {
                // A row whose id had no match in the lookup is left unchanged rather than given a
                // blank name.
                if (nodeMapping.containsKey(record.getNodeId())) {
                    record.setNodeName(nodeMapping.get(record.getNodeId()));
                }
                if (workflowMapping.containsKey(record.getWorkflowId())) {
                    record.setWorkflowName(workflowMapping.get(record.getWorkflowId()));
                }
            }

        }
        return citationRelationships;
    }

}
