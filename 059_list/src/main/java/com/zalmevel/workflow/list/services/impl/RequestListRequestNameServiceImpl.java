/*
 * Handles rebuilding of request titles: counting the requests a rebuild would touch, starting the
 * rebuild as an async task, and reporting its progress. Each of these first passes the caller's
 * entity and the current user to RequestListRequestNameBuildProcessUtil.generateRebuildEntity and
 * ignores any value it returns. The later command, parameter map or async manager therefore relies
 * on what that call did to the passed entity.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.requestname.GetRequestListTitleTaskProcessDetailCmd;
import com.zalmevel.workflow.list.cmd.requestname.RequestTitleRebuildTotalCmd;
import com.zalmevel.workflow.list.services.RequestListRequestNameService;
import com.zalmevel.workflow.list.util.requestname.RequestListRequestNameBuildProcessUtil;
import com.zalmevel.workflow.list.util.requestname.job.AsyncRequestNameManager;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 重建请求标题service实现类
 */
public class RequestListRequestNameServiceImpl extends WeaService implements RequestListRequestNameService {

    /**
     * Used only to record failures from rebuildRequestName, which otherwise reports them to the
     * caller only as false.
     */
    private Logger logger = LoggerFactory.getLogger(RequestListRequestNameServiceImpl.class);

    @Override
    public Integer getRebuildRequestTotal(RequestTitleRebuildEntity titleRebuildEntity) {
        RequestListRequestNameBuildProcessUtil.generateRebuildEntity(titleRebuildEntity, user);
        // The query parameters are derived from the entity after generation, so the two calls must
        // stay in this order.
        Map<String, Object> params = RequestListRequestNameBuildProcessUtil.getParamsByBuildEntity(titleRebuildEntity, user);
        // The total comes from RequestTitleRebuildTotalCmd running with the derived parameters and
        // the current user.
        return commandExecutor.execute(new RequestTitleRebuildTotalCmd(params, user));
    }

    /**
     * Returns true once the async task is submitted. An exception from generating the entity or
     * submitting the async task is logged and false is returned.
     */
    @Override
    public boolean rebuildRequestName(RequestTitleRebuildEntity titleRebuildEntity) {
        // Generation must come before submission because the async task receives the same entity
        // object; when generation throws, no task is submitted.
        try {
            // 进行相应的生成
            RequestListRequestNameBuildProcessUtil.generateRebuildEntity(titleRebuildEntity, user);
            // 提交任务
            AsyncRequestNameManager.submitTask(titleRebuildEntity, user);
        } catch (Exception e) {
            logger.error("rebuildRequestNameById error", e);
            return false;
        }
        return true;
    }

    @Override
    public RequestTitleRebuildProcessResultEntity getTitleBuildProcess(RequestTitleRebuildEntity titleRebuildEntity) {
        // 先对实体进行内容准备
        RequestListRequestNameBuildProcessUtil.generateRebuildEntity(titleRebuildEntity, user);
        // Progress is read by a command that receives the prepared entity, so it sees whatever
        // generation added to it.
        return commandExecutor
                .execute(new GetRequestListTitleTaskProcessDetailCmd(titleRebuildEntity, user));
    }

    @Override
    public Map<String, Object> getRequestRebuildNameTimeScope(RequestTitleRebuildEntity titleRebuildEntity) {
        return new HashMap<>();
    }
}
