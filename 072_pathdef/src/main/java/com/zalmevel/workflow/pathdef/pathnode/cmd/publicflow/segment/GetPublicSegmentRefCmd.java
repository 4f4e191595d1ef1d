/*
 * Lists, one page at a time, the workflows that reference a single public segment, as a two-column
 * table of workflow name and type. The constructor reads the segment id from the "id" parameter.
 * execute takes the base reference query from WfpPublicFlowUtil, narrows and orders it, and runs
 * it through PublicFlowNodeDao with a MyBatis-Plus Page. Each returned row becomes a display map
 * whose name carries template, version or deleted suffixes, and the page's total is copied into
 * the table only after the query has run.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicSegmentRefCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    private long segmentId;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    public GetPublicSegmentRefCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.segmentId = DataTransUtil.getLongValue(params.get("id"));
        this.user = user;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("table_public_segment_ref");
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572L, "工作流名称"), "workflowName", "50%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778L, "工作流类型"), "typeName", "50%"));

        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        weaTable.setDisplayData(new ArrayList<>());
        List<Map<String, Object>> datas = new ArrayList<>();
        // Paging comes from the request's "current" and "pageSize" values, with page 1 and 10 rows
        // as defaults, and the same values are echoed back on the table.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        Page<Map<String, Object>> page = new Page<>(current, pageSize);
        // The base reference query is built for a one-element list holding only this segment and
        // is scoped by the current user.
        QueryWrapper<Map<String, Object>> queryWrapper = publicFlowUtil.getSegmentsRefQueryWrapper(Arrays.asList(segmentId), user);

        // A non-blank "searchKey" adds a substring match on the workflow name; the key is trimmed
        // first, so a key of only spaces adds no filter.
        String name = DataTransUtil.null2String(this.params.get("searchKey")).trim();
        if(!name.isEmpty()) {
            queryWrapper.like("b.workflowname", name);
        }
        // Ordering by fixed version id and then version id keeps the versions of one workflow next
        // to each other.
        queryWrapper.orderByAsc("b.fixed_version_id,b.versionid");
        // The page object is passed into the select so that the paged query can fill it; its total
        // is read only after this call.
        List<Map<String, Object>> entityList = publicFlowNodeDao.selectSegmentRef(page, queryWrapper);
        for (Map<String, Object> entity : entityList) {
            Map<String, Object> item = new HashMap<>();
            long workflowId = DataTransUtil.getLongValue(entity.get("workflowid"));
            item.put("id", workflowId + "");

            String workflowName = DataTransUtil.null2String(entity.get("workflowname"));
            int status = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("status")));
            // Template workflows get only the template suffix, and the version and deleted
            // suffixes below apply only to non-template rows.
            if (status == WfpBaseStatus.TEMPLATE.getCode()) {
                workflowName += "(" + SystemEnv.getHtmlLabelName(173500L, "模板") + ")";
            } else {
                // The "(vN)" suffix is added only when getAllVersionWfId returns at least one id
                // for this workflow.
                List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, this.user);
                if (allVersionWfId.size() > 0) {
                    int versionid = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("versionid")));
                    // A stored version id of 0 or less is shown as version 1, so versionid 0 gives
                    // "(v1)" and versionid 3 gives "(v3)".
                    if (versionid <= 0) {
                        versionid = 1;
                    }
                    workflowName += "(v" + versionid + ")";
                }
                // When delete_type converts to true, a deleted label is appended after any version
                // suffix, giving a name such as "Name(v2)(deleted)".
                int deleteType = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("delete_type")));
                if (BoolTransUtil.toBool(deleteType)) {
                    workflowName += "("+SystemEnv.getHtmlLabelName(61087L, "已删除")+")";
                }
            }
            item.put("workflowName", workflowName);

            long workflowType = DataTransUtil.getLongValue(entity.get("workflowtype"));
            String typeName = "";
            // A workflow type id of 0 or less has no type name of its own, so a fixed fallback
            // label is shown instead of the typename column.
            if(workflowType <= 0) {
                typeName = SystemEnv.getHtmlLabelName(55634L,"其它");
            } else {
                typeName = DataTransUtil.null2String(entity.get("typename"));
            }
            item.put("typeName", typeName);
            datas.add(item);
            // Each row gets an empty operation list and a checkbox permission of TRUE, FALSE, so
            // both lists stay the same length and order as the data rows.
            allOperatesPermission.add(new ArrayList<>());
            checkBoxPermission.add(new Permission(Boolean.TRUE, Boolean.FALSE));
        }

        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);

        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        // The total is the full match count taken from the paged query, not the size of this page.
        weaTable.setTotal(page.getTotal());
        weaTable.setData(datas);

        return weaTable;
    }

}
