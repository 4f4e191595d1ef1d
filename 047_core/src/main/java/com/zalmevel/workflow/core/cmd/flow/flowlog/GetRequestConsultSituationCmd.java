/*
 * Computes, for one request, which employees who may view it have read it and which have not, and
 * returns both groups as SimpleEmployee lists. The single execute call builds a viewer id list
 * from the participants, optionally all their superiors, and the share users, adding each later id
 * only if it is not already present. It then resolves those ids to employee records for the
 * current user's tenant. Read-log operators are matched against those records to form the read
 * list, and the other viewers become unread. Step timings and intermediate ids are gathered in
 * cmdExecuteLog, which flowLogUtil writes before the map is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog;

import com.zalmevel.common.elog.service.impl.ElogCommonServiceImpl;
import com.zalmevel.common.hrm.remote.HrmRemoteEmployeeService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.cfg.DynamicProxyConfiguration;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestFlowLogUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程查阅情况
 */
public class GetRequestConsultSituationCmd extends AbstractCommand<Map<String, List<SimpleEmployee>>> {
    private static Logger log = LoggerFactory.getLogger(DynamicProxyConfiguration.class);
    @Autowired
    private RequestFlowLogUtil flowLogUtil;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    ElogCommonServiceImpl elogCommonService;
    @RpcReference
    private HrmRemoteEmployeeService remoteEmployeeService;

    private long requestId;
    private boolean containAllSuperiors;
    private SimpleEmployee currentUser;
    @Autowired
    private RequestSendMsgService requestSendMsgService;

    /**
     * Only stores the inputs; no lookups happen until execute. cmdExecuteLog is created here with
     * the class's simple name, so the log that execute fills and writes belongs to this instance.
     */
    public GetRequestConsultSituationCmd(long requestId, SimpleEmployee currentUser, boolean containAllSuperiors) {
        this.requestId = requestId;
        this.currentUser = currentUser;
        this.containAllSuperiors = containAllSuperiors;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
    }


