/*
 * Computes a statistic for one form field across workflow requests and returns it as a string.
 * execute builds a MyBatis-Plus QueryWrapper step by step. It keeps requests of the tenant and
 * current module that are not deleted, not test, not stopped or cancelled, and belong to workflows
 * related to the form; it then narrows them to the field, an optional workflow, optional flow
 * statuses and advanced conditions. Separate SQL strings for the main and detail form filters are
 * then built. The wrapper, both strings and functionType go to
 * RequestListFormDao.getDataRuleStatisByFieldId. The DAO result is logged and returned; it stays
 * null when the DAO throws.
 */
package com.zalmevel.workflow.list.cmd.form;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.form.RequestListFormDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/***
 * @description: 获取字段数据规则查询结果
 */
public class GetDataRuleStatisCmd extends AbstractCommand<String> {

    /**
     * This constructor leaves workflowId at 0, so the single-workflow filter in execute is
     * skipped. A null condition entity is replaced by an empty one, so execute can call its
     * getters directly.
     */
    public GetDataRuleStatisCmd(String functionType, long formId, long fieldId, List<Integer> filterFlowStatus, Map<String, Object> otherParams,
        RequestListSearchConditionEntity conditionEntity, WeaUser user) {
        this.functionType = functionType;
        this.formId = formId;
        this.fieldId = fieldId;
        this.filterFlowStatus = filterFlowStatus;
        this.params = otherParams;
        this.conditionEntity = conditionEntity == null ? new RequestListSearchConditionEntity() : conditionEntity;
        this.user = user;
    }

    /**
     * Same as the other constructor but also limits the query to one workflow; a workflowId of 0
     * or less has the same effect as leaving it out.
     */
    public GetDataRuleStatisCmd(String functionType, long workflowId, long formId, long fieldId, List<Integer> filterFlowStatus,
        Map<String, Object> otherParams, RequestListSearchConditionEntity conditionEntity, WeaUser user) {
        this.functionType = functionType;
        this.workflowId = workflowId;
        this.formId = formId;
        this.fieldId = fieldId;
        this.filterFlowStatus = filterFlowStatus;
        this.params = otherParams;
        this.conditionEntity = conditionEntity == null ? new RequestListSearchConditionEntity() : conditionEntity;
        this.user = user;
    }

    /**
     * Passed to the DAO unchanged to choose the statistic it computes.
     */
    private String functionType;
    private long workflowId;
    private long formId;
    private long fieldId;
    private List<Integer> filterFlowStatus;
    private RequestListSearchConditionEntity conditionEntity;
    /**
     * Filled by Spring field injection; execute calls both injected fields directly, so they must
     * be wired before execute runs.
     */
    @Autowired
    RequestListFormDao dataRuleDao;
    @Autowired
    WfcRelateFormUtil relateFormUtil;
    private final Logger logger = LoggerFactory.getLogger(GetDataRuleStatisCmd.class);

    @Override
    public String execute(CommandContext commandContext) {
        // The conditions use the column aliases wfr and fdd, so the DAO query that receives this
        // wrapper must define both.
        QueryWrapper<Double> wrapper = new QueryWrapper<>();

        wrapper.eq("wfr.tenant_key", user.getTenantKey());
        // 未删除流程
        wrapper.eq("wfr.delete_type", 0);
        // 不查询测试流程
        wrapper.eq("wfr.istest", 0);
        // 当前模块流程
        wrapper.eq("wfr.module",ModuleUtil.getModule());
        // 非终止、非作废
        wrapper.notIn("wfr.flowstatus", Arrays.asList(RequestFlowStatusEnum.STOP.getCode(), RequestFlowStatusEnum.CANCEL.getCode()));

        // 过滤关联此表单的所有流程
        List<Long> workflowIdsByRelateKey = relateFormUtil.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM, user);
        // With related workflows, an IN condition on their ids is added; with none, "1=2" is
        // applied instead, so no rows match and no empty IN list is produced.
        wrapper.in(!CollectionUtils.isEmpty(workflowIdsByRelateKey), "wfr.workflowid", workflowIdsByRelateKey).apply(CollectionUtils.isEmpty(workflowIdsByRelateKey), "1=2");
        // 指定字段
        wrapper.eq("fdd.field_id", fieldId);
        // 指定流程
        wrapper.eq(workflowId > 0 ,"wfr.workflowid", workflowId);

