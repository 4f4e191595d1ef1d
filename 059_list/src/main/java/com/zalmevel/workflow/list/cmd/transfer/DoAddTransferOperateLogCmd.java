/*
 * Records in the operation log that a batch of workflow requests was transferred from one user to
 * another. execute checks its inputs and loads the request names in one batch. It then picks a log
 * type from the transfer source and type, and resolves both users. It asks the remote engine
 * service for one LoggerContext per request id and writes them all in a single call. A failed
 * write is logged and swallowed, so a run that passes the input check returns true.
 */
package com.zalmevel.workflow.list.cmd.transfer;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListBaseDaoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @description 异步添加操作日志
 **/
public class DoAddTransferOperateLogCmd extends AbstractCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(DoAddTransferOperateLogCmd.class);
    private List<Long> requestIdList;
    private Long fromUserId;
    private Long toUserId;
    private String transferSource;
    private String transferSubModule;
    /**
     * Set only by the second constructor; when it carries a log type, that type replaces
     * permissionTransferFlow for permission-sourced transfers.
     */
    private RequestTransferTypeEnum transferType;

    @Autowired
    private RequestBaseInfoDao baseInfoDao;

    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;

    /**
     * Leaves transferType null, so a permission-sourced transfer built here always logs as
     * permissionTransferFlow.
     */
    public DoAddTransferOperateLogCmd(List<Long> requestIdList, Long formUserId, Long toUserId, WeaUser user, String transferSource, String transferSubModule) {
        this.requestIdList = requestIdList;
        this.fromUserId = formUserId;
        this.toUserId = toUserId;
        this.user = user;
        this.transferSource = transferSource;
        this.transferSubModule = transferSubModule;
    }

    public DoAddTransferOperateLogCmd(List<Long> requestIdList, Long formUserId, Long toUserId, WeaUser user, String transferSource, RequestTransferTypeEnum transferType) {
        this.requestIdList = requestIdList;
        this.fromUserId = formUserId;
        this.toUserId = toUserId;
        this.user = user;
        this.transferSource = transferSource;
        this.transferType = transferType;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Nothing is logged and false is returned when there are no request ids or either user id
        // is null.
        if(CollectionUtils.isEmpty(requestIdList) || fromUserId == null || toUserId==null){
            return false;
        }
        logger.info("权限转移结束,异步构建操作日志开始");
        List<LoggerContext> loggerContextList = new ArrayList<>();
        List<RequestBaseInfoEntity> requestBaseInfoList = RequestListBaseDaoUtil.getRequestInfoBatchByIds(requestIdList, user.getTenantKey());
        // On duplicate request ids the first name wins, and null names pass through null2String
        // before they are stored.
        Map<Long, String> requestNameMap = requestBaseInfoList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, e -> DataTransUtil.null2String(e.getRequestName()), (key1, key2) -> key1));

        OperateLogTypeEnum operateLogType = OperateLogTypeEnum.etTransferFlow;
        // Only the exact string "permission" changes the log type; any other source, including
        // null, keeps etTransferFlow.
        if ("permission".equals(transferSource)) {
            operateLogType = OperateLogTypeEnum.permissionTransferFlow;
            if(transferType != null && transferType.getLogType()!=null){
                operateLogType = transferType.getLogType();
            }
        }
        LinkType linkType = LinkType.user;
        WeaUser fromUser = OrgUtil.getUser(fromUserId);
        // 无接收人时日志不链接用户
        String operateDesc = "";
        // A zero or negative receiver means there is no receiver: the entry is not linked to a
        // user, the description stays empty, and the toUserId field itself is set to null.
        if(toUserId <= 0L){
            linkType = LinkType.blank;
            toUserId = null;
        }else{
            WeaUser toUser = OrgUtil.getUser(toUserId);
            operateDesc = toUser.getUserName();
        }
        for (Long requestId : requestIdList) {
            // An id missing from the batch lookup gives a null name here, because the map has no
            // entry for it.
            String requestName = requestNameMap.get(requestId);
            loggerContextList.add(core4ListRest.getLoggerContext(requestId, requestName, operateLogType, fromUser.getUserId(), operateDesc, linkType, toUserId));
        }
        logger.info("权限转移结束,操作类型：{} ---- 添加审批操作日志loggerContextList：{}", operateLogType.getDisplayName(), JSONObject.toJSONString(loggerContextList));
        writeLog(loggerContextList);

        return true;
    }

    /**
     * Any exception from the remote write is only logged, so the caller gets no failure signal for
     * the write.
     */
    private void writeLog(List<LoggerContext> loggerContextList) {
        try {
            core4ListRest.writeLog(loggerContextList);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }
}
