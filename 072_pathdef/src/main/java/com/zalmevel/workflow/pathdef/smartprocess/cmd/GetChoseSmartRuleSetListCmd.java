/*
 * Builds a checkbox table of the compliance rules linked to one smart rule set, for the requesting
 * user's tenant. A search text can narrow the list to rules whose linked rule name contains it.
 * The constructor reads the request parameters. execute then defines the columns and row
 * operations, queries the rule links and turns each link into a display row through
 * setConformanceSetListDatas. Finally it derives one permission list per row from those built
 * rows, keeping the edit and delete entries in the same order as the operations.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsContextIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetTableFieldsByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * 查询流程智能设置基础表数据
 */
public class GetChoseSmartRuleSetListCmd extends PubSmartProcessCmd<WeaResult<Object>> {
    Logger logger = LoggerFactory.getLogger(GetChoseSmartRuleSetListCmd.class);
    /**
     * Id of the smart rule set being listed; the query matches it against the smartbaseid column.
     */
    private long smartRuleSetId;
    /**
     * Page number echoed back to the table; the query below loads every matching rule, so this
     * value does not limit the rows.
     */
    private int current;
    private int pageSize;
    /**
     * Optional filter on the linked rule name; an empty string means no name filter is added.
     */
    private String searchName;
    @Autowired
    private WfpSmartRuleDao wfpSmartRuleDao;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;
    @Autowired
    private ConformanceSetDao conformanceSetDao;
    @Autowired
    ConditionSetUtil conditionSetUtil;
    @Autowired
    private WfpConformanceSetUtil conformanceSetUtil;
    @Autowired
    private ConditionDao conditionDao;

