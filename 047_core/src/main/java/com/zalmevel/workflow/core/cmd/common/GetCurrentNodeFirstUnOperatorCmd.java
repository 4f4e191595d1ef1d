/*
 * Finds the first user who has not yet operated on the current node of a request. The query
 * through OperateSelectDao is scoped by the tenant key passed in, not by a user object, and the
 * user id found is turned into a user with OrgUtil. Every outcome, including bad input and no
 * match, is logged through writeLog and ends in either null or a user.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取当前节点第一个未操作人
 *
 */
public class GetCurrentNodeFirstUnOperatorCmd extends AbstractAgentCmd<WeaUser> {
	    private static Logger log = LoggerFactory.getLogger(GetCurrentNodeFirstUnOperatorCmd.class);

    /**
     * 注入日志工具类
     */
    @Autowired
    private RequestWriteLogUtil requestWriteLogUtil;

    /**
     * 请求ID
     */
    private Long requestId;
    /**
     * 租户信息
     */
    private String tenantKey;

    @Autowired
    private OperateSelectDao operateSelectDao;

    /**
     * params goes into the inherited params field, and execute itself does not read it.
     */
    public GetCurrentNodeFirstUnOperatorCmd(Long requestId, String tenantKey,Map<String, Object> params) {
        this.requestId = requestId;
        this.tenantKey = tenantKey;
        this.params = params;
    }
    /**
     *@descr   获取当前节点第一个未操作人
     */
    @Override
    public WeaUser execute(CommandContext commandContext) {
        // A null, zero or negative requestId, or an empty tenant key, returns null without
        // querying.
        if(requestId == null || requestId <= 0 || StringUtils.isEmpty(tenantKey)){
            writeLog("getCurrentNodeFirstUnOperator ---> param error,requestId:{},tenantKey:{}",requestId,tenantKey);
            return null;
        }

        OperateEntity currentOperate = operateSelectDao.queryFirstUnOperated4CurrentNode(requestId,tenantKey);
        // No open operate record on the current node also returns null, so callers must handle
        // null.
        if(currentOperate == null){
            writeLog("getCurrentNodeFirstUnOperator ---> user null,requestId:{},tenantKey:{}",requestId,tenantKey);
            return null;
        }

        writeLog("getCurrentNodeFirstUnOperator ---> requestId:{},tenantKey:{},userId:{}",requestId,tenantKey,currentOperate.getUserId());
        return OrgUtil.getUser(currentOperate.getUserId());
    }


    /**
     * <p>此处作用：
     *  根据配置的日志级别记录日志
     *</p>
     *
     */
    private void writeLog(String msg, Object...arguments) {
        // requestWriteLogUtil chooses the log level for these messages from configuration; it is
        // not fixed here.
        requestWriteLogUtil.writeLogByCongfigLevel(log,msg,arguments);
    }
}
