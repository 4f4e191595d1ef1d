/*
 * Decides whether a message for a request can be moved to done for the current user, and returns
 * true, false or a failure result. It first checks that the request exists. It then loads the
 * message's relation rows by request id and msg id, and asks the relation DAO whether to-do data
 * remains for each relation's operate log id. If there are no relation rows, it checks with -1 as
 * the log id instead and reports a failure when that count is positive.
 */
package com.zalmevel.workflow.core.cmd.msg;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.message.MsgRelationEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgRelationDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 消息是否需要转已办
 */
public class MsgNeedToDoneCmd extends AbstractCommand<WeaResult<Boolean>> {
    private Logger logger = LoggerFactory.getLogger(MsgNeedToDoneCmd.class);

    private long requestId;
    private long msgId;
    @Autowired
    private RequestMsgRelationDao requestMsgRelationDao;

    @Autowired
    private RequestBaseDao requestBaseDao;

    public MsgNeedToDoneCmd(long requestId, long msgId, WeaUser user){
        this.requestId = requestId;
        this.msgId = msgId;
        this.user = user;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {
        try{
            // 流程不存在则无需处理
            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId,user.getTenantKey());
            // A missing request yields success(false) rather than a failure result.
            if(requestBaseInfo == null){
                return WeaResult.success(false);
            }
            logger.info("{},{},{}进入MsgNeedToDoneCmd",requestId,msgId,user.getTenantKey());
            // 根据msgId反向找到关系表数据
            List<MsgRelationEntity> msgRelationEntities = requestMsgRelationDao.findByMsgId(requestId,msgId,user.getTenantKey());
            // A null list and an empty list are handled the same way here.
            if(msgRelationEntities == null || msgRelationEntities.size() == 0){
                //没找到消息关联的数据
                //判断这个requestId,userId的未处理数据是否存在
                long count = requestMsgRelationDao.existTodoData(requestId,user.getUserId(),-1L,user.getTenantKey());
                logger.info("{},{},{}没找到消息关联数据,加强处理count：{}",requestId,msgId,user.getTenantKey(),count);
                // With no relation rows, a positive count gives a failure result whose message
                // carries the request id, msg id, tenant key and count. A zero count gives true.
                if(count > 0){
                    logger.info("{},{},{},{}存在未处理数据没找到消息关联数据",requestId,user.getUserId(),-1,user.getTenantKey());
                    return WeaResult.fail(requestId+","+msgId+","+user.getTenantKey()+"，no find relation data. count:"+count);
                }
                return WeaResult.success(true);
            }
            // Returns false at the first relation whose log id still has to-do data. Example: log
            // ids 5 and 9 with counts 0 and 2 stop at 9 with false, and only all-zero counts reach
            // true.
            for(MsgRelationEntity msgRelationEntity : msgRelationEntities){
                long logId = msgRelationEntity.getOperateLogId();
                //判断这个requestId,userId,logId的数据是否存在
                long count = requestMsgRelationDao.existTodoData(requestId,user.getUserId(),logId,user.getTenantKey());
                if(count > 0){
                    logger.info("{},{},{},{}存在未处理数据没找到消息关联数据",requestId,user.getUserId(),logId,user.getTenantKey());
                    return WeaResult.success(false);
                }
            }
            return WeaResult.success(true);
        }catch (Exception e){
            logger.info("{},{},{}error",requestId,msgId,user.getTenantKey(),e);
            return WeaResult.fail(requestId+","+msgId+","+user.getTenantKey()+"，error");
        }
    }
}
