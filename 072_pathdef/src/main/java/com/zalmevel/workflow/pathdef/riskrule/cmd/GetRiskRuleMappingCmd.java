/*
 * Builds a paged, searchable table of compliance-setting records that match a given srcId for the
 * caller's tenant, showing each record's workflow name, workflow type and node position. execute
 * fills one shared WeaTable field through a fixed sequence: columns, then row data, then operate
 * buttons, then per-row checkbox and operate permissions, then the total. Row data goes through a
 * query, per-row enrichment, an in-memory search filter and a page slice. The permission steps
 * iterate the datas field that getData leaves holding only the current page, and the total is
 * taken before slicing, so the order of calls in execute must be kept.
 */
package com.zalmevel.workflow.pathdef.riskrule.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each instance is single-use: execute appends columns and operates to the weaTable field and
 * overwrites datas, so running it twice would add the columns a second time.
 */
public class GetRiskRuleMappingCmd extends AbstractCommonCommand<WeaTable> {

    Logger logger = LoggerFactory.getLogger(GetRiskRuleMappingCmd.class);

    private Map<String, Object> params;

    private String tenantKey;

    private WeaUser user;

    /**
     * Shared result object that every step of execute writes into and that execute finally
     * returns.
     */
    private WeaTable weaTable = new WeaTable();

    /**
     * Count of rows after search filtering but before page slicing, copied into the table by
     * getTotal.
     */
    private long total;

    private List<Map<String, Object>> riskRuleMappingList;

    /** 记录mapId列表 */
    private List<Long> mapIdList = new ArrayList<>();

