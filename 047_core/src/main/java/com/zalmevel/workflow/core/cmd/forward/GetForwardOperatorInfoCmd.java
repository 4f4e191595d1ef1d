/*
 * Turns the receivers chosen for a forward into the operator list the forward is sent to. It first
 * stores the sender's forward-reply choice as a personal setting. It then expands each chosen
 * entry into user ids by its entity type, unless the forward is open, in which case each id is
 * taken as is. External entries become custom operators directly, while the collected user ids are
 * deduplicated, stripped of non-positive values and added as user operators. The list then goes
 * through RequestFlowUtil.operatorFilter with the FORWARD type before it is returned, and
 * cmdExecuteLog records the timing.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.google.gson.Gson;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.VirtualOrgUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetForwardOperatorInfoCmd extends AbstractCommand<List<OperatorInfoEntity>>
{
    private static Logger logger = LoggerFactory.getLogger(GetForwardOperatorInfoCmd.class);

    private RequestForwardParamEntity forwardParam;
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity commonEntity;

    @Autowired
    RequestFlowUtil requestFlowUtil;
    @RpcReference(group = "workflow_engine")
    WflPersonalSetRest wflPersonalSetRest;
    @Autowired
    VirtualOrgUtil virtualOrgUtil;

    public GetForwardOperatorInfoCmd(RequestForwardParamEntity forwardParam,
            RequestUserAuthorityDataEntity userAuth,
            RequestCommonEntity commonEntity)
    {
        this.forwardParam = forwardParam;
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        this.user = userAuth.getUser();
        // The execution log is started with this class's simple name, so later timing entries are
        // tied to this command.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext)
    {
        List<OperatorInfoEntity> operatorInfos = new ArrayList<>();

        List<Map<String, Object>> receiveOperatorInfos = forwardParam.getReceiveOperatorInfos();
        // With no receivers, nothing is saved, the filter step is skipped and an empty list is
        // returned.
        if (receiveOperatorInfos == null || receiveOperatorInfos.size() == 0)
        {
            return operatorInfos;
        }

        //save forward reply setting
        CustomSetSaveParamEntity setSaveParam = new CustomSetSaveParamEntity();
        // Saved under dimension other, with the workflow id as page uid and the name
        // forwardReplyNotice. It stores 1 when a reply is required and 0 otherwise. This RPC call
        // runs before any receiver is resolved.
        setSaveParam.setDimension("other");
        setSaveParam.setPageUid(this.userAuth.getWorkflowId() + "");
        setSaveParam.setSetName("forwardReplyNotice");
        setSaveParam.setSetValue(forwardParam.isForwardNeedBack() ? "1" : "0");
        setSaveParam.setUserId(this.user.getUserId());
        List<CustomSetSaveParamEntity> collect = Stream.of(setSaveParam).collect(Collectors.toList());
        wflPersonalSetRest.saveCustomSet(collect, this.user);

        List<Long> forwardReceiverIds = new ArrayList<>();
        receiveOperatorInfos.stream().forEach(item -> {
            String entityType = DataTransUtil.null2String(item.get("_entityType"));
            long objId = DataTransUtil.getLongValue(item.get("id"));
            // When isopen is true, the entity type is ignored and every id, even a dept or group
            // id, goes into the user id list unchanged.
            if (this.forwardParam.getIsopen())
            {
                forwardReceiverIds.add(objId);
            }
            else
            {
                switch (entityType)
                {
                    case "user":
                        forwardReceiverIds.add(objId);
                        break;
                    case "dept":
                        // Department ids are expanded through VirtualOrgUtil with the
                        // other-department flag set; a null or empty result adds nothing.
                        List<Long> deptUserIds = virtualOrgUtil.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                                .setTenantKey(user.getTenantKey()).setDepartmentIds(Collections.singletonList(objId))
                                .setContainOtherDepartment(true), null, false);
                        if (deptUserIds != null && deptUserIds.size() > 0)
                        {
                            forwardReceiverIds.addAll(deptUserIds);
                        }
                        break;
                    case "group":
                        GroupService groupService = OrgConfig.getGroupService();
                        List<WeaUser> groupUsers = groupService.getGroupUsers(objId);
                        if (groupUsers != null && groupUsers.size() > 0)
                        {
                            groupUsers.stream().forEach(groupUser -> forwardReceiverIds.add(groupUser.getUserId()));
                        }
                        break;
                    case "external":
                        // External receivers skip the id list and are added at once as CUSTOM
                        // operators. They are therefore not deduplicated or checked for positive
                        // ids, and they come before every USER entry.
                        OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                        operatorInfo.setUserId(objId);
                        operatorInfo.setUserType(UserType.CUSTOM);
                        operatorInfos.add(operatorInfo);
                        break;
                    case "all":
                        UserService userService = OrgConfig.getUserService();
                        List<Long> allUserIds = userService.getAllInUser(this.user.getTenantKey());
                        if (allUserIds != null && allUserIds.size() > 0)
                        {
                            allUserIds.stream().forEach(userId -> forwardReceiverIds.add(userId));
                        }
                        break;
                    case "wfcAllOperate":
                        // This type carries the user id in userid rather than id.
                        long userid = DataTransUtil.getLongValue(item.get("userid"));
                        forwardReceiverIds.add(userid);
                        break;
                    case "subcompany":
                        SubCompService subCompService = OrgConfig.getSubCompService();
                        // A null result from getUserSubs is treated as an empty list.
                        List<Long> userIds = Optional.ofNullable(subCompService.getUserSubs(objId, this.user.getTenantKey()))
                                .orElse(new ArrayList<>()).stream()
                                .map(WeaUser::getUserId)
                                .collect(Collectors.toList());
                        forwardReceiverIds.addAll(userIds);
                        break;
                    default:
                        // Unknown entity types contribute nothing.
                        break;
                }
            }
        });

        // Ids are deduplicated in first-seen order, and ids of zero or less are dropped. For
        // example, receivers user 5, a dept holding users 5 and 7, and external 9 give external 9
        // followed by users 5 and 7.
        forwardReceiverIds.stream().distinct().filter(item -> item > 0).forEach(item -> {
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
            operatorInfo.setUserId(item);
            operatorInfo.setUserType(UserType.USER);
            operatorInfos.add(operatorInfo);
        });

        // Operators are written to the log as JSON only when there are fewer than 100, which keeps
        // very large forwards such as the all type out of the log.
        if (operatorInfos.size() < 100)
        {
            logger.info("~~~forward,requestId:{},userId:{},operators:{}", this.userAuth.getRequestId(),
                    this.user.getUserName(), new Gson().toJson(operatorInfos));
        }
        // This timing entry, measured from the log's start, closes receiver resolution before the
        // filter runs; the end time is set after the filter.
        this.cmdExecuteLog.addExeCmdTimeLog(this.cmdExecuteLog.getStart(), "getOperatorIds");
        requestFlowUtil.operatorFilter(operatorInfos, commonEntity, user, true, RequestOperateTypeEnum.FORWARD,
                this.cmdExecuteLog);
        this.cmdExecuteLog.setEnd(LocalDateTime.now());

        return operatorInfos;
    }
}
