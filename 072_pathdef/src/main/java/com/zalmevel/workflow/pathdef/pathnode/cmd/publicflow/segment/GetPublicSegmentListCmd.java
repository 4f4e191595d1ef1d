/*
 * Builds one page of the public segment table. The command sets up four columns and the edit and
 * delete operations, reads current and pageSize from params, and queries the latest version of
 * each non-deleted segment of SEGMENT type in the user's tenant. Reference flags for every row on
 * the page come from a single segmentsHasRef call. Each row then gets a data map, a two-entry
 * operate permission list matching the edit and delete operations, and a checkbox permission. The
 * three per-row lists stay aligned by index with the data rows.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicSegmentListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    /**
     * The keys read from params are "current", "pageSize" and "searchKey"; any of them may be
     * absent.
     */
    private Map<String, Object> params;

    @Autowired
    private PublicFlowSegmentDao segmentDao;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public GetPublicSegmentListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("table_public_flow_segment");
        // The column widths add up to 100% (30 + 30 + 20 + 20).
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(182104, "流转片段名称"), "segmentName", "30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828, "描述"), "segmentDesc", "30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(200934, "片段设计"), "chartSet", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107, "启用"), "isEnable", "20%"));
        // The edit and delete operations are added in this order, and each row's permission list
        // follows the same order: entry 0 for edit, entry 1 for delete.
        weaTable.getOperates().add(new WeaTableOperate("edit", SystemEnv.getHtmlLabelName(53461, "编辑"), 1));
        weaTable.getOperates().add(new WeaTableOperate("delete", SystemEnv.getHtmlLabelName(53465, "删除"), 2));
        // These lists are filled one entry per row, in the same order as datas.
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        weaTable.setDisplayData(new ArrayList<>());
        List<Map<String, Object>> datas = new ArrayList<>();
        // A missing current or pageSize becomes an empty string, and getIntValue then falls back
        // to the second argument, so by default the first page of 10 rows is returned.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // The page is passed into the dao, and its total is read only after the query, so setTotal
        // must stay after selectWithMultiLang.
        Page<WfpPublicFlowSegmentEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpPublicFlowSegmentEntity> queryWrapper = getQueryWrapper();
        List<WfpPublicFlowSegmentEntity> entityList = segmentDao.selectWithMultiLang(page, queryWrapper, user.getLanguageId(), user.getTenantKey());
        // Collecting the ids first allows all reference checks to be done in one batch call
        // instead of one call per row.
        List<Long> segmentIds = entityList.stream().map(WfpPublicFlowSegmentEntity::getId).collect(Collectors.toList());
        Map<Long, Boolean> hasRefMap = publicFlowUtil.segmentsHasRef(segmentIds, user);
        for (WfpPublicFlowSegmentEntity entity : entityList) {
            Map<String, Object> item = new HashMap<>();
            item.put("workflowId", "-99999999");
            item.put("id", entity.getId() + "");
            item.put("segmentName", entity.getSegmentName());
            item.put("segmentDesc", DataTransUtil.null2String(entity.getSegmentDesc()));
            item.put("chartSet", false);
            item.put("isEnable", BoolTransUtil.toBool(entity.getIsEnable()));
            // The Boolean is unboxed, so the map must hold an entry for every id on the page.
            boolean hasRef = hasRefMap.get(entity.getId());
            item.put("hasRef", hasRef);
            datas.add(item);
            List<Permission> list = new ArrayList<>();
            // Edit gets the same Permission pair on every row; delete gets (FALSE, TRUE) when the
            // segment is referenced and otherwise the same pair as edit.
            list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
            if (hasRef) {
                list.add(new Permission(Boolean.FALSE, Boolean.TRUE));
            }
            else {
                list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
            }
            allOperatesPermission.add(list);
            // Every row gets the same (FALSE, FALSE) checkbox permission.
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
     * Alias a is the segment table; b.fieldvalue must be provided by the join in
     * selectWithMultiLang's SQL.
     */
    private QueryWrapper<WfpPublicFlowSegmentEntity> getQueryWrapper() {
        QueryWrapper<WfpPublicFlowSegmentEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.segment_type", SegmentTypeEnum.SEGMENT.getId());
        // only the latest version of each segment
        queryWrapper.apply("a.version_num = (select max(version_num) from wfp_public_segment c where c.delete_type=0 and c.version_create_id = a.version_create_id)");
        // The search key is trimmed; an empty or whitespace-only key adds no filter.
        String name = DataTransUtil.null2String(params.get("searchKey")).trim();
        if (!name.isEmpty()) {
            // and(...) wraps the two LIKE conditions in parentheses, so the OR cannot loosen the
            // tenant, delete and type filters.
            queryWrapper.and(wrapper -> wrapper.like("a.segment_name", name).or().like("b.fieldvalue", name));
        }
        // Sorting on version_create_id gives a fixed row order from one page to the next.
        queryWrapper.orderByAsc("a.version_create_id");
        return queryWrapper;
    }
}
