/*
 * Builds a table preview of the non-deleted workflow-level links (exits) of one workflow for the
 * current tenant. execute defines six columns, loads the links through getLinkList and fetches the
 * multi-language names of all of them in one command call. It then turns each link into a row of
 * source node, target node, name, reject flag, default flag and condition text. Node names come
 * from WfpNodeUtil for each link and condition text from ConditionSetUtil; rows keep the order of
 * getLinkList.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultiLangByTargetIdsAndTablefieldCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程所有出口的列表预览 command
 *
 */

public class GetLinkListPreviewCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    private final static Logger logger = LoggerFactory.getLogger(GetLinkListPreviewCmd.class);

    private long workflowId;

    @Autowired
    private NodeLinkDao nodeLinkDao;

    @Autowired
    private ConditionSetUtil conditionSetUtil;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    public GetLinkListPreviewCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {

        WeaTable<Map<String, Object>> weaTable = new WeaTable<Map<String,Object>>();
        weaTable.setPageUid("table_node_list_preview");
        // Each column's second argument is the map key the rows below must use; the widths add up
        // to 100%.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230925L, "源节点"), "srcNodeName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230874L, "目标节点"), "destNodeName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230875L, "出口名称"), "linkName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58061L, "退回出口"), "isReject", "5%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230876L, "默认出口"), "isDefault", "5%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230877L, "出口条件"), "condition", "30%"));
        wfpNodeUtil.setNewLine(weaTable);

        List<WfpNodeLinkEntity> linkList = this.getLinkList();
        List<Map<String, Object>> datas = new ArrayList<>();

        // 出口id列表
        List<Long> linkIds = linkList.stream().map(WfpNodeLinkEntity::getId).collect(Collectors.toList());

        // 获取出口名称对应的多语言内容
        Map<Long, WfpMultiLangSetEntity> linkNameMultiLangMap = CommandExecutorUtil.execute(new GetMultiLangByTargetIdsAndTablefieldCmd(
                linkIds,
                WfpMultiLangTableFieldConfEnum.wfp_link_linkname,
                user
        ));

        for (WfpNodeLinkEntity entity : linkList) {
            Map<String, Object> item = new HashMap<>();
            WfpNodeBaseEntity srcNode = WfpNodeUtil.getNodeBaseInfo(entity.getSrcNodeId(),user);
            // If no node info is found, the raw node id is shown instead, e.g. "1024".
            String srcNodeName = srcNode == null ? entity.getSrcNodeId()+"" : srcNode.getNodeName();
            item.put("srcNodeName", srcNodeName);

            WfpNodeBaseEntity destNode = WfpNodeUtil.getNodeBaseInfo(entity.getDestNodeId(), user);
            String destNodeName = destNode == null ? entity.getDestNodeId()+"" : destNode.getNodeName();
            item.put("destNodeName", destNodeName);
            String linkName = entity.getLinkName();
            // 处理多语言内容
            if(linkNameMultiLangMap.containsKey(entity.getId())){
                WfpMultiLangSetEntity linkNameMultialng = linkNameMultiLangMap.get(entity.getId());
                if(!StringUtils.isEmpty(linkNameMultialng.getFieldvalue())){
                    linkName = linkNameMultialng.getFieldvalue();
                }
            }
            // Only an empty string falls back to the default label; a null name goes into the row
            // as null.
            if ("".equals(linkName)) {
                linkName = SystemEnv.getHtmlLabelName(110L, "出口");
            }
            item.put("linkName", linkName);
            // The int flags are turned into display strings by BoolTransUtil.
            item.put("isReject", BoolTransUtil.intToString(entity.getIsReject()));
            item.put("isDefault", BoolTransUtil.intToString(entity.getIsDefault()));
            // A condition key of zero or less skips the lookup and shows an empty condition.
            String conditionName = entity.getConditionKey() > 0 ?  conditionSetUtil.getConditionCn(entity.getConditionKey(), user) : "";
            item.put("condition", conditionName);
            datas.add(item);
        }

        weaTable.setData(datas);
        return weaTable;
    }

    /**
     * Selects links of the user's tenant with delete_type 0, the workflow-link public attribute
     * and this workflow, sorted by orderid and then id, so links with equal order numbers still
     * come out in a fixed order.
     */
    private List<WfpNodeLinkEntity> getLinkList() {
        QueryWrapper<WfpNodeLinkEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
        queryWrapper.eq("workflowid", workflowId);
        queryWrapper.orderByAsc("orderid,id");
        return nodeLinkDao.selectByCondition(null, queryWrapper);
    }
}
