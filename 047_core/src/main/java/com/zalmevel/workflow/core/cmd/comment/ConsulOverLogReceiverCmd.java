/*
 * Resolves the receivers of a request log from consultation entries passed in a data map, and
 * returns the same log entity it was given. execute reads the needHandleConsul entry, casts it to
 * a list of consultation log entities and hands it with the log to CommentUtil.getConsulReceiver.
 * Any exception is logged and swallowed, so the log is still returned.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ConsulOverLogReceiverCmd extends AbstractCommand<RequestLogEntity> {
    private RequestLogEntity requestLog;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    OperateConsulDao operateConsulDao;
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    Map<String, Object> data;
    @Autowired
    CommentUtil commentUtil;

    /**
     * Only the user is taken from the authority data; nothing else from it is kept.
     */
    public ConsulOverLogReceiverCmd(RequestUserAuthorityDataEntity userAuth, RequestLogEntity requestLog, Map<String, Object> data) {
        this.user = userAuth.getUser();
        this.requestLog = requestLog;
        this.data = data;
    }

    @Override
    public RequestLogEntity execute(CommandContext commandContext) {
        try {
            // Without a needHandleConsul entry the log is returned as it came in.
            if (null != data.get("needHandleConsul")){
                List<OperateConsulLogEntity> needHandleConsul = (List<OperateConsulLogEntity>) data.get("needHandleConsul");
                commentUtil.getConsulReceiver(needHandleConsul, requestLog);
            }
        } catch (Exception e) {
            logger.error("签字意见接收人获取错误", e);
        }
        return requestLog;
    }


}
