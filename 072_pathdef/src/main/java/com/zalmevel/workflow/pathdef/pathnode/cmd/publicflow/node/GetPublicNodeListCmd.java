/*
 * Builds the paged list of public nodes for the user's tenant, along with its columns, row
 * operations and per-row operation permissions. execute gets its filter from getQueryWrapper and
 * pages the rows through PublicFlowNodeDao. It then makes two batch lookups keyed by the page's
 * node ids: operator groups from the operator-set service, and, through getNotDeleteIds, the ids
 * that undeleted segment-node rows point at. Each entity becomes a map row, and that second lookup
 * decides the row's delete and view-references permissions. The page counters and the total come
 * from the same Page object the DAO query received.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicNodeListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;
    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    /**
     * Keeps the request params and the user. execute reads the keys current, pageSize and
     * searchKey, and the user's tenant key and language id go into every query.
     */
    public GetPublicNodeListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Returns null, so this listing command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable();
        weaTable.setPageUid("table_public_flow_node");
        // Five columns of 20% each make up 100%. The second argument is the key that each row map
        // built below must carry.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(178252L, "节点名称"), "nodeName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(200933L, "节点描述"), "nodeDesc", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57432L, "节点类型"), "nodeTypeName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57433L, "节点属性"), "nodeAttrName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(104697L, "操作者设置"), "operator", "20%"));
        // The operates are added in the order edit, saveCopyAs, delete, ref, log. Each row's
        // permission list in the loop holds five entries built in this same sequence.
        weaTable.getOperates().add(new WeaTableOperate("edit", SystemEnv.getHtmlLabelName(53461L, "编辑"), 1));
        weaTable.getOperates().add(new WeaTableOperate("saveCopyAs", SystemEnv.getHtmlLabelName(53464L, "另存为"), 2));
        weaTable.getOperates().add(new WeaTableOperate("delete", SystemEnv.getHtmlLabelName(53465L, "删除"), 3));
        weaTable.getOperates().add(new WeaTableOperate("ref", SystemEnv.getHtmlLabelName(58947L, "查看引用"), 4));
        weaTable.getOperates().add(new WeaTableOperate("log", SystemEnv.getHtmlLabelName(56163L, "操作日志"), 5));
        // One permission list and one checkbox permission are appended per row inside the loop, so
        // their indexes stay aligned with datas.
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        weaTable.setDisplayData(new ArrayList<>());


        List<Map<String, Object>> datas = new ArrayList<>();
        // The paging values pass 1 and 10 as the defaults to getIntValue. The same current and
        // pageSize are echoed back on the table at the end.
        int current = Util.getIntValue(DataTransUtil.null2String(this.params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(this.params.get("pageSize")), 10);
        Page<WfpNodeBaseEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = getQueryWrapper();
        // The Page object is handed to the query, and page.getTotal() later reads the total from
        // this same object. The language id and tenant key are passed along with the wrapper.
        List<WfpNodeBaseEntity> entityList = publicFlowNodeDao.selectNodesWithMulti(page, queryWrapper, this.user.getLanguageId(), this.user.getTenantKey());
        List<Long> nodeIds = entityList.stream().map(item -> item.getId()).collect(Collectors.toList());
        // The result is keyed by node id. A node missing from the map gets an empty operator list
        // through getOrDefault below.
        Map<Long, List<OperatorGroupEntity>> operatorGroup = getOperatorSetService(this.user).getOperatorGroupByNodeId(nodeIds, -99999999L); //设置操作者获取的是节点分组
        // When the page is empty, this returns an empty list without running a query.
        List<Long> notDeleteIds = getNotDeleteIds(entityList);
        for (WfpNodeBaseEntity entity : entityList) {
            Map<String, Object> item = new HashMap<>();

            // Every row carries the same fixed workflowId, which is the value passed to the
            // operator-group lookup above.
            item.put("workflowId", "-99999999");
            item.put("id", entity.getId() + "");
            item.put("nodeName", entity.getNodeName());
            item.put("nodeDesc", DataTransUtil.null2String(entity.getNodeDesc()));
            String nodeTypeName = "";
            WfpNodeAttr nodeAttr = entity.getNodeAttr();
            WfpNodeType nodeType = entity.getNodeType();
            // A fork-end or fork-start attribute overrides the type label. Otherwise the label
            // comes from nodeType, which must be non-null at this point.
            if (nodeAttr == WfpNodeAttr.FORK_END) {
                nodeTypeName = SystemEnv.getHtmlLabelName(57430L, "合流点");
            } else if (nodeAttr == WfpNodeAttr.FORK_START) {
                nodeTypeName = SystemEnv.getHtmlLabelName(57429L, "分流点");
            } else {
                nodeTypeName = SystemEnv.getHtmlLabelName(nodeType.getLabelId(), nodeType.getLabel());
            }
            item.put("nodeType", nodeType.getType());
            item.put("nodeTypeName", nodeTypeName);
            item.put("nodeAttr", nodeAttr.getCode());
            item.put("nodeAttrName", SystemEnv.getHtmlLabelName(nodeAttr.getLabelId(), nodeAttr.getLabel()));
            List<Map<String, Object>> operatorGroupList = new ArrayList<>();
            // Each group is reduced to a map holding its id as a string and its name, for the
            // operator column.
            List<OperatorGroupEntity> operatorGroupEntityList = operatorGroup.getOrDefault(entity.getId(), new ArrayList<>());
            for (OperatorGroupEntity groupEntity : operatorGroupEntityList) {
                Map<String, Object> operatorGroupMap = new HashMap<>();
                operatorGroupMap.put("id", groupEntity.getId() + "");
                operatorGroupMap.put("name", groupEntity.getGroupName());
                operatorGroupList.add(operatorGroupMap);
            }
            item.put("operator", operatorGroupList);

      //投票节点得到投票设置
      if(nodeType.equals(WfpNodeType.VOTE)){
        wfpNodeUtil.appendVoteSet(entity.getId(), this.user, item);
      }

            datas.add(item);
            // Edit, saveCopyAs and log always get (TRUE, FALSE). Only the delete and ref entries
            // vary, in the branch below.
            List<Permission> list = new ArrayList<>();
            list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
            list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
            // If a node's id is in notDeleteIds, delete gets (FALSE, TRUE) and ref gets (TRUE,
            // FALSE). Any other node gets the opposite pair on each, so the two entries always
            // differ.
            if (notDeleteIds.contains(entity.getId())) {
                list.add(new Permission(Boolean.FALSE, Boolean.TRUE));
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
            } else {
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
                list.add(new Permission(Boolean.FALSE, Boolean.TRUE));
            }
            list.add(new Permission(Boolean.TRUE, Boolean.FALSE));

            allOperatesPermission.add(list);
            // Every row's checkbox gets (FALSE, FALSE).
            checkBoxPermission.add(new Permission(Boolean.FALSE, Boolean.FALSE));
        }
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        // The total comes from the queried Page rather than datas.size(), so it counts matches
        // across all pages.
        weaTable.setTotal(page.getTotal());
        weaTable.setData(datas);
        return weaTable;
    }

    /**
     * Returns the ids that undeleted segment-node rows of the same tenant hold in public_nodeid,
     * limited to ids on this page. execute uses membership in this list to choose the delete and
     * ref permissions.
     */
    private List<Long> getNotDeleteIds(List<WfpNodeBaseEntity> entityList) {
        List<Long> notDeleteIds = new ArrayList<>();
        // An empty page returns an empty list here, so wrapperIn never receives an empty id list.
        if (entityList.size() == 0) {
            return notDeleteIds;
        }
        List<Long> nodeIds = entityList.stream().map(item -> item.getId()).collect(Collectors.toList());
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        WorkflowPageUtil.wrapperIn(queryWrapper, "public_nodeid", nodeIds);
        return publicFlowNodeDao.selectPublicIdByCondition(queryWrapper);
    }

    /**
     * Selects undeleted public nodes of the user's tenant, optionally matching searchKey, with the
     * oldest first by create_time. The a. and b. prefixes must match the table aliases in the
     * DAO's SQL.
     */
    private QueryWrapper<WfpNodeBaseEntity> getQueryWrapper() {
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.PUBLIC_NODE.getId());
        // searchKey is trimmed, and a blank or missing value adds no name condition.
        String name = DataTransUtil.null2String(this.params.get("searchKey")).trim();
        if (!name.isEmpty()) {
            // The OR is nested inside and(...) so it renders as AND (a.nodename LIKE ? OR
            // b.fieldvalue LIKE ?). Without the nesting, the OR would sit beside the tenant and
            // delete_type conditions instead of under them.
            queryWrapper.and(wrapper -> {
                wrapper.like("a.nodename", name)
                        .or()
                        .like("b.fieldvalue", name);
            });
        }
        queryWrapper.orderByAsc("a.create_time");
        return queryWrapper;
    }

    /**
     * Gets the operator-set service through ServiceUtil for the given user instead of by
     * injection. execute passes this.user.
     */
    public OperatorSetService getOperatorSetService(WeaUser user) {
        return (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
    }

}