    /**
     * Builds the read and unread lists for one request. Everyone who may view it is a participant,
     * any superior of a participant when containAllSuperiors is set, or a share user. Readers are those viewers with a read log
     * entry, and the rest are unread. The result map holds the keys "empRead" and "empUnread".
     */
    @Override
    public Map<String, List<SimpleEmployee>> execute(CommandContext commandContext) {
        long time1 = System.currentTimeMillis();
        Map<String, List<SimpleEmployee>> apiData = new HashMap<>();

        // currentUser must be non-null: its tenant key scopes both the participant query and the
        // later employee lookup.
        String tenantKey = this.currentUser.getTenantKey();
        List<SimpleEmployee> empRead = new ArrayList<>();
        List<SimpleEmployee> empUnread = new ArrayList<>();
        List<Long> allCanViewUser = new ArrayList<>();

        List<Long> requestUserIds = operateDao.getAllUserIds(this.requestId, tenantKey);
        long time2 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时(v2)requestid：" + requestId + "  获取流程参与人id耗时：" + (time2 - time1));

        // Participant ids are copied as returned, without a duplicate check; only the superior and
        // share ids added later are checked with contains.
        allCanViewUser.addAll(requestUserIds);

        //父级领导的id
        Long[] arrayIds = new Long[requestUserIds.size()];
        // getAllSuperiors takes an array, so the ids are copied into one; for example,
        // participants [5, 9] become {5, 9}.
        for (int i = 0; i < requestUserIds.size(); i++) {
            arrayIds[i] = requestUserIds.get(i);
        }
        // Any exception here is logged and recorded, and the command carries on with the viewers
        // gathered so far.
        try {
            cmdExecuteLog.getExeCmdData().put("requestUserIds",requestUserIds);

            List<Long> superiorids = new ArrayList<>();

            cmdExecuteLog.getExeCmdData().put("arrayIds",arrayIds);
            // When containAllSuperiors is false an empty list stands in, so the two loops below
            // add nothing.
            List<SimpleEmployee> superiors = containAllSuperiors ? remoteEmployeeService.getAllSuperiors(arrayIds) : new ArrayList<>();
            // Two passes: first collect distinct superior ids, then append those not already
            // viewers. Example: participants [5, 9] and superiors with ids 9, 12, 12 give
            // superiorids [9, 12] and viewers [5, 9, 12].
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

            cmdExecuteLog.getExeCmdData().put("superiorids",superiorids);

        } catch (Exception e) {
            log.error("err", e);
            cmdExecuteLog.addExeCmdMsg("查阅接口rpc获取操作者报错："+requestId+"  msg："+e.getMessage());
        }
        long time3 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  计算参与人上级耗时：" + (time3 - time2));


        //校验是否有共享协作人员
        WeaUser user = OrgUtil.getCurrentUser();
        List<WeaUser> sharUserList = new ArrayList<>();
        // If the call throws, the list stays empty and no share users are added.
        try {
            sharUserList = requestSendMsgService.getShareUserList(this.requestId, user);
        } catch (Exception e) {
            log.error("RequestSendMsgService调用list接口异常---", e);
        }
        // A null or empty result skips share handling.
        if (sharUserList != null && sharUserList.size() > 0) {
            List<Long> shareUserIdList = new ArrayList<>();
            sharUserList.forEach(weaUser -> shareUserIdList.add(weaUser.getUserId()));
            cmdExecuteLog.getExeCmdData().put("sharUserList",sharUserList);
            this.addAllUser(allCanViewUser, shareUserIdList);
        }
        long time4 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  计算共享人耗时：" + (time4 - time3));

        // The null test comes first, so the comparison with 0L, which unboxes the id, is only
        // reached for non-null ids.
        allCanViewUser.removeIf(userId -> userId == null || userId == 0L);

        //获取这所有的查阅者们
        List<SimpleEmployee> allViewSimpleEmployee = OrgUtil.getSimpleEmployeeListByIds(allCanViewUser, tenantKey);
        Map<Long, SimpleEmployee> allViewSimpleEmployeeMap = new HashMap<>();
        allViewSimpleEmployee.forEach(simpleEmployee -> {
            // Null records are skipped. An id with no record is absent from the map, and that
            // keeps it out of both result lists.
            if (simpleEmployee != null) {
                allViewSimpleEmployeeMap.put(simpleEmployee.getId(), simpleEmployee);
            }
        });
        long time8 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  构建所有查阅人map耗时：" + (time8 - time4));

        // The request id is passed as a string. A null result is treated as no reads.
        List<SimpleEmployee> viewSimpleEmployees = elogCommonService.getOperatorList("wfc", "common", this.requestId + "", OperateLogTypeEnum.read.name());
        if (viewSimpleEmployees == null) {
            viewSimpleEmployees = new ArrayList<>();
        }
        long time5 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  获取查阅情况耗时：" + (time5 - time8));

        //遍历查阅人员 已读人员
        Set<Long> readUserIds = new HashSet<>();
        // A log entry counts only if its user is a known viewer. The viewer's record is changed in
        // place: authorities are cleared, and both activeDate and updateTime take the log entry's
        // updateTime. A user with several entries is added to empRead once per entry, while
        // readUserIds holds each id once.
        for (SimpleEmployee simpleEmployee : viewSimpleEmployees) {
            long tempUserId = simpleEmployee.getId();
            SimpleEmployee empTemp = allViewSimpleEmployeeMap.get(tempUserId);
            if(empTemp == null){
                continue;
            }
            empTemp.setAuthorities(null);
            empTemp.setActiveDate(simpleEmployee.getUpdateTime());
            empTemp.setUpdateTime(simpleEmployee.getUpdateTime());
            empRead.add(empTemp);
            readUserIds.add(tempUserId);
        }
        long time6 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  已读人员转SimpleEmployee：" + (time6 - time5)+"  size："+viewSimpleEmployees.size());

        //遍历 未读人员
        List<Long> noViewUser = new ArrayList<>();
        // Every viewer not in readUserIds goes into noViewUser, which only feeds the size in the
        // log message. The viewer goes into empUnread only if a record was found.
        for (Long l : allCanViewUser) {
            long tempUserId = l;
            if (readUserIds.contains(tempUserId)) {
                continue;
            }
            noViewUser.add(tempUserId);
            if (allViewSimpleEmployeeMap.get(tempUserId) == null) {
                continue;
            }
            empUnread.add(allViewSimpleEmployeeMap.get(tempUserId));
        }

        long time7 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("查阅接口耗时requestid：" + requestId + "  未读人员转SimpleEmployee：" + (time7-time6)+"  size："+noViewUser.size());


        // The log is written before the map is built. The elapsed time passed is time7 - time1,
        // covering the whole command.
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        cmdExecuteLog.getExeCmdData().put("allCanViewUser",allCanViewUser);
        this.flowLogUtil.writeLog(user, "consultsituation", "查阅日志", this.requestId, time7 - time1, cmdExecuteLog);
        apiData.put("empRead", empRead);
        apiData.put("empUnread", empUnread);
        return apiData;
    }


    /**
     * Appends each non-null id that is not yet present and keeps the existing order; a null source
     * does nothing. Example: [5, 9] plus [9, null, 14] gives [5, 9, 14].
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