    /**
     * Reads the filter and paging values from the request map; getIntValue is given 1 as the
     * fallback for the page number and 10 for the page size.
     */
    public GetChoseSmartRuleSetListCmd(Map<String, Object> params, WeaUser user) {
        this.user = user;
        this.params = params;
        this.smartRuleSetId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("smartRuleSetId")));
        this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        this.searchName = DataTransUtil.null2String(params.get("searchName"));
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // The same tenant key filters the rule links and the exists subquery, so a rule and its
        // linked set are both matched within the user's tenant.
        String tenantKey = getTenantKey(user);
        WeaTable smartBaseTable = new WeaTable();
        smartBaseTable.setPageUid("table_SmartProcessRuleSet");
        Map<String, Object> customParameters = new HashMap<>();
        smartBaseTable.setTableType(WeaTableTypeEnum.CHECKBOX);//设置表格类型



        // 设置分页规则集列
        setConformanceSetListColumn(smartBaseTable);

        // 设置操作项
        setConformanceSetListOperates(smartBaseTable);

        Page<WfpSmartRule> page = new Page<>(current, pageSize);
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("smartbaseid", smartRuleSetId);
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);
        // The exists subquery keeps a rule only if its linked set (joined through cptsetid) is not
        // deleted, belongs to the tenant and has a rule name containing searchName. The {0} and
        // {1} placeholders pass the tenant key and the pattern as bound parameters rather than
        // text joined into the SQL. For example, "amount" becomes "%amount%".
        if (!"".equals(searchName))
            queryWrapper.apply("exists ( select 1 from wfp_cpt_set a where  a.id = cptsetid and a.delete_type=0 and a.tenant_key={0} and  a.rulename like {1}  )", tenantKey, "%" + searchName + "%");
        // orderid ascending gives the order in which rows are displayed.
        queryWrapper.orderByAsc("orderid");

        //查询所有内容
        List<WfpSmartRule> smartRuleSetList = wfpSmartRuleDao.getSmartRuleListQueryWrapper(queryWrapper);
        // total counts every matching rule, not one page; a null list gives 0.
        long total = smartRuleSetList != null ? smartRuleSetList.size() : 0;

        // 设置分页规则集数据
        setConformanceSetListDatas(smartBaseTable, smartRuleSetList);


        // One inner list per kept row, holding the edit and delete permissions in the order the
        // operations were added.
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        // 批量操作框权限
        List<Permission> checkBoxPermission = new ArrayList<>();

        // 设置权限
        if (smartRuleSetList != null) {
            // Rows built just above by setConformanceSetListDatas; each rule's row is found here
            // by its cptSetId.
            List<Map<String, Object>> cptList=smartBaseTable.getData();
            smartRuleSetList.forEach((item) -> {
                List<Permission> listOperatesPermission = new ArrayList<>();
                long cptSetId = item.getCptSetId();
                // 存在删除的规则 跳过
                if(cptList!=null && !cptList.stream().filter((item_)->  DataTransUtil.getLongValue(item_.get("cptSetId")) >0 &&DataTransUtil.getLongValue(item_.get("cptSetId"))==cptSetId  ).findAny().isPresent() ){
                    return;
                }

                // Edit is enabled only for personal rules, that is, rows whose smartRuleTypeId is
                // 1 because their set has a userId above 0; public rules get a FALSE edit entry.
                if((cptList!=null && cptList.stream().filter((item_)->  DataTransUtil.getLongValue(item_.get("cptSetId")) >0 && DataTransUtil.getLongValue(item_.get("cptSetId"))==cptSetId && DataTransUtil.getIntValue(item_.get("smartRuleTypeId"))==1  ).findAny().isPresent())) {
                    listOperatesPermission.add(new Permission(TRUE, FALSE));//编辑规则
                }else {
                    listOperatesPermission.add(new Permission(FALSE, FALSE));//编辑规则
                }
                // Delete is granted to every kept row, whether personal or public.
                listOperatesPermission.add(new Permission(TRUE, FALSE));//删除规则
                allOperatesPermission.add(listOperatesPermission);
                // Each kept row adds two checkbox permission entries.
                Permission  permission =new Permission(TRUE, FALSE);
                Permission  permission01 =new Permission(TRUE, FALSE);
                checkBoxPermission.add(permission);
                checkBoxPermission.add(permission01);

            });
        }


        // Paging values are passed back as received; customParameters stays empty.
        smartBaseTable.setOperatesPermission(allOperatesPermission);
        smartBaseTable.setCheckBoxPermission(checkBoxPermission);
        smartBaseTable.setCurrent(current);
        smartBaseTable.setPageSize(pageSize);
        smartBaseTable.setTotal(total);
        smartBaseTable.setCustomParameters(customParameters);
        return WeaResult.success(smartBaseTable);
    }


    /**
     * 设置智能流程规则集数据
     *
     * @param conformanceSetTable
     * @param records
     */
    private void setConformanceSetListDatas(WeaTable conformanceSetTable, List<WfpSmartRule> records) {
        // If records is null or empty, the table still receives an empty data list.
        List<Map<String, Object>> dataList = new ArrayList<>();

        if (records != null && records.size() > 0) {
            for (WfpSmartRule wfpSmartRule : records) {
                Map<String, Object> smartRuleListMap = new HashMap<>();
                smartRuleListMap.put("id", DataTransUtil.null2String(wfpSmartRule.getId()));
                smartRuleListMap.put("smartBaseId", DataTransUtil.null2String(wfpSmartRule.getSmartBaseId()));
                long cptSetId = wfpSmartRule.getCptSetId();
                smartRuleListMap.put("cptSetId", DataTransUtil.null2String(cptSetId));

                // Each rule loads its linked set separately for the user's tenant; a missing set
                // drops the rule from the rows.
                ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(cptSetId, getTenantKey(user));
                if (conformanceSet == null) {
                    continue;
                }

                // 规则名称
                smartRuleListMap.put("ruleName", DataTransUtil.null2String(conformanceSet.getRuleName()));
                // 规则描述
                smartRuleListMap.put("ruleDesc", DataTransUtil.null2String(conformanceSet.getRuleDesc()));
                // 流程id
                long workflowId = DataTransUtil.getLongValue(conformanceSet.getWorkflowId());
                // 条件
                long conditionKey = DataTransUtil.getLongValue(conformanceSet.getConditionKey());

                int srcType = conformanceSet.getSrcType();

                String conditionCn = "";
                // The condition text is only resolved for a positive key; otherwise it stays
                // empty.
                if(conditionKey>0){
                    conditionCn = conformanceSetUtil.getConditionCn(ConformanceSourceType.SMART_PROCESS, srcType,
                            DataTransUtil.getLongValue(conditionKey), user);
                }
                // 条件
                smartRuleListMap.put("conditionName", DataTransUtil.null2String(conditionCn));

                // GetTableFieldsByWorkflowIdCmd takes a list of id/conditionKey pairs. Passing one
                // pair and reading the result under the set id as a string yields this set's field
                // list, which is null if the map has no such key.
                List<Map<String, Object>> idConditionKeyList = new ArrayList<>();
                Map<String, Object> idConditionKeyMap = new HashMap<>();
                idConditionKeyMap.put("id", conformanceSet.getId());
                idConditionKeyMap.put("conditionKey", conditionKey);
                idConditionKeyList.add(idConditionKeyMap);

                Map<String, Object> conformanceTableDatas = CommandExecutorUtil.execute(new GetTableFieldsByWorkflowIdCmd(workflowId, idConditionKeyList, 0, "", ConformanceSourceType.SMART_PROCESS.getId(), srcType, 0, user));
                List<Map<String, Object>> condionFieldList = (List<Map<String, Object>>) conformanceTableDatas.get(DataTransUtil.null2String(conformanceSet.getId()));
                smartRuleListMap.put("tableFieldDatas", condionFieldList);

                smartRuleListMap.put("userId", DataTransUtil.null2String(conformanceSet.getUserId()));
                // A userId above 0 marks a personal rule (typeId 1); 0 or below marks a public
                // rule (typeId 0). execute reads smartRuleTypeId to decide the edit permission.
                String smartRuleType =  (conformanceSet.getUserId() >0) ? SystemEnv.getHtmlLabelName(66480, "个人"):SystemEnv.getHtmlLabelName(144962, "公共");
                int smartRuleTypeId = (conformanceSet.getUserId() >0) ?  1:0;
                smartRuleListMap.put("smartRuleType",smartRuleType);
                smartRuleListMap.put("smartRuleTypeId",smartRuleTypeId);
                // conditionKey holds the readable condition text, conditionKeyId the numeric key,
                // and conditionId the first condition id found for that key.
                smartRuleListMap.put("conditionKey", conditionCn);
                smartRuleListMap.put("conditionKeyId", DataTransUtil.null2String(conditionKey) );
                smartRuleListMap.put("conditionId", DataTransUtil.null2String(getConditionId(conditionKey)));

                // 合规提示
                String oldRulePassTip = DataTransUtil.null2String(conformanceSet.getRulePassTip());
                // The stored pass tip is first resolved through getRulePassTip and then formatted.
                // For srcType 2 the command gets -1 instead of the workflow id and false as the
                // flag; otherwise it gets the real workflow id and true.
                String newRulePassTip = conformanceSetUtil.getRulePassTip(DataTransUtil.null2String(conformanceSet.getId()), oldRulePassTip, user);
                String rulePassTip = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, newRulePassTip, srcType != 2, user));
                smartRuleListMap.put("rulePassTip", rulePassTip);

                // 不合规提示
                String oldRuleNoPassTip = DataTransUtil.null2String(conformanceSet.getRuleNoPassTip());
                String newRuleNoPassTip = conformanceSetUtil.getRuleNoPassTip(DataTransUtil.null2String(conformanceSet.getId()), oldRuleNoPassTip, user);
                String ruleNoPassTip = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, newRuleNoPassTip, srcType != 2, user));
                smartRuleListMap.put("ruleNoPassTip", ruleNoPassTip);


                // Any process type other than 2 is reported as 1, paired with the submit-blocking
                // label instead of the remind-only one.
                smartRuleListMap.put("processTypeId",conformanceSet.getProcessType()==2?2:1);
                smartRuleListMap.put("processType", conformanceSet.getProcessType() == 2 ? SystemEnv.getHtmlLabelName(90559, "仅提醒不做处理") : SystemEnv.getHtmlLabelName(90558, "禁止提交"));

                // 前端展示使用
                String rulePassTipCn = CommandExecutorUtil.execute(new com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, DataTransUtil.null2String(conformanceSet.getRulePassTip()), srcType != 2,true, condionFieldList, user));
                smartRuleListMap.put("rulePassTipCn", rulePassTipCn);
                // 不合规提示
                String ruleNoPassTipCn = CommandExecutorUtil.execute(new com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, DataTransUtil.null2String(conformanceSet.getRuleNoPassTip()), srcType != 2,true, condionFieldList, user));
                smartRuleListMap.put("ruleNoPassTipCn", ruleNoPassTipCn);

                dataList.add(smartRuleListMap);
            }
        }

        conformanceSetTable.setData(dataList);
    }


    /**
     * Returns the first condition id listed for the key. It returns 0 when the key is not
     * positive, the list is null or empty, or the lookup throws; a thrown exception is logged, not
     * rethrown.
     */
    private Long getConditionId(long conditionKey) {
        Long conditionId = 0L;
        try {
            if (conditionKey > 0) {
                List<Long> conditionIdList = conditionDao.getConditionIdList(conditionKey, getTenantKey(user));
                if (conditionIdList != null && conditionIdList.size() > 0) {
                    conditionId = conditionIdList.get(0);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return conditionId;
    }


    /**
     * 设置分页规则集列
     *
     * @param conformanceSetTable
     */
    private void setConformanceSetListColumn(WeaTable conformanceSetTable) {
        // Column keys must match the map keys written in setConformanceSetListDatas; the four
        // widths of 25% add up to 100%.
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58942, "规则名称"), "ruleName", "25%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90636, "规则条件"), "conditionName", "25%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90551, "合规提示语"), "rulePassTipCn", "25%"));
        conformanceSetTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(90552, "不合规提示语"), "ruleNoPassTipCn", "25%"));
    }

    /**
     * 设置分页规则集操作项
     *
     * @param conformanceSetTable
     */
    private void setConformanceSetListOperates(WeaTable conformanceSetTable) {
        // Edit is added before delete; execute builds each row's permission list in this same
        // order.
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461, "编辑"), 1));
        conformanceSetTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, "删除"), 0));
    }

}