        // The status filter is grouped in parentheses with the current request as an OR
        // alternative. With statuses [2] and currentRequestId 100, this adds (wfr.flowstatus = 2
        // OR wfr.requestid = 100); a list of several statuses uses IN instead of equality.
        if (!CollectionUtils.isEmpty(filterFlowStatus)) {
            long currentRequestId = DataTransUtil.getLongValue(params.get("currentRequestId"));
            wrapper.nested(child -> {
                child.eq(filterFlowStatus.size() == 1, "wfr.flowstatus", filterFlowStatus.get(0));
                child.in(filterFlowStatus.size() > 1, "wfr.flowstatus", filterFlowStatus);
                child.or();
                child.eq(currentRequestId > 0 ,"wfr.requestid", currentRequestId);
            });
            // The sync runs only when a current request id is given and enableShardingTable()
            // returns 2. It happens before the DAO query, so that request's data is in place when
            // the statistic is computed.
            if(currentRequestId > 0 && ShardingTableUtil.enableShardingTable() == 2){
                // 同步动态表数据到精华表
                ShardingTableUtil.syncDataByRequestIdList(Arrays.asList(currentRequestId));
            }
        }

        // 拼接高级条件
        RequestListSearchAdUtil.parseSearchAdCondition(conditionEntity, wrapper, user, RequestListDimensionEnum.ALL, "wfr");

        // 表单过滤条件
        String formFilterSql = "";
        String detailFormFilterSql = "";
        // Form filters apply only when formId is positive and filter data is present; otherwise
        // both SQL strings stay empty.
        if (formId > 0 && conditionEntity.getFormDatas() != null && !CollectionUtils.isEmpty(conditionEntity.getFormDatas().getFilterFormDatas())) {
            formFilterSql = RequestListDataUtil.getFormFilterSqlByFormId(conditionEntity.getFormDatas().getFilterFormDatas(), formId, conditionEntity.getType(), user);
            // 过滤明细表字段数据
            if("true".equals(conditionEntity.getFormDatas().getIsFilterSub())){
                detailFormFilterSql = RequestListDataUtil.getDetailFormFilterSqlByFormId(conditionEntity.getFormDatas().getFilterFormDatas(), formId, conditionEntity.getType(), user);
            }
        }

        // The start time is taken just before the DAO call, so the logged cost covers the query.
        long start = System.currentTimeMillis();
        String statisResult = null;
        // Any exception from the DAO is logged and swallowed, so statisResult stays null and
        // execute still returns normally.
        try {
            statisResult = dataRuleDao.getDataRuleStatisByFieldId(functionType, formFilterSql, detailFormFilterSql, user.getTenantKey(), wrapper);
        } catch (Exception e) {
            logger.error("err",e);
        }

        // Logs all inputs, the result, the where clause rendered from the wrapper and the elapsed
        // milliseconds, whether or not the query succeeded.
        logger.info("GetDataRuleStatisCmd--functionType：{};formId:{};fieldId:{};formFilterSql: {};detailFormFilterSql:{};conditionEntity:{};params:{},user:{};statisResult:{};qw:{},cost:{}",
                functionType,formId,fieldId,formFilterSql,detailFormFilterSql, JSONObject.toJSONString(conditionEntity), params, user.getUserId(),
        statisResult,RequestListUtil.getSqlWhereStrByQueryWrapper(wrapper),System.currentTimeMillis() - start);

        // The result may be null after a failed query or if the DAO itself returns null.
        return statisResult;
    }
}
