package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;

import io.swagger.annotations.Api;

import java.util.List;

@Api(value = "e10流程查阅、操作日志接口")
public interface RemoteFlowLogService {

    /**
     * 创建操作日志， 1.触发方的用户可能为代办 2.系统操作的用户可能为 -1,需要在日志接口做逻辑处理
     *
     * @param flowId 流程ID
     * @param type   日志类型
     * @param content 日志原始文本，不包含的参数会自动解析
     * @param operator  操作人
     * @return
     */
    boolean createOperateLog(long flowId,OperateLogTypeEnum type,String content, SimpleEmployee operator);

    /**
     * These overloads take the log as a LoggerContext or a list of them; every entry in a list is
     * recorded with the same operator.
     */
    boolean createOperateLog(LoggerContext loggerContext, SimpleEmployee operator);

    boolean createOperateLog(List<LoggerContext> loggerContext, SimpleEmployee operator);
}
