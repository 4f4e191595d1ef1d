/*
 * Service facade for unified to-do pushes. Each method wraps its arguments in a command object and
 * runs it through the inherited commandExecutor, returning whatever the command returns. The two
 * send methods also hand the inherited user field to their commands, while the two lookup methods
 * build their commands without it. Only the condition-based send catches and logs exceptions.
 */
package com.zalmevel.workflow.list.builddata.services.impl.iut;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.dto.ofs.WflIutSendParamsDto;
import com.zalmevel.workflow.common.dto.ofs.resend.GetFlowDatasParamsDto;
import com.zalmevel.workflow.common.dto.ofs.resend.RequestIdInfoResDto;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.builddata.cmd.iut.SendRequestFlowMsgCmd;
import com.zalmevel.workflow.list.builddata.cmd.iut.WflFlowSendDataCmd;
import com.zalmevel.workflow.list.builddata.cmd.iut.WflFlowSendGetReqIdCmd;
import com.zalmevel.workflow.list.builddata.cmd.iut.WflSendIutDataCmd;
import com.zalmevel.workflow.list.builddata.services.iut.RequestFlowSend4IutService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 统一待办推送
 */
public class RequestFlowSend4IutServiceImpl extends WeaService implements RequestFlowSend4IutService {

    /**
     * Class logger, used only on the error path of sendIutDataByCondidtion.
     */
    private static final Logger logger = LoggerFactory.getLogger(RequestFlowSend4IutServiceImpl.class);

    /**
     * 根据过滤条件发送流程数据到iut接口
     * @param paramsDto
     */
    @Override
    public void sendIutDataByCondidtion(WflIutSendParamsDto paramsDto) {
        // Any exception is logged and rethrown, so callers can tell a failed push from a
        // successful one.
        try {
            // The command is built with the filter params and the user field inherited from
            // WeaService.
            commandExecutor.execute(new WflSendIutDataCmd(paramsDto, user));
        } catch (Exception e) {
            // The serialized params are logged together with the exception.
            logger.error("统一待办补偿推送异常,paramsDto:{}", JSONObject.toJSONString(paramsDto), e);
            // This compiles without a throws clause because e is effectively final, so Java's
            // precise rethrow lets it be only the unchecked exceptions the try body can throw.
            throw e;
        }
    }

    /**
     * 统一代办推流
     *
     * @param msgEntity
     */
    @Override
    public void sendRequestFlowDataMsg(RequestFlowSendMsgEntity msgEntity) {
        // As in sendIutDataByCondidtion, exceptions from this command reach the caller.
        commandExecutor.execute(new SendRequestFlowMsgCmd(msgEntity, user));
    }

    /**
     * Lookup of request ids matching the filter; no user is passed and there is no try/catch, so
     * failures propagate as they are.
     */
    @Override
    public RequestIdInfoResDto getRequestIdInfo4IutByCondition(GetFlowDatasParamsDto paramsDto) {
        return commandExecutor.execute(new WflFlowSendGetReqIdCmd(paramsDto));
    }

    /**
     * Fetches the message entity for one request and user; both ids go straight into the command
     * alongside the filter params.
     */
    @Override
    public RequestFlowSendMsgEntity getFlowDatasByRequestId(long requestId, long userId, GetFlowDatasParamsDto paramsDto) {
        return commandExecutor.execute(new WflFlowSendDataCmd( requestId, userId, paramsDto));
    }
}
