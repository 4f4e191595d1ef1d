/*
 * Serves form-level request-list queries by building command objects and running them through the
 * inherited commandExecutor with the current user. Data-rule statistics run either on the caller's
 * thread or on a dedicated thread pool. In the pooled case the caller still blocks for the result,
 * so the pool moves the work but not the wait. The workflow-id statistics entry resolves a form id
 * and reuses the form-id path. Search-content conversion builds a snapshot against the form's
 * data-rule search condition and passes it to the shared advanced-search transformation utility.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.util.AdvancedSearchHistoryTransformationUtil;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.cmd.form.GetDataRuleStatisCmd;
import com.zalmevel.workflow.list.cmd.form.GetFormFilterRequestCountCmd;
import com.zalmevel.workflow.list.cmd.form.GetFormFilterRequestDatasCmd;
import com.zalmevel.workflow.list.job.WflThreadPoolFactory;
import com.zalmevel.workflow.list.services.RequestListFormService;
import com.zalmevel.workflow.list.services.RequestListSearchAdService;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestListFormServiceImpl extends WeaService implements RequestListFormService{

    /**
     * Supplies the data-rule sync switch that both statistics overloads read before choosing
     * between direct and pooled execution.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    /**
     * Provides the pool that pooled statistics runs are submitted to.
     */
    @Autowired
    private WflThreadPoolFactory wflThreadPoolFactory;


    private static Logger logger = LoggerFactory.getLogger(RequestListFormServiceImpl.class);


    /**
     * Looked up on each call through ServiceUtil with the current user instead of being injected.
     */
    private RequestListSearchAdService getRequestListSearchService(){
        return (RequestListSearchAdService)ServiceUtil.getService(RequestListSearchAdServiceImpl.class, user);
    }
    /**
     * 获取业务规则统计结果
     * @param functionType
     * @param formId 表单id
     * @param fieldId 字段id
     * @param filterFlowStatus
     * @param otherParams
     * @param searchConditionEntity
     * @return 统计结果，异步执行出错时返回空串
     */
    @Override
    public String getDataRuleStatis(String functionType, long formId, long fieldId, List<Integer> filterFlowStatus,
                                    Map<String, Object> otherParams, RequestListSearchConditionEntity searchConditionEntity) {
        //业务规则统计是否采用并发统计
        if(!WflCommonUtil.parseBoolean(otherParams.get("sync")) || !WflCommonUtil.parseBoolean(wflCommonConfig.getDataRuleSync())){
            // Reached when either the request's "sync" entry or the configured switch does not
            // parse as true, so both must be true to use the pool. For example, sync=true with the
            // switch off still runs here, directly on the calling thread. otherParams must be
            // non-null because its get is called on every path.
            return commandExecutor.execute(new GetDataRuleStatisCmd(functionType, formId,fieldId, filterFlowStatus,otherParams, searchConditionEntity, user));
        }
        try {
            long start=System.currentTimeMillis();
            // The lambda captures every argument, including user, so the command is built and
            // executed on a pool thread.
            Future future = wflThreadPoolFactory.getDataRuleStatisThreadPool().submit(
                    () -> commandExecutor.execute(new GetDataRuleStatisCmd(functionType, formId, fieldId, filterFlowStatus, otherParams, searchConditionEntity, user)));
            // Blocks with no timeout until the task finishes. A failure inside the command, an
            // interruption or a rejection by the pool all end in the catch below.
            String statisResult=(String)future.get();
            // The elapsed time is measured from before submission, so time spent queued in the
            // pool is included.
            logger.info("getDataRuleStatis异步执行---functionType：{}, formId：{}, fieldId：{}, statisResult：{}, cost：{}",functionType,formId,fieldId,statisResult,System.currentTimeMillis()-start);
            return statisResult;
        }catch (Exception e){
            logger.error("RequestListFormServiceImpl error",e);
        }
        // The empty string is the failure result of the pooled path only; on the direct path,
        // exceptions propagate to the caller.
        return "";
    }

    /**
     * Uses the same sync and pool routing as the form-only overload, but the command also receives
     * the workflow id, and the log line records it.
     */
    @Override
    public String getDataRuleStatis(String functionType,long workflowId,  long formId, long fieldId,
                                    List<Integer> filterFlowStatus, Map<String, Object> otherParams, RequestListSearchConditionEntity searchConditionEntity) {
        //业务规则统计是否采用并发统计
        if(!WflCommonUtil.parseBoolean(otherParams.get("sync")) || !WflCommonUtil.parseBoolean(wflCommonConfig.getDataRuleSync())){
            return commandExecutor.execute(new GetDataRuleStatisCmd(functionType, workflowId,formId,fieldId, filterFlowStatus,otherParams, searchConditionEntity, user));
        }
        try {
            long start=System.currentTimeMillis();
            Future future = wflThreadPoolFactory.getDataRuleStatisThreadPool().submit(
                    () -> commandExecutor.execute(new GetDataRuleStatisCmd(functionType, workflowId, formId, fieldId,filterFlowStatus, otherParams, searchConditionEntity, user)));
            String statisResult=(String)future.get();
            logger.info("getDataRuleStatis异步执行---functionType：{}, formId：{}, workflowId：{}, fieldId：{}, statisResult：{}, cost：{}",functionType,formId,workflowId,fieldId,statisResult,System.currentTimeMillis()-start);
            return statisResult;
        }catch (Exception e){
            logger.error("RequestListFormServiceImpl error",e);
        }
        return "";
    }

    @Override
    public String getDataRuleStatisByWorkflowId(String functionType, long workflowId,  long fieldId, List<Integer> filterFlowStatus,
                                                Map<String, Object> otherParams, RequestListSearchConditionEntity searchConditionEntity) {
        // The workflow id is used only to look up the related form id for the current user and is
        // not passed on. The result is therefore the form-level statistic from the form-only
        // overload, including its sync or pool choice.
        long formId = RequestListDataUtil.getFormRelateKey(workflowId, user.getUserId());
        return getDataRuleStatis(functionType,formId,fieldId,filterFlowStatus,otherParams,searchConditionEntity);
    }

    /**
     * The data-rule search condition is fetched with an empty parameter map and must be non-null,
     * because its condition id is read next.
     */
    @Override
    public String doDataRuleEtSearchConvert(long formId, String content) {
        //数据格式转换
        WeaSearchCondition searchCondition= getRequestListSearchService().getDataRuleSearchAd(formId, Collections.emptyMap());
        SnapsEntity snapsEntity =new SnapsEntity();
        // The snapshot carries isOld set to 1, together with the condition id, the raw content and
        // the module name, before transformation.
        snapsEntity.setIsOld(1);
        snapsEntity.setConditionId(searchCondition.getConditionId());
        snapsEntity.setContent(content);
        //流程模块
        snapsEntity.setModule(ModuleUtil.getModuleName());
        // The fetched condition and the workflow entity type drive the conversion of the snapshot
        // content into the returned string.
        return AdvancedSearchHistoryTransformationUtil.transformation(snapsEntity, searchCondition, EntityType.workflow);
    }

    /**
     * 获取当前表单的流程数据（考虑过滤条件）
     * @param params
     * @param formId
     * @param page
     * @param searchConditionEntity
     * @return
     */
    @Override
    public List<RequestListDataVoEntity> getFormFilterRequestDatas(Map<String, Object> params, Long formId, RequestListSearchConditionEntity searchConditionEntity,
                                                                   Page<RequestListDataVoEntity> page) {
        // Paging is carried by the page object passed into the command along with the filter
        // entity.
        return commandExecutor.execute(new GetFormFilterRequestDatasCmd(params,formId,searchConditionEntity,page,user));
    }

    @Override
    public List<RequestListDataVoEntity> getFormFilterRequestDatasByWfId(Map<String, Object> params, Long workflowId, RequestListSearchConditionEntity searchConditionEntity, Page<RequestListDataVoEntity> page) {
        // Uses the workflow-id constructor of the same command, passing -1L in the position after
        // the workflow id.
        return commandExecutor.execute(new GetFormFilterRequestDatasCmd(params,workflowId,-1L,searchConditionEntity,page,user));
    }

    /**
     * 获取当前表单的流程数据的数量（考虑过滤条件）
     * @param params
     * @param formId
     * @param searchConditionEntity
     * @return
     */
    @Override
    public long getFormFilterRequestCount(Map<String, Object> params, Long formId, RequestListSearchConditionEntity searchConditionEntity) {
        // The command's result is unboxed to a primitive long, so a null result would throw
        // NullPointerException.
        return (long)commandExecutor.execute(new GetFormFilterRequestCountCmd(params,formId,searchConditionEntity,user));
    }


}
