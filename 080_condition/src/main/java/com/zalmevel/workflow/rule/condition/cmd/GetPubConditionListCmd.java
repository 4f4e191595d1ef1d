/*
 * Builds one page of the public rule table for the caller's tenant, ordered by update time, newest
 * first. execute runs its steps in a fixed order, because they share state through the fields.
 * initRight must set rightEntity before getData copies the edit right into every row.
 * getCheckBoxPermission must fill mapList, the ids of referenced rules, before
 * getOperatesPermission reads it. Each row's rule content is rebuilt from its stored expressions,
 * and the stored text is used when that fails. Operate buttons and each row's operate permissions
 * are built in the same five-entry order.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionRightEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionPermissionService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPubConditionListCmd extends AbstractCommonCommand<WeaTable> {

    /**
     * The single result object. Each step mutates it, and execute returns it.
     */
    private WeaTable weaTable = new WeaTable();

    private Map<String, Object> params;

    private String tenantKey;

    private long total;

    private List<ConditionBaseEntity> conditionBaseList;

    /**
     * Ids of the page's rows, in page order, appended by getData. getCheckBoxPermission sends them
     * to the reference query.
     */
    private List<Long> conditionIdList = new ArrayList<>();

    private List<Map<String, Object>> datas;

    /**
     * Ids that the dao reports for the page's rows. It stays empty until getCheckBoxPermission
     * replaces it, and getOperatesPermission reads it afterwards.
     */
    private List<Long> mapList = new ArrayList<>();

    /**
     * Used for the rule-right check, the creator lookup's tenant and ConditionSetManager.
     */
    private WeaUser user;

    /**
     * Set by initRight. It is null before that, so rightEntity.isEditRight() in getData would
     * throw NullPointerException if that step ran first.
     */
    private ConditionRightEntity rightEntity;

    @Autowired
    ConditionDao dao;

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The user must be non-null, because its tenant key is read immediately.
     */
    public GetPubConditionListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.tenantKey = user.getTenantKey();
        this.user = user;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        // Must stay first: getData and getOperatesPermission both read rightEntity.
        initRight();
        getColumns();
        getData();
        getOperates();
        getDisplayData();
        // Must stay before getOperatesPermission, which reads the mapList filled here.
        getCheckBoxPermission();
        getOperatesPermission();
        getTotal();
        this.weaTable.setPageUid("table_publicRule");
        return this.weaTable;
    }

    /**
     * 读取权限
     */
    private void initRight() {
        // Gets the permission service for the PUBLIC source. hasRuleRight returns the user's edit
        // and delete rights for public rules.
        ConditionPermissionService permissionService = ConditionServiceFactory4Workflow.getConditionServiceManager(ConditionSource.PUBLIC);
        rightEntity = permissionService.hasRuleRight(ConditionSource.PUBLIC, this.user);
    }

    private void getColumns() {
        // Five columns at 18% each. Their keys match those getData puts in each row map.
        WeaTableColumn conditionNameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(58942L, "规则名称"), "conditionName", "18%", "conditionName");
        this.weaTable.getColumns().add(conditionNameColumn);
        // The order type is set after the column was added. This still takes effect, because the
        // list holds the same object.
        conditionNameColumn.setOrderType("");
        this.weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(94484L, "规则内容"), "conditionCn", "18%"));
        this.weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828L, "描述"), "conditionDesc", "18%"));
        WeaTableColumn operatorColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(56187L, "创建人"), "operator", "18%", "operator");
        operatorColumn.setOrderType("");
        this.weaTable.getColumns().add(operatorColumn);
        WeaTableColumn updateTimeColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(58944L, "更新时间"), "updateTime", "18%","updateTime");
        updateTimeColumn.setOrderType("");
        this.weaTable.getColumns().add(updateTimeColumn);
    }

    private void getData() {
        // A missing "current" or "pageSize" param uses the defaults passed to getIntValue: 1 and
        // 10.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<ConditionBaseEntity> page = new Page<>(current, pageSize);
        QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper = this.getQueryWrapper(queryWrapper, this.params);
        queryWrapper.eq("source", ConditionSource.PUBLIC.getType());
        queryWrapper.eq("delete_type", 0);//未删除
        queryWrapper.eq("tenant_key", this.tenantKey);//租户id
        queryWrapper.orderByDesc("update_time");//按更新时间倒序
        // The dao fills the page. Its total and its records are read back from it.
        page = dao.getConditionBaseListByWrapper(page, queryWrapper);
        this.total = page.getTotal();
        this.conditionBaseList = page.getRecords();
        datas = new ArrayList<>();
        for (int i = 0; i < this.conditionBaseList.size(); i++) {
            Map<String, Object> conditionBaseInfo = new HashMap<>();
            this.conditionIdList.add(this.conditionBaseList.get(i).getId());
            // The id is stored as a string under "conditionId". Both permission steps later turn
            // it back into a long with getLongValue to match it against mapList.
            conditionBaseInfo.put("conditionId", this.conditionBaseList.get(i).getId() + "");
            conditionBaseInfo.put("conditionName", this.conditionBaseList.get(i).getConditionName());
            //查询条件信息组成规则内容
            conditionBaseInfo.put("conditionCn", getConditionCn(this.conditionBaseList.get(i)));
            conditionBaseInfo.put("conditionDesc", this.conditionBaseList.get(i).getConditionDesc());
            // The timestamp falls back step by step. If only the create time is set, it is shown.
            // Otherwise the update time is shown. If neither is set, the cell is "". Both dates
            // use the pattern yyyy-MM-dd HH:mm:ss.
            if (conditionBaseList.get(i).getUpdateTime() == null && conditionBaseList.get(i).getCreateTime() != null) {
                conditionBaseInfo.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(conditionBaseList.get(i).getCreateTime()));
            } else if (conditionBaseList.get(i).getUpdateTime() != null){
                conditionBaseInfo.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(conditionBaseList.get(i).getUpdateTime()));
            } else {
                conditionBaseInfo.put("updateTime", "");
            }
            // The creator id is looked up through the org user service, then rendered with the
            // tenant key.
            conditionBaseInfo.put("operator", OrgUtil.transI18SingleUser(OrgConfig.getUserService().getUserById(conditionBaseList.get(i).getCreator()), this.tenantKey));
            // Assumes every record has a source. A null source would throw here.
            conditionBaseInfo.put("source", conditionBaseList.get(i).getSource().getType());
            // Every row gets the same edit flag, because rights are per user and not per rule.
            conditionBaseInfo.put("editRight", rightEntity.isEditRight());
            datas.add(conditionBaseInfo);
        }
        this.weaTable.setData(this.datas);
        this.weaTable.setCurrent(current);
        this.weaTable.setPageSize(pageSize);
    }

    private Object getConditionCn(ConditionBaseEntity conditionBase) {
        // A new ConditionSetManager is created for each row. It loads the rule's expressions by id
        // and builds the content text from them.
        ConditionSetManager conditionSetManager = new ConditionSetManager(dao, this.user);
        try {
            return conditionSetManager.getConditionCn(conditionSetManager.getExpressions(conditionBase.getId()));
        } catch (Exception e) {
            // Any failure while building the text falls back to the conditionCn stored on the
            // record.
            return conditionBase.getConditionCn();
        }
    }

    private void getOperates() {
        // The operate order is rename (1), edit rule (2), view references (3), log (4) and delete
        // (5). getOperatesPermission builds each row's permission list in this same order.
        this.weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(58945L, "重命名"), 1));
        this.weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(64998L, "编辑规则"), 2));
        this.weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(58947L, "查看引用"), 3));
        this.weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(55632L, "日志"), 4));
        this.weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465L, "删除"), 5));
    }

    private void getDisplayData() {
        List<Map<String, Object>> newDatas = new ArrayList<>();
        for (Map<String, Object> data : this.datas) {
            Map<String, Object> newData = new HashMap<>();
            data.get("operator");
            newData.put("operator", "test");
            newDatas.add(newData);
        }
    }

    private void getOperatesPermission() {
        List<List<Permission>> operatesPermissions = new ArrayList<>();
        for (Map<String, Object> data : this.datas) {
            List<Permission> operatesPermission = new ArrayList<>();
            // Defaults: view references starts disabled, and every other operation starts enabled.
            Permission renamePermission = new Permission(Boolean.TRUE, Boolean.FALSE);
            Permission editRulePermission = new Permission(Boolean.TRUE, Boolean.FALSE);
            Permission viewReferencePermission = new Permission(Boolean.FALSE, Boolean.FALSE);
            Permission logPermission = new Permission(Boolean.TRUE, Boolean.FALSE);
            Permission deletePermission = new Permission(Boolean.TRUE, Boolean.FALSE);
            // Rules found in mapList get view references enabled and delete disabled.
            if (mapList.contains(DataTransUtil.getLongValue(data.get("conditionId")))) {
                viewReferencePermission = new Permission(Boolean.TRUE, Boolean.FALSE);
                deletePermission = new Permission(Boolean.FALSE, Boolean.FALSE);
            }
            //重命名及编辑规则
            if (!this.rightEntity.isEditRight()){
                renamePermission = new Permission(Boolean.FALSE, Boolean.FALSE);
                editRulePermission = new Permission(Boolean.FALSE, Boolean.FALSE);
            }
            //删除
            if (!this.rightEntity.isDeleteRight()){
                // Delete ends up off in two cases: the rule is referenced, or the user lacks
                // delete right. For example, an unreferenced rule for a user with delete right
                // keeps delete on.
                deletePermission = new Permission(Boolean.FALSE, Boolean.FALSE);
            }
            // The adds must follow the operate order set in getOperates, or permissions would land
            // on the wrong buttons.
            operatesPermission.add(renamePermission);
            operatesPermission.add(editRulePermission);
            operatesPermission.add(viewReferencePermission);
            operatesPermission.add(logPermission);
            operatesPermission.add(deletePermission);
            operatesPermissions.add(operatesPermission);
        }
        weaTable.setOperatesPermission(operatesPermissions);
    }

    private void getTotal() {
        this.weaTable.setTotal(this.total);
    }

    private void getCheckBoxPermission() {
        // With no rows on the page, the reference query is skipped. The checkbox list then stays
        // empty and mapList stays empty.
        List<Permission> checkBoxPermission = new ArrayList<>();
        //查询出已被引用到的规则
        if (this.conditionIdList.size() > 0) {
            QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<>();
            // Limits the lookup to this page's ids, this tenant and rows with delete_type 0. The
            // result replaces mapList.
            queryWrapper.in("conditionId", this.conditionIdList);
            queryWrapper.eq("tenant_key", this.tenantKey);
            queryWrapper.eq("delete_type", 0);//未删除
            mapList = dao.getMapListConditionId(queryWrapper);
            for (Map<String, Object> data : this.datas) {
                // The string id is converted back to a long, so it can match the Long values in
                // mapList.
                if (mapList.contains(DataTransUtil.getLongValue(data.get("conditionId")))) {
                    // Rows found in mapList get Permission(TRUE, TRUE), and all other rows get
                    // Permission(TRUE, FALSE).
                    Permission permission = new Permission(Boolean.TRUE, Boolean.TRUE);
                    checkBoxPermission.add(permission);
                } else {
                    Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
                    checkBoxPermission.add(permission);
                }
            }
        }
        weaTable.setCheckBoxPermission(checkBoxPermission);
    }


    /**
     * 设置查询条件
     *
     * @param queryWrapper QueryWrapper<ConditionBaseEntity>
     * @param params       Map<String, Object>
     * @return QueryWrapper<ConditionBaseEntity>
     */
    private QueryWrapper<ConditionBaseEntity> getQueryWrapper(QueryWrapper<ConditionBaseEntity> queryWrapper, Map<String, Object> params) {
        // If present, "isQuickSearch" must be a Boolean. "updateTime" and "operator" must be
        // ArrayLists. Any other type throws ClassCastException here.
        Boolean isQuickSearch = (Boolean) params.get("isQuickSearch");
        String conditionName = DataTransUtil.null2String(params.get("conditionName"));
        String conditionCn = DataTransUtil.null2String(params.get("conditionCn"));
        String conditionDesc = DataTransUtil.null2String(params.get("conditionDesc"));
        List<String> updateTime = (ArrayList) params.get("updateTime");
        List<String> operators = (ArrayList) params.get("operator");
        String searchType = DataTransUtil.null2String(params.get("searchType"));

        // Quick search filters on the name only. With an empty name it falls through to the
        // advanced-search check below.
        if (isQuickSearch != null && isQuickSearch && !"".equals(conditionName)) {
            queryWrapper.or(wrapper -> {
                if (!"".equals(conditionName)) {
                    wrapper.like("conditionName", conditionName).or();
                }
            });
        } else if (!"".equals(conditionName) || !"".equals(conditionCn) ||
                !"".equals(conditionDesc) || (updateTime != null && updateTime.size() > 0) ||
                (operators != null && operators.size() > 0)) {
            // With searchType "or", a row matching any one filter is returned. With any other
            // value, all given filters must match. For example, name "a" and description "b" under
            // "or" give name LIKE '%a%' OR description LIKE '%b%'.
            if ("or".equals(searchType)) {
                queryWrapper.or(wrapper -> {
                    if (!"".equals(conditionName)) {
                        wrapper.like("conditionName", conditionName).or();
                    }
                    if (!"".equals(conditionCn)) {
                        wrapper.like("conditionCn", conditionCn).or();
                    }
                    if (!"".equals(conditionDesc)) {
                        wrapper.like("conditionDesc", conditionDesc).or();
                    }
                    if (updateTime != null && updateTime.size() > 0) {
                        // updateTime must hold at least two dates: start and end. They are widened
                        // to whole days, so ["d1","d2"] becomes >= "d1 00:00:00" and <= "d2
                        // 23:59:59".
                        wrapper.ge("update_time", updateTime.get(0) + " 00:00:00").le("update_time", updateTime.get(1) + " 23:59:59").or();
                    }
                    if (operators != null && operators.size() > 0) {
                        // Keeps rows whose creator is one of the given operator ids.
                        wrapper.in("creator", operators).or();
                    }
                });
            } else {
                // The same filters as the "or" branch, combined with AND inside one nested group.
                queryWrapper.and(wrapper -> {
                    if (!"".equals(conditionName)) {
                        wrapper.like("conditionName", conditionName);
                    }
                    if (!"".equals(conditionCn)) {
                        wrapper.like("conditionCn", conditionCn);
                    }
                    if (!"".equals(conditionDesc)) {
                        wrapper.like("conditionDesc", conditionDesc);
                    }
                    if (updateTime != null && updateTime.size() > 0) {
                        wrapper.ge("update_time", updateTime.get(0) + " 00:00:00").le("update_time", updateTime.get(1) + " 23:59:59");
                    }
                    if (operators != null && operators.size() > 0) {
                        wrapper.in("creator", operators);
                    }
                });
            }
        }
        // With no usable filters, the wrapper comes back unchanged, so only the fixed filters
        // added in getData apply.
        return queryWrapper;
    }

}
