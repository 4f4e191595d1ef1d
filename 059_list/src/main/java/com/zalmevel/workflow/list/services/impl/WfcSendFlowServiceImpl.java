/*
 * Records a failed flow-message push as one log row through the DAO, storing the whole message as
 * JSON with the request id, operate type, code, tenant and reason. It also hands OFS temp-data
 * building to a command. A failure to write the log is only logged, never thrown.
 */
package com.zalmevel.workflow.list.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.list.dao.msg.RequestFlowSendMsgDao;
import com.zalmevel.workflow.list.services.WfcSendFlowService;
import com.zalmevel.workflow.list.unifytodos.cmd.sysdata.DoBuildOfsDataToTempCmd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程消息推送失败时，进行记录
 */
public class WfcSendFlowServiceImpl extends WeaService implements WfcSendFlowService {

    /**
     * 流程信息推送失败记录表
     */
    @Autowired
    RequestFlowSendMsgDao flowSendMsgDao;


    private static final Logger logger = LoggerFactory.getLogger(WfcSendFlowServiceImpl.class);


    @Override
    public void addCallbackMsg(RequestFlowSendMsgEntity msgEntity, int code, String failmsg) {
        // Reserves exactly one id from the distributed generator; its single element becomes the
        // log row id.
        long[] longs = IdGenerator.generateRangeId(1);
        // The operate type is preferred, and the flow type stands in only when it is null; either
        // is stored as JSON text. This runs outside the try, so a serialization error here does
        // propagate.
        String operateTyppe = JSONObject.toJSONString(msgEntity.getOperateType() == null ? msgEntity.getFlowType() : msgEntity.getOperateType());
        try {
            flowSendMsgDao.addFailMsgLog(longs[0],    // 日志id
                    msgEntity.getBaseInfoEntity().getRequestId(),  //流程requestId
                    JSONObject.toJSONString(msgEntity),
                    operateTyppe,
                    code,
                    msgEntity.getTenantKey(),   //租户id
                    failmsg);  //消息推送失败原因
        } catch (Exception e) {
            // Any exception raised inside the try, including a null base info entity met while
            // reading the request id, ends here, so the caller is never told the record was lost.
            logger.error("统一待办推送，集成消费异常：msgEntity:{}, code:{}, failmsg:{}", JSONObject.toJSONString(msgEntity), code, failmsg, e);
        }

    }

    @Override
    public void buildOfsInfoToTemp(RequestOfsBuildDataToTempDto toTempDto) {
        // The raw Command cast drops the result type, and the method returns nothing.
        commandExecutor.execute((Command) new DoBuildOfsDataToTempCmd(toTempDto));
    }

}
