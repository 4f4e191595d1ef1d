/*
 * Builds a paged checkbox table of public segments offered for batch deletion, showing the name,
 * the description and an enabled yes/no column. execute first gathers every referenced segment id
 * through WfpPublicFlowUtil and turns those ids into version_create_id values.
 * getSegmentQueryWrapper then keeps only the newest version of each chain that is a plain segment,
 * is used by no public_attr 0 workflow node and belongs to none of those chains. Optional
 * quick-search and advanced-form filters from the request narrow the result further.
 * PublicFlowSegmentDao runs the paged, multi-language select, and each entity becomes a display
 * row.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSegmentBatchDeleteListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {
    @Autowired
    private PublicFlowSegmentDao segmentDao;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public GetSegmentBatchDeleteListCmd(Map<String, Object> params, WeaUser user) {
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
        weaTable.setPageUid("table_public_segment_batchdelete");
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(182104L, "流转片段名称"), "segmentName", "34%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828L, "描述"), "segmentDesc", "33%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107L, "启用"), "isEnable", "33%"));

        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        weaTable.setDisplayData(new ArrayList<>());
        List<Map<String, Object>> datas = new ArrayList<>();
        // Paging comes from "current" and "pageSize", with page 1 and 10 rows as defaults.
        int current = Util.getIntValue(DataTransUtil.null2String(this.params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(this.params.get("pageSize")), 10);
        long total = 0;

        // This list stays empty when no segment is referenced at all, so the chain exclusion in
        // the filter is skipped.
        List<Long> versionCreateIds = new ArrayList<>();
        List<Long> allRefSegmentIds = this.publicFlowUtil.selectAllRefSegmentIds(this.user);
        int size = allRefSegmentIds.size();
        if (size > 0) {
            QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", this.user.getTenantKey());
            // The ids returned here are later excluded as version_create_id values, so a reference
            // to any one version removes every version of that segment from the list.
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", allRefSegmentIds);

            versionCreateIds = this.segmentDao.selectCreateIdsByCondition(queryWrapper);
        }

        Page<WfpPublicFlowSegmentEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpPublicFlowSegmentEntity> segmentQueryWrapper = getSegmentQueryWrapper(versionCreateIds);
        // The select also receives the user's language and tenant, and it fills the page whose
        // total is read after the loop.
        List<WfpPublicFlowSegmentEntity> entityList = this.segmentDao.selectWithMultiLang(page, segmentQueryWrapper, this.user.getLanguageId(), this.user.getTenantKey());

        for (WfpPublicFlowSegmentEntity entity : entityList) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", entity.getId() + "");
            item.put("segmentName", entity.getSegmentName());

            item.put("segmentDesc", DataTransUtil.null2String(entity.getSegmentDesc()));

            // The enabled flag is shown as a localized yes or no label instead of the stored
            // value.
            String isEnable = BoolTransUtil.toBool(entity.getIsEnable()) ?
                    SystemEnv.getHtmlLabelName(58951L, "是") :
                    SystemEnv.getHtmlLabelName(58950L, "否");
            item.put("isEnable", isEnable);
            datas.add(item);
            allOperatesPermission.add(new ArrayList<>());
            // Each row gets one empty operation list and one checkbox permission, in row order, so
            // these lists line up with the data.
            checkBoxPermission.add(new Permission(Boolean.TRUE, Boolean.FALSE));
        }

        // The total comes from the page filled by the select, so it counts all matches, not only
        // the rows on this page.
        total = page.getTotal();

        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(datas);
        // The CHECKBOX table type lets the user select several rows for the batch action.
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        return weaTable;

    }

    /**
     * All conditions added here are ANDed together, and versionCreateIds must not be null; execute
     * always passes at least an empty list.
     */
    private QueryWrapper<WfpPublicFlowSegmentEntity> getSegmentQueryWrapper(List<Long> versionCreateIds) {
        QueryWrapper<WfpPublicFlowSegmentEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", this.user.getTenantKey());
        // Keeps only the row whose version_num equals the highest non-deleted version_num in its
        // chain; for example, with versions 1, 2 and 3 alive, only version 3 is listed.
        queryWrapper.apply("a.version_num = (select max(version_num) from wfp_public_segment c where c.delete_type=0 and c.version_create_id = a.version_create_id)");
        queryWrapper.eq("a.segment_type", SegmentTypeEnum.SEGMENT.getId());
        // Excludes segments used directly by any non-deleted wfp_node of this tenant with
        // public_attr 0; the tenant key is bound as parameter {0}.
        queryWrapper.apply("not exists(select 1 from wfp_node d where a.id=d.public_segmentid and d.delete_type=0 and d.tenant_key={0} and d.public_attr=0)", this.user.getTenantKey());
        if (versionCreateIds.size() > 0) {
            // notIn is added only for a non-empty list.
            queryWrapper.notIn("a.version_create_id", versionCreateIds);
        }
        if (this.params.get("quickSearchDatas") != null) {
            // quickSearchDatas must be a LinkedHashMap, or this cast fails.
            LinkedHashMap<String, String> quickSearchDatas = (LinkedHashMap<String, String>) this.params.get("quickSearchDatas");
            if (quickSearchDatas.containsKey("segmentName")) {
                String segmentName = DataTransUtil.null2String(quickSearchDatas.get("segmentName"));
                if (!"".equals(segmentName)) {
                    // The quick-search name is matched as a substring against either the segment
                    // name or b.fieldvalue, so a hit in either column keeps the row.
                    queryWrapper.and(e -> e.like("a.segment_name", segmentName).or().like("b.fieldvalue", segmentName));
                }
            }
        }

        if (this.params.get("formDatas") != null) {
            // formDatas maps a field key to a list of condition maps, and only the first map of
            // each list is read, so a list that is present must not be empty.
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) this.params.get("formDatas");

            // Only the keys segmentName and segmentDesc are acted on; any other key is ignored.
            for (String key : formDatas.keySet()) {
                if ("segmentName".equals(key)) {
                    Map<String, Object> segmentNameMap = formDatas.get(key).get(0);
                    String segmentNameCondition = DataTransUtil.null2String(segmentNameMap.get("segmentNameCondition"));
                    String segmentName = DataTransUtil.null2String(segmentNameMap.get("segmentName"));
                    // A filter applies only when both its condition code and its value are
                    // non-empty, and a code other than neq, eq, in or nin adds nothing.
                    if (!"".equals(segmentNameCondition) && !"".equals(segmentName)) {
                        switch (segmentNameCondition) {
                            case "neq":
                                queryWrapper.ne("a.segment_name", segmentName);
                                // "neq" requires the segment name to differ and b.fieldvalue to be
                                // either null or different.
                                queryWrapper.and(e -> e.isNull("b.fieldvalue").or().ne("b.fieldvalue", segmentName));
                                break;
                            case "eq":
                                queryWrapper.and(e -> e.eq("a.segment_name", segmentName).or().eq("b.fieldvalue", segmentName));
                                break;
                            // "in" is a contains match, because MyBatis-Plus like wraps the value
                            // in %, and a hit in either column is enough.
                            case "in":
                                queryWrapper.and(e -> e.like("a.segment_name", segmentName).or().like("b.fieldvalue", segmentName));
                                break;
                            case "nin":
                                // For "nin" both columns must be null or must not contain the
                                // value; for example, the value "Ap" drops a row named "Approval"
                                // even if its fieldvalue lacks "Ap".
                                queryWrapper.and(e -> e.isNull("a.segment_name").or().notLike("a.segment_name", segmentName));
                                queryWrapper.and(e -> e.isNull("b.fieldvalue").or().notLike("b.fieldvalue", segmentName));
                                break;
                        }
                    }
                }

                // The description filters use the same codes but apply only to a.segment_desc, and
                // "nin" also keeps rows with a null description.
                if ("segmentDesc".equals(key)) {
                    Map<String, Object> segmentNameMap = formDatas.get(key).get(0);
                    String segmentDescCondition = DataTransUtil.null2String(segmentNameMap.get("segmentDescCondition"));
                    String segmentDesc = DataTransUtil.null2String(segmentNameMap.get("segmentDesc"));
                    if (!"".equals(segmentDescCondition) && !"".equals(segmentDesc)) {
                        switch (segmentDescCondition) {
                            case "neq":
                                queryWrapper.ne("a.segment_desc", segmentDesc);
                                break;
                            case "eq":
                                queryWrapper.eq("a.segment_desc", segmentDesc);
                                break;
                            case "in":
                                queryWrapper.like("a.segment_desc", segmentDesc);
                                break;
                            case "nin":
                                queryWrapper.and(e -> e.isNull("a.segment_desc").or().notLike("a.segment_desc", segmentDesc));
                                break;
                        }
                    }
                }
            }

        }

        queryWrapper.orderByAsc("a.version_create_id");

        return queryWrapper;
    }
}
