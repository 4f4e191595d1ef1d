/*
 * Lists the email-approval node settings of one workflow. execute loads the config rows for
 * workflowId and the user's tenant and skips rows marked as default. It looks up the names of the
 * remaining node ids in one batch through getNodeNames. It returns a map whose "datas" key holds
 * one EmailApproveNodeSetEntity per remaining row, carrying the node id, node name and content
 * type. The user set in the constructor supplies both the tenant key and the context for the name
 * lookup.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.engine.pathset.entity.emailapprove.EmailApproveNodeSetEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取邮件审批节点列表数据
 */
public class GetEmailApproveNodeSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    @Autowired
    private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    long workflowId = 0;

    public GetEmailApproveNodeSetCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> datas = new HashMap<>();
        // Default rows appear in this result but are removed both when the ids are collected and
        // in the loop below.
        List<WfpEmailApproveEntity> list = wfpEmailApproveCongfigDao.getEmailApproveConfig(workflowId, user.getTenantKey());
        // The filter here must match the skip test in the loop, so that names are fetched only for
        // nodes that end up in the output.
        List<Object> nodeids = list.stream().filter(item -> !BoolTransUtil.toBool(item.getIsdefault())).map(item -> item.getNodeId()).collect(Collectors.toList());
        Map<Long, String> nodeNameMap = getNodeNames(nodeids);

        List<EmailApproveNodeSetEntity> nodesetList = new ArrayList<>();

        for (WfpEmailApproveEntity entity : list) {
            if (BoolTransUtil.toBool(entity.getIsdefault()))
                continue;
            EmailApproveNodeSetEntity nodeSetEntity = new EmailApproveNodeSetEntity();
            nodeSetEntity.setId(entity.getNodeId());
            // A node whose name was not found still gets a row, and its missing name goes through
            // DataTransUtil.null2String.
            nodeSetEntity.setNodename(DataTransUtil.null2String(nodeNameMap.get(entity.getNodeId())));
            nodeSetEntity.setContentType(entity.getContentType());
            nodesetList.add(nodeSetEntity);
        }
        // The list is wrapped under "datas" rather than returned on its own; an empty config gives
        // an empty list.
        datas.put("datas", nodesetList);
        return datas;
    }

    private Map<Long, String> getNodeNames(List<Object> nodeids) {
        Map<Long, String> nodeMap = new HashMap<>();
        // An empty id list skips the lookup call and returns an empty map.
        if (nodeids.size() > 0) {
            List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(nodeids, user);
            // A null result from the lookup is treated the same as finding no names.
            if (nodeBaseEntityList != null) {
                for (WfpNodeBaseEntity entity : nodeBaseEntityList) {
                    // If the lookup returns the same id twice, the name seen last is kept.
                    nodeMap.put(entity.getId(), entity.getNodeName());
                }
            }
        }
        return nodeMap;
    }

    public long getWorkflowId() {
        return workflowId;
    }
}
