/*
 * Records the operation log when a workflow request is shared or forwarded, and for encrypted
 * forwards also stores one share row per receiving user. The command reads its inputs from the
 * params map and loads the request by id within the acting user's tenant. For the two forward
 * types it writes one log per listed user and per named group. For an encrypted forward it also
 * gathers share entities for each user and each group member, then inserts them in one batch at
 * the end. Every other type writes a single log with no link target, and a missing request or any
 * exception returns a failed WeaResult.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.EncryptShareDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.flow.encryptShare.EncryptShareEntity;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程分享,加密分享-操作日志
 *
 */
public class SaveOperationLogCmd extends AbstractCommand<WeaResult> {
    /**
     * Used only for the group-lookup trace and for the catch-all error log in execute.
     */
    private Logger logger = LoggerFactory.getLogger(SaveOperationLogCmd.class);

    /**
     * Raw request inputs; execute reads requestId, operateLogType, userCurrentNodeId, serialId,
     * toUser and toGroup from it, and toExternal is also read.
     */
    private Map<String, Object> params;

    /**
     * Acting user; its id becomes the creator of every share row, and its tenant key scopes both
     * the request lookup and the rows.
     */
    private WeaUser user;

    public SaveOperationLogCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Autowired
    RequestOperateLogUtil operateLogUtil;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    EncryptShareDao encryptShareDao;

