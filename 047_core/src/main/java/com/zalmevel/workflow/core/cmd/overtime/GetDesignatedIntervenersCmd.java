/*
 * Works out which users may be added as designated interveners when a request's node times out. It
 * takes the comma-separated user ids from the handle task, removes duplicates and users outside
 * the current tenant, and drops anyone already recorded as a designated intervener on the same
 * request and node. The rest become plain user operator entries and go through the shared operator
 * filter for a submit operation. An empty list comes back, with a log line, whenever no ids are
 * configured or filtering leaves none; callers get a list either way, never null.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetDesignatedIntervenersCmd extends AbstractCommand<List<OperatorInfoEntity>> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Shared flow helper; its operator filter trims the final candidate list.
     */
    @Autowired
    RequestFlowUtil requestFlowUtil;
    @Autowired
    OvertimeDao overtimeMapper;

    /**
     * Holds the configured intervener ids; the command does nothing unless these are set.
     */
    HandleTaskEntity handleTaskEntity;
    /**
     * Supplies the request id and node id that scope the duplicate lookup and the log lines.
     */
    OvertimeTaskEntity overtimeTaskEntity;

    private RequestCommonEntity requestCommonEntity;

    public GetDesignatedIntervenersCmd(RequestCommonEntity requestCommonEntity,OvertimeTaskEntity overtimeTaskEntity,HandleTaskEntity handleTaskEntity,WeaUser user){
        this.requestCommonEntity = requestCommonEntity;
        this.overtimeTaskEntity = overtimeTaskEntity;
        this.handleTaskEntity = handleTaskEntity;
        this.user = user;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        List<OperatorInfoEntity> operatorInfoEntities = new ArrayList<>();
        long requestId = overtimeTaskEntity.getRequestId();
        long nodeId = overtimeTaskEntity.getNodeId();
        //指定干预对象
        if(handleTaskEntity.getFlowObjectIds()!=null&&!"".equals(handleTaskEntity.getFlowObjectIds())){
            // Ids are split on commas and parsed as longs, so any blank or non-numeric part throws
            // NumberFormatException; for example "3,5,3" becomes [3, 5] after distinct().
            List<Long> designateIntervener = Arrays.stream(handleTaskEntity.getFlowObjectIds().split(",")).map(Long::parseLong).distinct().collect(Collectors.toList());
            //指定干预对象过滤租户
            WeaUserUtil.fiterOutByTenantKey(designateIntervener,user.getTenantKey());
            if(designateIntervener.size()<=0){
                logger.info("超时指定干预requestid:{},nodeid:{},移除非本团队人员后显示为空",requestId,nodeId);
                return operatorInfoEntities;
            }

            //查询该节点已经被指定为干预人的
            List<Long> isHandledOPerator =  overtimeMapper.selectDesignatedIntervenersUser(requestId,nodeId,user.getTenantKey());

            //过滤已经指定为干预人的人员
            designateIntervener.removeIf(userId -> isHandledOPerator.contains(userId));
            if(designateIntervener.size()<=0){
                logger.info("超时指定干预过滤已经指定为干预人的人后，指定干预对象为空requestid:{},nodeid:{},指定干预对象为空",requestId,nodeId);
                return operatorInfoEntities;
            }

            // Every remaining id is wrapped as a plain USER operator, so no agent or assistant
            // details are attached here.
            operatorInfoEntities = designateIntervener.stream()
                    .map(userId -> new OperatorInfoEntity(userId, UserType.USER))
                    .collect(Collectors.toList());

            //过滤操作人
            requestFlowUtil.operatorFilter(operatorInfoEntities,
                    requestCommonEntity,
                    user,
                    false,
                    RequestOperateTypeEnum.SUBMIT);
        }else{
            logger.info("超时指定干预requestid:{},nodeid:{},指定干预对象为空",requestId,nodeId);
            return operatorInfoEntities;
        }
        return  operatorInfoEntities;
    }
}
