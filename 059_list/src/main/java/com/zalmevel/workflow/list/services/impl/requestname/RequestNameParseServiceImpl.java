/*
 * Rebuilds workflow titles from query parameters by running a BuildCorrectRequestNameCmd, given
 * the parameters and the inherited user, through the inherited commandExecutor.
 */
package com.zalmevel.workflow.list.services.impl.requestname;

import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.requestname.BuildCorrectRequestNameCmd;
import com.zalmevel.workflow.list.services.requestname.RequestNameParseService;

import java.util.Map;

/**
 * 流程列表-标题重构
 */
public class RequestNameParseServiceImpl extends WeaService implements RequestNameParseService {

    /**
     * 根据参数重新解析流程的标题
     */
    @Override
    public RequestTitleRebuildProcessResultEntity buildCorrectRequestNameByParam(Map<String, Object> queryParams) {
        // Passes queryParams to the command unchanged and returns its result entity as is.
        return commandExecutor.execute(new BuildCorrectRequestNameCmd(queryParams,user));
    }
}
