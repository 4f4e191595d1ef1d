/*
 * Exposes request-title rebuilding and search-index data correction. Each call wraps its
 * parameters and the service's current user into a command and runs it through commandExecutor.
 * The rebuild entry point first hands the work to AsyncRequestNameManager. It then reports a total
 * from the same count command that getRequestCountByParam uses, so both methods report the same
 * kind of total for the same parameters.
 */
package com.zalmevel.workflow.list.services.impl.correctData;

import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.es.BuildCorrectEsDataCmd;
import com.zalmevel.workflow.list.cmd.es.getEsDataByIdCmd;
import com.zalmevel.workflow.list.cmd.requestname.BuildCorrectRequestNameTitleByHtmlCmd;
import com.zalmevel.workflow.list.cmd.requestname.RequestTitleRebuildTotalCmd;
import com.zalmevel.workflow.list.services.correctData.RequestCorrectDataService;
import com.zalmevel.workflow.list.util.requestname.job.AsyncRequestNameManager;

import java.util.Map;

/**
 * @description: 纠正数据service类
 **/
public class RequestCorrectDataServiceImpl extends WeaService implements RequestCorrectDataService {
    /**
     * 描述 : 根据参数获取需要重建标题的请求总数
     *
     * @param params
     * @return RequestTitleRebuildProcessResultEntity
     */
    @Override
    public RequestTitleRebuildProcessResultEntity getRequestCountByParam(Map<String, Object> params) {
        // The total comes straight from the count command. Only countRequestTotal is set on the
        // result, and the other fields keep their defaults.
        Integer total = commandExecutor.execute(new RequestTitleRebuildTotalCmd(params, user));
        RequestTitleRebuildProcessResultEntity resultEntity = new RequestTitleRebuildProcessResultEntity();
        resultEntity.setCountRequestTotal(total);
        return resultEntity;
    }

    /**
     * 描述 : 构建请求的正确标题
     *
     * @param params
     * @return RequestTitleRebuildProcessResultEntity
     */
    @Override
    public RequestTitleRebuildProcessResultEntity buildCorrectRequestNameByParam(Map<String, Object> params) {
        //异步操作
        AsyncRequestNameManager.submitTask(params, user);
        // The task is submitted before the total is counted, so the counting runs while the
        // submitted work may already be under way. If submitTask throws, nothing below runs.
        Integer total = commandExecutor.execute(new RequestTitleRebuildTotalCmd(params, user));
        //如果async不报错，走下面
        RequestTitleRebuildProcessResultEntity resultEntity = new RequestTitleRebuildProcessResultEntity();
        // finished is set to false because this method returns without waiting for the submitted
        // task.
        resultEntity.setFinished(false);
        resultEntity.setCountRequestTotal(total);
        return resultEntity;
    }

    /**
     * 描述 : 纠正requestBase的es数据
     *
     * @param params
     * @return Integer
     */
    @Override
    public Integer buildCorrectEsDataByParam(Map<String, Object> params) {
        return commandExecutor.execute(new BuildCorrectEsDataCmd(params, user));
    }

    /**
     * 描述 : 根据requestId获取es中的数据
     *
     * @param requestId
     * @param tenantKey
     * @param params
     * @return Map<String, Object>
     */
    @Override
    public Map<String, Object> getEsDataById(Long requestId, String tenantKey, Map<String, Object> params) {
        // The request id and tenant key are passed through unchanged alongside the free-form
        // params.
        return commandExecutor.execute(new getEsDataByIdCmd(requestId, tenantKey, params, user));
    }

    /**
     * 描述 : 根据html构建正确的请求标题
     *
     * @param params
     * @return Integer
     */
    @Override
    public Integer buildCorrectRequestNameTitleByHtml(Map<String, Object> params) {
        return commandExecutor.execute(new BuildCorrectRequestNameTitleByHtmlCmd(params, user));
    }
}
