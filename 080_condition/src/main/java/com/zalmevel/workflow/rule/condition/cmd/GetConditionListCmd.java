/*
 * Produces one page of the conditions mapped to a map record (mapBaseId) as a checkbox table with
 * mapping, edit and delete operations. execute first resolves the rule source and loads the user's
 * rights for it, then pages the DAO query, turns each row into a camelCase map and fills in a
 * readable condition text. The finished rows feed three helpers that stay in row order with them:
 * processData builds the displayed values, operatesPermission the per-row operation switches and
 * checkBoxPermission the per-row checkbox flags.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionRightEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionPermissionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取规则列表
 */
public class GetConditionListCmd extends AbstractCommonCommand<WeaTable> {

    private static Logger log = LoggerFactory.getLogger(GetConditionListCmd.class);
    private Map<String, Object> params;

    private String tenantKey;

    private WeaUser user;
    /**
     * Filled by initRight at the start of execute; operatesPermission reads it, so it must be set
     * before the table is built.
     */
    private ConditionRightEntity rightEntity;
    /**
     * Parsed with Boolean.parseBoolean, so only the text "true" in any letter case turns it on;
     * when on, it switches off all three row operations.
     */
    private boolean readOnly = false;
    @Autowired
    ConditionDao dao;

    public GetConditionListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.tenantKey = user.getTenantKey();
        readOnly = Boolean.parseBoolean(DataTransUtil.null2String(params.get("readOnly")));
    }

    public BizLogContext getLogContext() {
        return null;
    }

    private void initRight(ConditionSource source) {
        // The permission service comes from the same factory as the service manager, chosen by the
        // request's source.
        ConditionPermissionService permissionService = ConditionServiceFactory4Workflow.getConditionServiceManager(
                source);
        rightEntity = permissionService.hasRuleRight(params, user);
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
        initRight(source);

        DataTransUtil.getLongValue(params.get("sourceId"));

        // Page number defaults to 1 and page size to 10 when the request leaves them out.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        // 此处mapid为规则-条件集+函数集组合后的主键
        long mapBaseId = DataTransUtil.getLongValue(params.get("mapBaseId"));

        long total = 0;

        ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user, params);

        WeaTable weaTable = new WeaTable();
        List<Map<String, Object>> datas = new ArrayList<>();
        weaTable.setPageUid("condition");
        weaTable.getColumns().add(new WeaTableColumn("mapId", "mapId", Boolean.TRUE)); // mapId,规则-场景映射记录id
        weaTable.getColumns().add(new WeaTableColumn("conditionId", "conditionId", Boolean.TRUE)); // conditionId
        weaTable.getColumns().add(
                new WeaTableColumn(SystemEnv.getHtmlLabelName(58933L, "条件名称"), "conditionName", "30%"));
        weaTable.getColumns()
                .add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58934L, "来源"), "source", "30%"));
        weaTable.getColumns()
                .add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58935L, "条件"), "conditionCn", "40%"));
        weaTable.getOperates()
                .add(new WeaTableOperate(SystemEnv.getHtmlLabelName(58936L, "映射"), 1));
        weaTable.getOperates()
                .add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461L, "编辑"), 2));
        weaTable.getOperates()
                .add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465L, "删除"), 3));

        Page<Map<String, Object>> page = new Page<>(current, pageSize);
        page = dao.getConditionList(page, mapBaseId, tenantKey);
        total = page.getTotal();
        List<Map<String, Object>> conditionList = page.getRecords();
        // Query rows use lower-case keys (id, conditionid, ...) that are copied to camelCase
        // names; ids are appended to "" so they reach the table as strings.
        for (Map<String, Object> condition : conditionList) {
            Map<String, Object> conditionBaseInfo = new HashMap<>();
            conditionBaseInfo.put("mapId", condition.get("id") + "");
            conditionBaseInfo.put("conditionId", condition.get("conditionid") + "");
            conditionBaseInfo.put("conditionName", condition.get("conditionname"));
            conditionBaseInfo.put("source", condition.get("source"));
            conditionBaseInfo.put("sqlwhere", condition.get("sqlwhere"));
            // An empty sqlwhere means the condition text is assembled from its expressions;
            // otherwise the stored conditioncn text is used as it is.
            if ("".equals(DataTransUtil.null2String(condition.get("sqlwhere")))) {
                try {
                    ExpressionEntity expressions = conditionSetManager.getExpressions(
                            DataTransUtil.getLongValue(condition.get("conditionid")));
                    // 根据来源中是否有函数集来确定是否展示函数集
                    ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(
                            source);

                    // 设置是否需要展示映射函数集
                    boolean showDetailOption = conditionServiceManager.getShowDetailOption(source, mapBaseId, user);
                    // The flag is set on the shared ConditionSetManager just before this row's
                    // getConditionCn call.
                    conditionSetManager.setShowDetailOption(showDetailOption);
                    conditionBaseInfo.put("conditionCn", conditionSetManager.getConditionCn(expressions));

                } catch (Exception e) {
                    // A failure leaves this row without conditionCn, but the row is still listed.
                    log.error("err", e);
                }
            } else {
                conditionBaseInfo.put("conditionCn", condition.get("conditioncn"));
            }
            datas.add(conditionBaseInfo);
        }

        // Display data carries the source as a label, while data keeps the raw source and sqlwhere
        // values that the permission helpers read.
        weaTable.setDisplayData(this.processData(datas)); // 指定需要展示的字段
        weaTable.setOperatesPermission(this.operatesPermission(datas));
        weaTable.setCheckBoxPermission(this.checkBoxPermission(datas));
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(datas); // 实际数据

        // 生成表格
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setModule("workflow");
        return weaTable;
    }

    /**
     * Gives every row the same flag pair (TRUE, FALSE), one entry per row in row order.
     */
    private List<Permission> checkBoxPermission(List<Map<String,Object>> datas) {
        List<Permission> checkBoxPermission = new ArrayList<>();
        for(Map<String,Object> data : datas) {
            Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
            checkBoxPermission.add(permission);
        }
        return checkBoxPermission;
    }

    /**
     * Builds three switches per row, in the order the operates were added in execute: mapping,
     * edit, delete. A public-source row starts with mapping and delete on and edit off; any other
     * row starts with edit and delete on and mapping off (on means both flags true). Mapping and
     * edit are then switched off when the user lacks edit right, readOnly is set or the row has
     * sqlwhere text. Delete goes off without delete right or under readOnly. Example: a public row
     * with edit right, no delete right, readOnly off and empty sqlwhere gives on, off, off.
     */
    private List<List<Permission>> operatesPermission(List<Map<String,Object>> datas){
        List<List<Permission>> operatesPermissions = new ArrayList<>();
        for(Map<String,Object> data : datas) {
            List<Permission> operatesPermission = new ArrayList<>();
            Permission mappingPermission;
            Permission editPermission;
            Permission deletePermission;
            if (DataTransUtil.getIntValue(data.get("source"))== ConditionSource.PUBLIC.getType()) {
                mappingPermission = new Permission(Boolean.TRUE,Boolean.TRUE);
                editPermission = new Permission(Boolean.FALSE,Boolean.FALSE);
                deletePermission = new Permission(Boolean.TRUE,Boolean.TRUE);
            }else {
                mappingPermission = new Permission(Boolean.FALSE,Boolean.FALSE);
                editPermission = new Permission(Boolean.TRUE,Boolean.TRUE);
                deletePermission = new Permission(Boolean.TRUE,Boolean.TRUE);
            }
            if(!rightEntity.isEditRight()||readOnly||!"".equals(DataTransUtil.null2String(data.get("sqlwhere")))) {
                mappingPermission = new Permission(Boolean.FALSE,Boolean.FALSE);
                editPermission = new Permission(Boolean.FALSE,Boolean.FALSE);
            }
            if(!rightEntity.isDeleteRight()||readOnly) {
                deletePermission = new Permission(Boolean.FALSE,Boolean.FALSE);
            }
            operatesPermission.add(mappingPermission);
            operatesPermission.add(editPermission);
            operatesPermission.add(deletePermission);
            operatesPermissions.add(operatesPermission);
        }
        return operatesPermissions;
    }

    /**
     * The source label is chosen in order: a public source gives the reference label, otherwise a
     * non-empty sqlwhere gives the old-version label, otherwise the new label. A public row is
     * therefore labelled as a reference even when its sqlwhere is set.
     */
    private List processData(List<Map<String, Object>> datas) {
        List<Map<String, Object>> newDatas = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            Map<String, Object> newData = new HashMap<>();

            newData.put("mapId", data.get("mapId"));
            newData.put("conditionId", data.get("conditionId") + "");
            newData.put("conditionName", data.get("conditionName"));
            newData.put("conditionCn", data.get("conditionCn"));
            if (ConditionSource.getRuleSource(DataTransUtil.getIntValue(data.get("source"))).isPublicSource()){
                newData.put("source", SystemEnv.getHtmlLabelName(58937L, "引用"));
            } else if (!"".equals(DataTransUtil.null2String(data.get("sqlwhere")))) {
                newData.put("source", SystemEnv.getHtmlLabelName(207508L, "老版本规则"));
            } else {
                newData.put("source", SystemEnv.getHtmlLabelName(57799L, "新建"));
            }
            newDatas.add(newData);
        }
        return newDatas;
    }
}
