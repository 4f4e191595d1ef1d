/*
 * Counts, per form, how many requests the user has in the MINE dimension for the requested form
 * ids. getCount maps each workflow linked to one of those forms to its form and limits the query
 * to the user and those workflows. It then asks the DAO for per-workflow counts, sums them per
 * form and sorts the totals in descending order. REST count parameters are not applied, and the
 * default condition keeps only rows with delete_type 0.
 */
package com.zalmevel.workflow.list.cmd.api.count;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListFormStatisticsEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestListWorkflowStatisticsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description rest请求-搜索用户-创建页面统计
 */
public class GetCreateStatisticsCmd extends AbstractRequestCountRestCmd<List<RequestListFormStatisticsEntity>> {

    @Autowired
    WfcRelateFormUtil relateFormUtil;

    /**
     * Remote reference in the workflow_engine group, used to load the links between forms and
     * workflows.
     */
    @RpcReference(group = "workflow_engine")
    WfpRelateFormRest wfpRelateFormRest;

    public GetCreateStatisticsCmd(RequestCountParamApiEntity countParam,RequestListConditionApiEntity conditionEntity, WeaUser user) {
        this.countParam = countParam;
        // 我的
        this.dimension = RequestListDimensionEnum.MINE;
        this.dimensionTabEnum = RequestListInitDimensionTabEnum.MINE_FLOWALL;
        this.tabId = RequestListDimensionEnum.MINE.getGlobalTabid();
        this.user = user;
        this.conditionEntity = conditionEntity;
    }



    @Override
    protected List<RequestListFormStatisticsEntity> getCount(QueryWrapper<List<RequestListFormStatisticsEntity>> queryWrapper) {
        List<Long> formIds = countParam.getFormIds();
        // With no form ids there is nothing to count, so an empty list is returned before any
        // query or remote call.
        if(formIds==null||formIds.size()==0){
            return  Collections.emptyList();
        }

        // Added after the base pipeline has run, so this user filter sits beside the dimension and
        // tenant conditions.
        queryWrapper.eq("t1.userid", this.user.getUserId());

        FormRelateCondition relateCondition = new FormRelateCondition();
        relateCondition.setDeleteType(0);
        relateCondition.setRelateKeys(formIds);
        relateCondition.setTenantKey(user.getTenantKey());
        relateCondition.setRelateType(WfpRelateFormType.WEA_FORM);
        //获取表单关联相关信息
        Map<Long, Long> wfRelateFormMap = wfpRelateFormRest.getRelateFormListByCondition(relateCondition, user.getUserId())
                .stream().collect(Collectors.toMap(WfpRelateFormEntity::getWorkflowId, WfpRelateFormEntity::getRelateKey,(t1,t2)->t1));
        // Each workflow keeps one form: when a workflow id appears twice, toMap keeps the first
        // entry's relate key. The map's keys are the workflows to count.
        List<Long> workflowIds = new ArrayList<>(wfRelateFormMap.keySet());
        // With workflows, the query is restricted to them on wfr.workflowid; with none, the 1=2
        // condition on the next line makes the query match no rows instead of giving an unfiltered
        // count.
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(workflowIds),queryWrapper,"wfr.workflowid",workflowIds,true);
        queryWrapper.apply(CollectionUtils.isEmpty(workflowIds),"1=2");

        List<RequestListWorkflowStatisticsEntity> wfCreateListStatistics = requestListRestDao.getCreateListStatistics(queryWrapper);
        // A null DAO result is treated as an empty list.
        wfCreateListStatistics = wfCreateListStatistics==null? Collections.emptyList():wfCreateListStatistics;
        Map<Long,Long> formDreateStatistics = new HashMap<>();
        for (RequestListWorkflowStatisticsEntity createListStatistic : wfCreateListStatistics) {
            // Rows for workflows that are not in the map are skipped.
            if(wfRelateFormMap.containsKey(createListStatistic.getWorkflowId())){
                long formId = wfRelateFormMap.get(createListStatistic.getWorkflowId());
                // Counts from several workflows of one form add up; for example, workflows 11 and
                // 12 both linked to form 5 with counts 3 and 4 give form 5 a total of 7.
                if(formDreateStatistics.containsKey(formId)){
                    formDreateStatistics.put(formId,formDreateStatistics.get(formId)+createListStatistic.getCount());
                }else{
                    formDreateStatistics.put(formId,createListStatistic.getCount());
                }
            }
        }

        //formId转换
        List<RequestListFormStatisticsEntity> formCreateListStatistics = new ArrayList<>();
        for (Map.Entry<Long, Long> temp : formDreateStatistics.entrySet()) {
            formCreateListStatistics.add(new RequestListFormStatisticsEntity(temp.getKey(),temp.getValue()) );
        }

        // 按数量降序
        formCreateListStatistics.sort((t1,t2)->Long.compare(t2.getCount(),t1.getCount()));
        // The list is sorted by count in descending order; ties have no set order, because the
        // entries come from a HashMap.
        return formCreateListStatistics;
    }


    @Override
    public List<RequestListFormStatisticsEntity> execute(CommandContext commandContext) {
        return getListCount();
    }


    /**
     * Left empty so that countParam's REST filters are never applied to this query; countParam
     * only supplies the form ids.
     */
    @Override
    public void handleRestParam(QueryWrapper<List<RequestListFormStatisticsEntity>> queryWrapper) {
        //不需要处理
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<List<RequestListFormStatisticsEntity>> queryWrapper, String tableAlias) {
        tableAlias = StringUtils.isEmpty(tableAlias) ? "" : tableAlias + ".";
        queryWrapper.eq(tableAlias + "delete_type", 0);
    }
}
