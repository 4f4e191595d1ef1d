/*
 * Lists, a page at a time, where one public node is referenced. It selects undeleted segment-node
 * rows (alias a) whose public_nodeid equals the requested id, joined to undeleted alias-b rows
 * that carry segment names, all in the user's tenant. The rows can optionally be filtered by
 * segment name. Each row becomes a name with a version suffix, a location label chosen from
 * segment_type, and the node, workflow and segment ids. The table defines no operations, and every
 * checkbox gets the same permission.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicNodeRefCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    /**
     * Read once from the "id" param in the constructor, and used as the public_nodeid filter in
     * execute.
     */
    private long publicNodeId;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * params must be non-null, because it is read for "id" before anything else is set.
     */
    public GetPublicNodeRefCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.publicNodeId = DataTransUtil.getLongValue((params.get("id")));
        this.user = user;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable();
        weaTable.setPageUid("table_public_node_ref");
        // Two columns of 50% each. Their keys, name and location, are set on every row map below.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56186L, "名称"), "name", "50%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58938L, "引用位置"), "location", "50%"));

        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        weaTable.setDisplayData(new ArrayList<>());


        List<Map<String, Object>> datas = new ArrayList<>();
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("pageSize")), 10);
        Page<Map<String, Object>> page = new Page<>(current, pageSize);
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // Both a and b are filtered on delete_type and tenant. A reference is listed only when
        // both sides are undeleted and belong to the user's tenant.
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("b.delete_type", 0);
        queryWrapper.eq("b.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        queryWrapper.eq("a.public_nodeid", this.publicNodeId);
        String searchKey = DataTransUtil.null2String(this.params.get("searchKey")).trim();
        if (!searchKey.isEmpty()) {
            // The search matches b.segment_name only.
            queryWrapper.like("b.segment_name", searchKey);
        }
        // Rows sharing version_create_id come out adjacent, ordered by version_num within each
        // group.
        queryWrapper.orderByAsc("b.version_create_id,b.version_num");

        // Rows come back as raw column maps, so the keys read below are column names.
        List<Map<String, Object>> entityList = publicFlowNodeDao.selectNodeRef(page, queryWrapper);
        for (Map<String, Object> entity : entityList) {
            Map<String, Object> item = new HashMap<>();
            String name = DataTransUtil.null2String(entity.get("segment_name"));
            int versionNum = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("version_num")));
            // A version number of 0 or less is shown as 1. For example, segment "A" with
            // version_num 0 becomes "A(V1)", and with 3 it becomes "A(V3)".
            versionNum = versionNum > 0 ? versionNum : 1;
            item.put("name", name + "(V" + versionNum + ")");
            item.put("location", getLocation(entity));
            item.put("nodeId", DataTransUtil.null2String(entity.get("id")));
            item.put("workflowId", DataTransUtil.null2String(entity.get("workflowid")));
            item.put("segmentId", DataTransUtil.null2String(entity.get("public_segmentid")));

            datas.add(item);
            // No operates are defined for this table, so each row gets an empty list, which keeps
            // the permission list index-aligned with datas.
            allOperatesPermission.add(new ArrayList<>());
            checkBoxPermission.add(new Permission(Boolean.FALSE, Boolean.FALSE));
        }
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(page.getTotal());
        weaTable.setData(datas);
        return weaTable;
    }

    /**
     * Maps segment_type to a label: SEGMENT and AUTH_RESP each get one, and any other value yields
     * an empty string.
     */
    private String getLocation(Map<String, Object> entity) {
        String location = "";
        SegmentTypeEnum segmentType = SegmentTypeEnum.getType(DataTransUtil.getIntValue(
                DataTransUtil.null2String(entity.get("segment_type"))));
        if (segmentType == SegmentTypeEnum.SEGMENT) {
            location = SystemEnv.getHtmlLabelName(193847L, "流转片段");
        } else if (segmentType == SegmentTypeEnum.AUTH_RESP) {
            location = SystemEnv.getHtmlLabelName(175356L, "权责表");
        }
        return location;
    }
}
