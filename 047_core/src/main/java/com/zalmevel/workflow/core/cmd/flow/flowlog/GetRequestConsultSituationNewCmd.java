/*
 * Reports read and unread viewers for one request, returning read-log entries as ReadInfoEntity
 * and unread viewers as bare ids. Viewers are the participants, plus the request creator's
 * superiors when the apply base-set config's viewUnderTodo is 1, plus the share users. Read
 * entries are kept only for viewers or the current user. Unread ids are the viewers left after
 * removing readers, and after removing departed share users who are not participants. If the
 * request's base record is missing, an empty map is returned at once. Timings and intermediate
 * data go into cmdExecuteLog, which flowLogUtil writes at the end.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog;

import com.zalmevel.common.elog.dto.ReadInfoEntity;
import com.zalmevel.common.elog.service.impl.ElogCommonServiceImpl;
import com.zalmevel.common.hrm.remote.HrmRemoteEmployeeService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.cfg.DynamicProxyConfiguration;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程查阅情况
 */
public class GetRequestConsultSituationNewCmd extends AbstractCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(DynamicProxyConfiguration.class);
    @Autowired
    private RequestFlowLogUtil flowLogUtil;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    ElogCommonServiceImpl elogCommonService;
    @RpcReference
    private HrmRemoteEmployeeService remoteEmployeeService;

    private long requestId;
    private boolean containAllSuperiors;
    private SimpleEmployee currentUser;
    @Autowired
    private RequestSendMsgService requestSendMsgService;
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    /**
     * Only stores the inputs and creates this instance's execution log; all lookups happen in
     * execute.
     */
    public GetRequestConsultSituationNewCmd(long requestId, SimpleEmployee currentUser, boolean containAllSuperiors) {
        this.requestId = requestId;
        this.currentUser = currentUser;
        this.containAllSuperiors = containAllSuperiors;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        long time1 = System.currentTimeMillis();
        Map<String, Object> apiData = new HashMap<>();

        String tenantKey = this.currentUser.getTenantKey();
        List<Long> allCanViewUser = new ArrayList<>();

        List<Long> requestUserIds = operateDao.getAllUserIds(this.requestId, tenantKey);
        long time2 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时(v3)requestid：" + requestId + "  获取流程参与人id耗时：" + (time2 - time1));

        allCanViewUser.addAll(requestUserIds);
        //父级领导的id

        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
        // With no base record the method returns an empty map, with neither key, and skips writing
        // the execution log.
        if (requestBaseInfoEntity == null) {
            return apiData;
        }
        WeaUser user = OrgUtil.getCurrentUser();

        //判断是否需要发送查阅到上级
        WfpApplyBaseSetEntity baseSetConfig = Optional.ofNullable(wfpApplySetRest.getBaseSetSimpleConfig(user)).orElse(new WfpApplyBaseSetEntity());
        if (baseSetConfig.getViewUnderTodo() == 1) {
            // Only the creator's id is sent, so superiors are those of the creator, not of every
            // participant.
            Long[] arrayIds = new Long[1];
            long creator = requestBaseInfoEntity.getUserId();
            arrayIds[0] = creator;
            // A failed superior lookup is logged and recorded, and the command continues with the
            // participants.
            try {
                cmdExecuteLog.getExeCmdData().put("requestUserIds", requestUserIds);

                List<Long> superiorids = new ArrayList<>();

                cmdExecuteLog.getExeCmdData().put("arrayIds", arrayIds);
                List<SimpleEmployee> superiors = remoteEmployeeService.getAllSuperiors(arrayIds);
                // Example: creator superiors 9, 12, 12 with participants [5, 9] give superiorids
                // [9, 12] and viewers [5, 9, 12].
                superiors.forEach(tempuser -> {
                    if (!superiorids.contains(tempuser.getId())) {
                        superiorids.add(tempuser.getId());
                    }
                });
                superiorids.forEach(tempuserid -> {
                    if (!allCanViewUser.contains(tempuserid)) {
                        allCanViewUser.add(tempuserid);
                    }
                });

                cmdExecuteLog.getExeCmdData().put("superiorids", superiorids);

            } catch (Exception e) {
                log.error("err", e);
                cmdExecuteLog.addExeCmdMsg("查阅接口rpc获取操作者报错：" + requestId + "  msg：" + e.getMessage());
            }
        }
        long time3 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  计算参与人上级耗时：" + (time3 - time2));


        //校验是否有共享协作人员
        List<WeaUser> sharUserList = new ArrayList<>();
        try {
            // If the call throws, the list stays empty and no share users are added.
            sharUserList = requestSendMsgService.getShareUserList(this.requestId, user);
        } catch (Exception e) {
            log.error("GetRequestConsultSituationNewCmd调用list接口异常---", e);
        }
        //共享人中的离职用户
        List<Long> shareDeparttrueUserIdList = new ArrayList<>();
        if (sharUserList != null && sharUserList.size() > 0) {
            List<Long> shareUserIdList = new ArrayList<>();
            sharUserList.forEach(weaUser -> {
                shareUserIdList.add(weaUser.getUserId());
                if (weaUser.getStatus() == WeaUserStatus.DEPARTURE) {
                    shareDeparttrueUserIdList.add(weaUser.getUserId());
                }
            });
            cmdExecuteLog.getExeCmdData().put("sharUserList", sharUserList);
            this.addAllUser(allCanViewUser, shareUserIdList);
        }
        long time4 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  计算共享人耗时：" + (time4 - time3));

        // Null and zero ids are dropped before matching against read entries.
        allCanViewUser.removeIf(userId -> userId == null || userId == 0L);

        // Entries are scoped by the tenant key and by the request id as a string. A null result
        // counts as no reads.
        List<ReadInfoEntity> readInfoEntities = elogCommonService.getOperatorList("wfc", "common", tenantKey, this.requestId + "", OperateLogTypeEnum.read.name(), true);
        if (readInfoEntities == null) {
            readInfoEntities = new ArrayList<>();
        }
        long time5 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  获取查阅情况耗时：" + (time5 - time4));

        //剔除非流程参与人用户的已读日志
        readInfoEntities.removeIf(readInfoEntity -> !allCanViewUser.contains(readInfoEntity.getEmployeeId()) && !readInfoEntity.getEmployeeId().equals(this.currentUser.getId()));
        apiData.put("empRead", readInfoEntities);

        Set<Long> readIds = new HashSet<>();
        readInfoEntities.forEach(readInfoEntity -> readIds.add(readInfoEntity.getEmployeeId()));
        //未读人员
        allCanViewUser.removeIf(id -> readIds.contains(id));
        // A departed share user is dropped unless also a participant. Example: departed share user
        // 14 who is not a participant is removed; departed participant 9 stays.
        allCanViewUser.removeIf(id -> shareDeparttrueUserIdList.contains(id) && !requestUserIds.contains(id));
        apiData.put("empUnread", allCanViewUser);

        long time7 = System.currentTimeMillis();
        cmdExecuteLog.getExeCmdData().put("empRead", readInfoEntities);
        cmdExecuteLog.getExeCmdData().put("empUnread", allCanViewUser);
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  总耗时：" + (time7 - time1));

        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        this.flowLogUtil.writeLog(user, "consultsituation", "查阅日志", this.requestId, time7 - time1, cmdExecuteLog);
        return apiData;
    }


    /**
     * Appends each non-null id not yet present and keeps the order; a null source does nothing.
     */
    private void addAllUser(List<Long> userIdList, List<Long> weaUserList) {
        if (weaUserList == null) {
            return;
        }
        for (Long userId : weaUserList) {
            if (userId == null) {
                continue;
            }
            if (userIdList.contains(userId)) {
                continue;
            }
            userIdList.add(userId);
        }
    }

}
