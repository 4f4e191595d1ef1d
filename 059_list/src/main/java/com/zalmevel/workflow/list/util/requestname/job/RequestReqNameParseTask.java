/*
 * Runs one request-title job on a pool thread by handing a BuildCorrectRequestNameCmd to the
 * inherited commandExecutor. The command constructor is chosen by whether a progress entity was
 * set: present means a rebuild started from settings, absent means a correction request. The user
 * comes from the inherited WeaService field that the submitter sets.
 */
package com.zalmevel.workflow.list.util.requestname.job;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.requestname.BuildCorrectRequestNameCmd;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程标题重构任务
 */
public class RequestReqNameParseTask extends WeaService implements Runnable {

    /**
     * Processing parameters from the submitter; they are logged as JSON and passed unchanged to
     * the command.
     */
    public Map<String, Object> params;

    private RequestTitleRebuildProcessResultEntity processResultEntity;


    private final Logger logger = LoggerFactory.getLogger(RequestReqNameParseTask.class);
    @Override
    public void run() {
        // A non-null progress entity marks the rebuild path and is passed to the command together
        // with params and user.
        if(processResultEntity != null){
            logger.info("标题重构任务分发-当前为后台设置重构进程，入参：processResultEntity：{}，params：{}，userid：{}",
                    JSONObject.toJSONString(processResultEntity), JSONObject.toJSONString(params), user.getUserId());
            commandExecutor.execute(new BuildCorrectRequestNameCmd(processResultEntity, params, user));
        } else {
            logger.info("标题重构任务分发-当前为修正数据接口进来的进程，入参：params：{}，userid：{}",
                    JSONObject.toJSONString(params), user.getUserId());
            commandExecutor.execute(new BuildCorrectRequestNameCmd(params, user));
        }
    }

    public void setProcessResultEntity(RequestTitleRebuildProcessResultEntity processResultEntity) {
        this.processResultEntity = processResultEntity;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
