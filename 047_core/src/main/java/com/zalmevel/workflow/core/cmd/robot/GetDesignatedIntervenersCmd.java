/*
 * Resolves the people a robot task names as interveners and returns them as a success result, or
 * as a failed result with a localized message. The people come either from an
 * organization-structure selection expanded by requestFlowUtil.calculateReceiver or from the user
 * ids held in a form field read through wfcContextUtil. The list is then passed through
 * operatorFilter for a submit operation. Anyone the robot DAO reports as having already handled
 * the task's node is removed last. Each stage that can leave nothing returns a failure instead of
 * an empty list.
 */
package com.zalmevel.workflow.core.cmd.robot;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.robot.RobotDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetDesignatedIntervenersCmd extends AbstractCommand<WeaResult<List<OperatorInfoEntity>>> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    RequestFlowUtil requestFlowUtil;
    @Autowired
    private WfcContextUtil wfcContextUtil;
    @Autowired
    private RobotDao robotDao;
    RobotTaskEntity robotTaskEntity;
    private RequestCommonEntity requestCommonEntity;

    public GetDesignatedIntervenersCmd(RequestCommonEntity requestCommonEntity,
                                  RobotTaskEntity robotTaskEntity, WeaUser user) {
        this.requestCommonEntity = requestCommonEntity;
        this.robotTaskEntity = robotTaskEntity;
        this.user = user;
    }

    @Override
    public WeaResult<List<OperatorInfoEntity>> execute(CommandContext commandContext) {
        List<OperatorInfoEntity> operatorInfoEntities = new ArrayList<>();
        // Both the structure expansion and the form-field read run as the request's creator, not
        // as the user held by the command.
        long creater = requestCommonEntity.getRequestBaseInfo().getCreator();
        WeaUser createrUser = OrgUtil.getUser(creater);
        long requestId = requestCommonEntity.getRequestId();
        int interveneType = robotTaskEntity.getInterveneType();
        //处理人员
        List<BrowserDataDto> interveneMulit = robotTaskEntity.getInterveneMulit();
        Long interveneField = robotTaskEntity.getInterveneField();
        // Type 0 takes the selected organization entries, and any other value reads the configured
        // form field.
        if(interveneType == 0) {
            if(interveneMulit == null || interveneMulit.size() <= 0) {
                return WeaResult.fail(I18nUtil.getMsg(181975L, "选择组织架构参数为空", user));
            }
            List<Map<String, Object>> receiveOperatorInfos = new ArrayList<>();
            // Each selected entry is reduced to a map holding only its id and entity type, which
            // is the shape handed to calculateReceiver.
            for(BrowserDataDto browserDataDto : interveneMulit) {
                Map<String, Object> data = new HashMap<>();
                data.put("id", browserDataDto.getId());
                data.put("_entityType", browserDataDto.get_entityType());
                receiveOperatorInfos.add(data);
            }
            operatorInfoEntities = requestFlowUtil.calculateReceiver(receiveOperatorInfos, createrUser);
        } else {
            logger.info("{}机器人获取指定干预人interveneField：{}", requestId, interveneField);
            // A null or 0 field id means no field was configured.
            if(interveneField == null || interveneField == 0) {
                return WeaResult.fail(I18nUtil.getMsg(181976L, "选择表单字段参数为空", user));
            }
            List<WfFieldValueEntity> contextValue = wfcContextUtil.getContextValue(requestId, interveneField, createrUser);
            logger.info("{}机器人获取指定干预人interveneField：{},userid:{},tenantKey:{},contentValue:{}",requestId,
                    interveneField, createrUser.getUserId(), createrUser.getTenantKey(), contextValue == null ? null : JSON.toJSONString(contextValue));
            if(contextValue == null || contextValue.size() <= 0) {
                return WeaResult.fail(I18nUtil.getMsg(181977L, "表单字段获取值为空", user));
            }
            // Ids are compared as strings, so a user who appears in several field values, or twice
            // in one value, is added only once. For example, values [5, 7] and [7] give users 5
            // and 7.
            Set<String> idSet = new HashSet<>();
            for(WfFieldValueEntity wfFieldValueEntity : contextValue) {
                List<Long> idValuesAsList = wfFieldValueEntity.getIdValuesAsList();
                for(Long userId : idValuesAsList) {
                    if(idSet.contains(userId + "")) continue;
                    idSet.add(userId + "");
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                    operatorInfo.setUserId(userId);
                    operatorInfo.setUserType(UserType.USER);
                    // The display name is looked up for each user from the organization data.
                    operatorInfo.setShowName(OrgUtil.getUser(operatorInfo.getUserId()).getUserName());
                    operatorInfoEntities.add(operatorInfo);
                }
            }
        }
        // The list is handed to operatorFilter and not reassigned, so the size check below sees
        // the list as it stands after that call.
        requestFlowUtil.operatorFilter(operatorInfoEntities, requestCommonEntity, user, false, RequestOperateTypeEnum.SUBMIT);
        // The already-handled removal below runs after this check, so the list is checked again
        // after that removal.
        if(operatorInfoEntities.size() <=0) {
            return WeaResult.fail(I18nUtil.getMsg(181978L, "解析人员为空", user));
        }
        // 过滤掉该节点下已经处理过的人

        List<Long> isHandledOPerator = robotDao.selectDesignatedIntervenersUser(requestId, robotTaskEntity.getNodeId(), robotTaskEntity.getTenantKey());
        // 对原始集合进行过滤, 移除predicate 返回true 的
        operatorInfoEntities.removeIf(operatorInfoEntity -> {
            // 代理时按 agentUserId 判断
            if (operatorInfoEntity.isAgent()) {
                return isHandledOPerator.contains(operatorInfoEntity.getAgentUserId());
            } else {
                // Entries that are not agents are matched by their own user id.
                return isHandledOPerator.contains(operatorInfoEntity.getUserId());
            }
        });
        // This fails with the same message when everyone who was resolved has already handled the
        // node.
        if(operatorInfoEntities.size() <=0) {
            return WeaResult.fail(I18nUtil.getMsg(181978L, "解析人员为空", user));
        }
        return WeaResult.success(operatorInfoEntities);
    }
}