    /**
     * Rows built by getData; afterwards it holds only the current page, which the permission
     * builders iterate so their lists line up one-to-one with the displayed rows.
     */
    private List<Map<String, Object>> datas;
    @Autowired
    ConformanceSetDao dao;
    @Autowired
    ConditionDao conditionDao;
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    WfpConformanceSetUtil wfpConformanceSetUtil;
    /**
     * The tenant key is read from user once here and reused as a query filter, so user must not be
     * null.
     */
    public GetRiskRuleMappingCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.tenantKey = user.getTenantKey();
        this.user = user;
    }

    /**
     * No business log context is supplied for this listing.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {

        // getData must run before the two permission builders, which size their lists from datas,
        // and before getTotal, which reads the total that getData computes.
        getColumns();

        getData();

        getOperates();

        getDisplayData();

        getCheckBoxPermission();

        getOperatesPermission();

        getTotal();
        // 操作列类型 选择框
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setPageUid("table_RiskRuleMapping");
        return weaTable;
    }

    /**
     * 列表列属性
     */
    private void getColumns() {
        // The second argument of each column matches a key that getData puts into every row
        // (workflowName, workflowTypeName, position); the three widths add up to 100%.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572, "审批流名称"), "workflowName","35%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778, "审批流类型"), "workflowTypeName","35%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58938, "引用位置"), "position","30%"));
    }

    /**
     * 数据查询，条件拼装
     */
    private void getData() {
        // 当前页码
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        // 每页条数
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        //  SrcId
        long srcId = DataTransUtil.getLongValue(params.get("srcId"));
        // sourceType
        int sourceType = DataTransUtil.getIntValue(params.get("sourceType"));
        // 条件Key
        long conditionKey = DataTransUtil.getLongValue(params.get("conditionKey"));
        // 分页
        Page<Map<String, Object>> page = new Page( current, pageSize);
        // 列表数据查询
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // 此处是全类型规则配置
        if(sourceType > 0){
            // 查询合规与智能审批类型规则
            List<Integer> sourceTypeList = new ArrayList<>();
            // Any positive sourceType turns this filter on, but its value is not used: rows of
            // both the compliance and the smart-approval source types are included.
            sourceTypeList.add(ConformanceSourceType.CONFORMANCE.getId());
            sourceTypeList.add(ConformanceSourceType.SMART_PROCESS.getId());
            queryWrapper.in("sourceType",sourceTypeList);
        }
        queryWrapper.eq("srcId", srcId);
        queryWrapper.eq("tenant_key",tenantKey);
        queryWrapper.orderByAsc("update_time");
        // The query wrapper is not given the Page built above, so this returns every matching row
        // for the tenant, oldest update first; paging happens in memory further down.
        riskRuleMappingList = this.dao.getRiskRuleMappingMap(queryWrapper);

        datas =  new ArrayList<>();
        // Each result row becomes a display row, and every row costs a workflow lookup, a type
        // lookup, a condition-map lookup and a node lookup.
        for(int i=0; i<riskRuleMappingList.size(); i++){
            // 条件基础记录
            Map<String, Object> conditionBaseInfo  = new HashMap<>();
            Map<String, Object> riskRuleMap = riskRuleMappingList.get(i);
            // 固定ConditionSource为合规审批流
            int source = ConditionSource.CONFORM.getType();
            // 工作流ID
            long workflowId = DataTransUtil.getLongValue(riskRuleMap.get("workflowid"));
            // 获取工作流相关信息
            WfpBaseInfoEntity wfpBaseInfo = wfpComInfoUtil.getWfpBaseComInfo(workflowId, user);
            // 获取工作流类型
            WfpTypeInfoEntity wfpTypeInfo = wfpComInfoUtil.getWfpTypeComInfo(wfpBaseInfo.getWorkflowType());
            // 规则名称
            String ruleName = DataTransUtil.null2String(riskRuleMap.get("rulename"));
            // 引用的条件对象Key
            String conditionKeyRef = DataTransUtil.null2String(riskRuleMap.get("conditionkey"));
            // 合规设置Id
            long conformanceSetId = DataTransUtil.getLongValue(riskRuleMap.get("id"));
            // 合规设置关联的节点Id
            long nodeId = DataTransUtil.getLongValue(riskRuleMap.get("nodeid"));
            // 映射Id
            long mapId = getMapId(DataTransUtil.getLongValue(conditionKeyRef));
            mapIdList.add(mapId);
            // 列表表格记录项记录组合
            conditionBaseInfo.put("mapId", DataTransUtil.null2String(mapId));
            conditionBaseInfo.put("conditionKey", conditionKeyRef);
            // conditionId carries the request's conditionKey parameter, the same for every row,
            // while conditionKey above carries the row's own reference.
            conditionBaseInfo.put("conditionId", DataTransUtil.null2String(conditionKey));
            conditionBaseInfo.put("isEdit", true);
            conditionBaseInfo.put("source", source);
            conditionBaseInfo.put("workflowId", DataTransUtil.null2String(workflowId));
            conditionBaseInfo.put("conformanceSetId", DataTransUtil.null2String(conformanceSetId));
            String workflowName = getWorkflowName(wfpBaseInfo);
            conditionBaseInfo.put("workflowName", workflowName);
            conditionBaseInfo.put("workflowTypeName",  getWorkflowTypeName(wfpTypeInfo));
            // wfpBaseInfo is dereferenced directly here and above, so the workflow lookup must
            // return an entity for every workflowid in the result.
            conditionBaseInfo.put("deleteType", wfpBaseInfo.getDeleteType());

            // Position defaults to the node's name, or an empty string when the node lookup finds
            // nothing.
            String pisitionDisplay = DataTransUtil.null2String(getPositionDisplay(nodeId));
            String referenceSourceType = DataTransUtil.null2String(riskRuleMap.get("sourcetype"));
            // 智能审批规则定制位置
            if(referenceSourceType.equals(""+ConformanceSourceType.SMART_PROCESS.getId())){
                // Rows whose sourcetype column equals the smart-approval id, compared as strings,
                // show a fixed label instead of the node name.
                pisitionDisplay = SystemEnv.getHtmlLabelName(140008, "智能审批规则");
            }
            conditionBaseInfo.put("position", pisitionDisplay);
            datas.add(conditionBaseInfo);
        }
        // Filtering runs on the enriched rows because it matches on display values, such as the
        // versioned workflow name and the fallback type label.
        datas = filterDatas(datas, params);
        // total counts the filtered rows before slicing, so the pager reports the full match
        // count.
        total = datas.size();
        // Example with 15 filtered rows and pageSize 10: page 1 gives 10 ≤ 15, so the else branch
        // returns rows 0 to 9; page 2 gives 20 > 15, so rows 10 to 14; page 3 gives fromIndex
        // min(20, 15) = 15, an empty list.
        if(current * pageSize > datas.size()){
            // 页码超出数据范围时返回空页
            int fromIndex = Math.min((current-1)*pageSize, datas.size());
            datas = datas.subList(fromIndex,datas.size());
        }else{
            // subList returns a view of the filtered list, not a copy, and that view becomes both
            // the table data and the datas field.
            datas = datas.subList((current-1)*pageSize,current*pageSize);
        }
        weaTable.setData(datas);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
    }

    /**
     * 获取映射Id
     * @param conditionKey
     * @return
     */
    private Long getMapId(long conditionKey) {
        // Returns 0 when conditionKey is not positive, when no ids are found, or when the lookup
        // throws; the exception is only logged, so one bad row does not stop the listing.
        Long mapId = 0L;
        try{
            if(conditionKey > 0L){
                List<Long> conditionIdList = conditionDao.getMapIdList(conditionKey, user.getTenantKey());
                if(conditionIdList != null && conditionIdList.size() > 0){
                    // Only the first id is used when several are returned.
                    mapId = conditionIdList.get(0);
                }
            }
        }catch (Exception e){
            logger.error("err",e);
        }
        return mapId;
    }

    /**
     * 获取工作流类型名称
     * 工作流类型为空的特殊处理（显示语言为：其它）
     * @param wfpTypeInfo
     * @return
     */
    private String getWorkflowTypeName(WfpTypeInfoEntity wfpTypeInfo) {
        // A null type entity and an empty type name both fall back to the localized label for
        // Other, so every row gets a non-empty type name.
        String workflowTypeName = DataTransUtil.null2String(wfpTypeInfo==null?"":wfpTypeInfo.getTypeName());
        if("".equals(workflowTypeName)){
            return SystemEnv.getHtmlLabelName(55634, "其它");
        }
        return workflowTypeName;
    }

    /**
     * 获取工作流名称
     * 非当前激活版本时追加版本号
     * @param wfpBaseInfo
     * @return
     */
    private String getWorkflowName(WfpBaseInfoEntity wfpBaseInfo) {
        StringBuilder workflowNameInfo = new StringBuilder();
        long workflowId = DataTransUtil.getLongValue(wfpBaseInfo.getId());
        String workflowName = DataTransUtil.null2String(wfpBaseInfo.getWorkflowName());
        int versionId = DataTransUtil.getIntValue(wfpBaseInfo.getVersionId());
        // 当前激活版本wfId
        long activeWfId = DataTransUtil.getLongValue(wfpBaseInfo.getActiveWfId());
        workflowNameInfo.append(workflowName);
        // Versions other than the active one are marked with their version number; for example id
        // 5 with active id 7 and version 2 gives Name(V2), while the active version shows the
        // plain name.
        if(workflowId != activeWfId){
            workflowNameInfo.append("(V").append(versionId).append(")");
        }
        return workflowNameInfo.toString();
    }

    /**
     * 获取展示的位置
     * 节点名称
     * @param nodeId
     * @return
     */
    private Object getPositionDisplay(long nodeId) {

        WfpNodeBaseEntity wfpNodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        StringBuilder position = new StringBuilder();
        if(wfpNodeBaseEntity != null){
            position.append(DataTransUtil.null2String(wfpNodeBaseEntity.getNodeName()));
        }
        return position.toString();
    }

    /**
     * 操作设置 映射、删除
     */
    private void getOperates() {
        // 映射
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(58936, "映射"), 1));
        // Operate order matters: getOperatesPermission adds two permissions per row in the same
        // order, mapping first and delete second.
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, "删除"), 2));
    }

    /**
     * 自定义显示数据项
     */
    private void getDisplayData() {
    }

    /**
     * 多选框主动控制
     */
    private void getCheckBoxPermission() {
        // One identical checkbox permission is added per displayed row, so the list length equals
        // the number of rows on the current page.
        List<Permission> checkBoxPermission = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            Permission permission = new Permission(true, false);
            checkBoxPermission.add(permission);
        }
        weaTable.setCheckBoxPermission(checkBoxPermission);
    }

    /**
     * 操作显示控制
     */
    private void getOperatesPermission() {
        // Every row gets the same pair of permissions, so operate visibility does not vary from
        // row to row.
        List<List<Permission>> operatesPermissions = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            List<Permission> operatesPermission = new ArrayList<>();
            Permission permission1 = new Permission(true,false);
            Permission permission2 = new Permission(true,false);
            operatesPermission.add(permission1);
            operatesPermission.add(permission2);
            operatesPermissions.add(operatesPermission);
        }
        weaTable.setOperatesPermission(operatesPermissions);
    }

    /**
     * 按快速搜索和高级搜索条件过滤
     * @param datas
     * @param params
     * @return
     */
    private List<Map<String, Object>> filterDatas(List<Map<String, Object>> datas, Map<String, Object> params) {
        // Only the first entry of each search list is applied later, so a quick-search name,
        // collected before the advanced ones, takes precedence over any advanced name.
        List<String> workflowNameSearch = new ArrayList<>();
        List<String> typeNameSearch = new ArrayList<>();
        try{
            //获取搜索条件
            Object quickSearchObj;
            quickSearchObj = params.get("quickSearchDatas");
            // quickSearchDatas and formDatas are optional; a value that is not a map is ignored
            // and leaves the matching filter off.
            if(quickSearchObj instanceof Map){
                //快速搜索
                String workflowName = DataTransUtil.null2String(((Map)quickSearchObj).get("workflowName"));
                if(!"".equals(workflowName)){
                    workflowNameSearch.add(workflowName);
                }
            }

            //获取搜索条件
            Object formDatasObj = params.get("formDatas");
            if(formDatasObj instanceof Map){
                //高级搜索
                //审批流名称workflowName，审批流类型workflowTypeName
                Object workflowNameDetailObj = ((Map) formDatasObj).get("workflowName");
                List<Map<String,String>> workflowNameDetailCondition = new ArrayList<>();
                // Advanced name terms arrive as a list of maps, each holding a workflowName entry;
                // empty names are skipped.
                if(workflowNameDetailObj instanceof List){
                    workflowNameDetailCondition = (List)workflowNameDetailObj;
                }
                //搜索条件workflowName 直接输入
                if(workflowNameDetailCondition != null && workflowNameDetailCondition.size()>0){
                    for(Map<String,String> workflowNameMap : workflowNameDetailCondition){
                        String workflowName = DataTransUtil.null2String(workflowNameMap.get("workflowName"));
                        if(!"".equals(workflowName)){
                            workflowNameSearch.add(workflowName);
                        }
                    }
                }

                Object workflowTypeNameDetailObj = ((Map) formDatasObj).get("workflowTypeName");
                List<Map<String,List<Map>>> workflowTypeNameDetailCondition = new ArrayList<>();
                if(workflowTypeNameDetailObj instanceof List){
                    workflowTypeNameDetailCondition = (List)workflowTypeNameDetailObj;
                }
                if(workflowTypeNameDetailCondition != null && workflowTypeNameDetailCondition.size()>0){
                    for(Map<String,List<Map>> workflowTypeNameMap : workflowTypeNameDetailCondition){
                        Object selectedTypes = ((Map) workflowTypeNameMap).get("workflowTypeName");
                        // An entry is skipped when it has no non-empty list of selections or when
                        // its first selection is not a map; only the first selected type's name is
                        // read.
                        if(!(selectedTypes instanceof List) || ((List) selectedTypes).isEmpty() || !(((List) selectedTypes).get(0) instanceof Map)){
                            continue;
                        }
                        String workflowTypeName = DataTransUtil.null2String(((Map) ((List) selectedTypes).get(0)).get("name"));
                        if(!"".equals(workflowTypeName)){
                            typeNameSearch.add(workflowTypeName);
                        }
                    }
                }
            }
        }catch (Exception e){
            // A malformed payload is logged, and the terms gathered before the failure are still
            // applied.
            logger.error("err",e);
        }
        // With no usable terms the list is returned untouched.
        if(workflowNameSearch.size()<=0 && typeNameSearch.size()<=0){
            return datas;
        }

        List<Map<String, Object>> newDatas = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            String workflowName = DataTransUtil.null2String(data.get("workflowName"));
            String workflowTypeName = DataTransUtil.null2String(data.get("workflowTypeName"));
            if(workflowNameSearch.size()>0){
                String name = workflowNameSearch.get(0);
                // Matching is a case-sensitive substring test through String.contains, and rows
                // with an empty name are dropped whenever a name term is set.
                if("".equals(workflowName) || !workflowName.contains(name)){
                    continue;
                }
            }

            if(typeNameSearch.size()>0){
                String type = typeNameSearch.get(0);
                // When both terms are present, a row must match both; for example, name Leave and
                // type HR keep only rows whose name contains Leave and whose type contains HR.
                if("".equals(workflowTypeName) || !workflowTypeName.contains(type)){
                    continue;
                }
            }
            newDatas.add(data);
        }
        return newDatas;
    }

    /**
     * 分页属性设定
     */
    private void getTotal() {
        // 分页总记录设置
        weaTable.setTotal(total);
    }
}