    @Override
    public WeaResult execute(CommandContext commandContext) {
        /**
         * 请求ID
         */
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));

        /**
         * 操作类型
         */
        String operateLogType = DataTransUtil.null2String(params.get("operateLogType"));

        /**
         * 流程当前节点ID
         */
        long userCurrentNodeId = DataTransUtil.getLongValue(params.get("userCurrentNodeId"));
        /**
         * 流程序列ID
         */
        String serialId = DataTransUtil.null2String(params.get("serialId"));

        /**
         * 当前用户
         */
        Long currentUserId = user.getUserId();
        String tenantKey = user.getTenantKey();
        // One timestamp is taken before the loops, so every share row created by a single call
        // carries the same createTime.
        LocalDateTime localDateTime = LocalDateTime.now();

        try {
            // The request is loaded first because its name goes into every log entry; if no
            // request matches this id and tenant, nothing is logged.
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            if (requestBaseInfoEntity != null) {
                // Only mattersForward and encryptForward take this branch; both write per-target
                // logs, but only encryptForward also builds share rows.
                if (OperateLogTypeEnum.getOperateLogType(operateLogType) == OperateLogTypeEnum.mattersForward || OperateLogTypeEnum.getOperateLogType(operateLogType) == OperateLogTypeEnum.encryptForward) {
                    List<EncryptShareEntity> EncryptShares=new ArrayList<EncryptShareEntity>();
                    String toUser = DataTransUtil.null2String(params.get("toUser"));
                    String toGroup = DataTransUtil.null2String(params.get("toGroup"));
                    String toExternal = DataTransUtil.null2String(params.get("toExternal"));

                    // Targets arrive as comma-separated ids, e.g. "12,34" becomes ["12","34"];
                    // splitting "" gives [""], whose length is 1, so the equals("") checks below
                    // are what skip an empty list.
                    String toUsers[] = toUser.split(",");
                    String toGroups[] = toGroup.split(",");
                    String toExternals[] = toExternal.split(",");
                    if (!toUser.equals("") && toUsers.length > 0) {
                        for (String userId : toUsers) {
                            long userIdLongValue = DataTransUtil.getLongValue(userId);
                            // The user is looked up only for its display name, which the log
                            // context shows next to the user-type link.
                            WeaUser weaUser = OrgUtil.getUser(userIdLongValue);
                            // Each listed user gets its own log entry, linked as LinkType.user to
                            // that user's id.
                            LoggerContext loggerContext = operateLogUtil.getLoggerContext(requestId, requestBaseInfoEntity.getRequestName(),
                                    OperateLogTypeEnum.getOperateLogType(operateLogType), user,
                                    weaUser.getUserName(), LinkType.user, userIdLongValue);
                            operateLogUtil.writeLog(loggerContext);
                            // A mattersForward only logs, while an encryptForward also queues a
                            // share row for this user.
                            if(OperateLogTypeEnum.getOperateLogType(operateLogType) == OperateLogTypeEnum.encryptForward) {
                                EncryptShareEntity encryptShare = new EncryptShareEntity();
                                // Each share row gets a freshly generated id, so repeated ids in
                                // toUser still produce distinct rows.
                                encryptShare.setId(IdGenerator.generate());
                                encryptShare.setRequestId(requestId);
                                encryptShare.setUserCurrentNodeId(userCurrentNodeId);
                                encryptShare.setShareUserId(userIdLongValue);
                                encryptShare.setSerialId(serialId);
                                encryptShare.setCreator(currentUserId);
                                encryptShare.setTenantKey(tenantKey);
                                encryptShare.setCreateTime(localDateTime);
                                EncryptShares.add(encryptShare);
                            }
                        }
                    }
                    if (!toGroup.equals("") && toGroups.length > 0) {
                        for (String groupId : toGroups) {
                            long groupIdLongValue = DataTransUtil.getLongValue(groupId);
                            GroupService groupService = OrgConfig.getGroupService();
                            logger.info("~~~lmn~~~mattersGroup:"+ JSONObject.toJSONString(groupService.getGroupByGroupId(groupIdLongValue)));
                            // A group that resolves to null or has an empty name is skipped
                            // completely: no log entry and no share rows.
                            if (groupService.getGroupByGroupId(groupIdLongValue)!= null && !groupService.getGroupByGroupId(groupIdLongValue).getGroupName().equals("")) {
                                LoggerContext loggerContext = operateLogUtil.getLoggerContext(requestId,
                                        requestBaseInfoEntity.getRequestName(), OperateLogTypeEnum.getOperateLogType(operateLogType),
                                        user, groupService.getGroupByGroupId(groupIdLongValue).getGroupName(), LinkType.group, groupIdLongValue);
                                operateLogUtil.writeLog(loggerContext);

                                if(OperateLogTypeEnum.getOperateLogType(operateLogType) == OperateLogTypeEnum.encryptForward) {
                                    // The group is expanded into its member users, one share row
                                    // each, so a user who is listed directly and is also in a
                                    // group gets two rows.
                                    List<WeaUser> depUsers = groupService.getGroupUsers(groupIdLongValue);
                                    for (WeaUser depUser : depUsers) {
                                        EncryptShareEntity encryptShare = new EncryptShareEntity();
                                        encryptShare.setId(IdGenerator.generate());
                                        encryptShare.setRequestId(requestId);
                                        encryptShare.setUserCurrentNodeId(userCurrentNodeId);
                                        encryptShare.setShareUserId(depUser.getUserId());
                                        encryptShare.setSerialId(serialId);
                                        encryptShare.setCreator(currentUserId);
                                        encryptShare.setTenantKey(tenantKey);

                                        encryptShare.setCreateTime(localDateTime);
                                        EncryptShares.add(encryptShare);
                                    }
                                }
                            }
                        }
                    }
                    // All collected rows are written in one batch call after both loops; when the
                    // list is empty (a mattersForward, or no valid targets) no insert happens.
                    if (EncryptShares != null && EncryptShares.size() != 0) {
                        encryptShareDao.insertBatchEncryptShare(EncryptShares);
                    }
                } else {
                    // Non-forward types produce exactly one log with an empty target name,
                    // LinkType.blank and a null link id.
                    LoggerContext loggerContext = operateLogUtil.getLoggerContext(requestId, requestBaseInfoEntity.getRequestName(),
                            OperateLogTypeEnum.getOperateLogType(operateLogType), user, "", LinkType.blank, null);
                    operateLogUtil.writeLog(loggerContext);
                }
            } else {
                // An unknown request id fails with an empty message and writes no log.
                return  WeaResult.fail("");
            }
        } catch (Exception e) {
            // Any exception, for example from the DAO or the log utility, is logged and turned
            // into a failed result instead of being rethrown.
            logger.error("err",e);
            return  WeaResult.fail("");
        }
        // Reached only when the request was found and no exception occurred.
        return  WeaResult.success("");
    }

}
