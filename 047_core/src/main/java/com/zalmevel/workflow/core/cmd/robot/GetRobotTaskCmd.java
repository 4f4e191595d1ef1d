/*
 * Builds the list of robot tasks to schedule from the robot operate records of one tenant, or of
 * every tenant that has such records, and works out when the robot should act on each task. For
 * each tenant it puts the tenant key on the thread, loads the operate records, fetches the node's
 * robot settings and derives the handle time from the wait type. Immediate tasks are kept only for
 * test requests, and robot-type nodes use the receive time plus the wait minutes. Other nodes are
 * skipped when their workflow is stopped, and otherwise use either a time from a form field or the
 * receive time plus the wait minutes plus the stopped time. Maps cache the default language, the
 * stop state and the creator users across records.
 */
package com.zalmevel.workflow.core.cmd.robot;

import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.robot.RobotDao;
import com.zalmevel.workflow.core.dao.stopFlow.StopFlowSettingDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取机器人任务
 **/
public class GetRobotTaskCmd extends AbstractCommand<List<RobotTaskEntity>> {
    private final Logger logger = LoggerFactory.getLogger(GetRobotTaskCmd.class);
    /**
     * These are the filter values for the operate-record query. When requestId is 0 or less, that
     * query runs against the slave database.
     */
    private long requestId;
    private long workflowId;
    private long nodeId;
    private String tenantKey;
    @Autowired
    RequestCommonBaseUtil requestCommonBaseUtil;
    @Autowired
    StopFlowSettingDao stopFlowSettingDao;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRobotSetRest wfpNodeRobotSetRest;
    @Autowired
    private RobotDao robotDao;
    @Autowired
    private WfcRobotUtil wfcRobotUtil;
    @Autowired
    private RequestBaseDao requestBaseDao;

    /**
     * All filters keep their default values, so requestId is 0 and the tenant key is null, which
     * sends execution down the all-tenants path.
     */
    public GetRobotTaskCmd() {
    }

    public GetRobotTaskCmd(long requestId, long workflowId, long nodeId, String tenantKey) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
    }

    @Override
    public List<RobotTaskEntity> execute(CommandContext commandContext) {

        List<RobotTaskEntity> robotTaskEntityList = new ArrayList<>();
        List<String> tenantKeyList = new ArrayList<>();
        // A null or empty tenant key means every tenant that has robot data, so the tenant keys
        // are read from the slave across all data sources.
        if (this.tenantKey == null || "".equals(this.tenantKey)) {
            try {
                MasterSlaveDatabaseUtil.switchSlave();
                RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                tenantKeyList = Optional.ofNullable(robotDao.selectRobotTenantKey(this.tenantKey))
                        .orElse(new ArrayList<>());
            } finally {
                // The master/slave choice and the tenant thread-local are removed in finally, so
                // the per-tenant loop starts without them even if the query throws.
                MasterSlaveDatabaseUtil.removeMasterSlave();
                ShardingUtil.removeTenantKeyThreadLocal();
            }
        } else {
            tenantKeyList.add(this.tenantKey);
        }
        //用于缓存user信息
        Map<String, WeaUser> userMap = new HashMap<>();
        for (String tempTenantKey: tenantKeyList) {
            try {
                // Each tenant's queries are routed by putting its key on the thread, and the outer
                // finally removes it before the next tenant.
                ShardingUtil.setTenantKeyThreadLocal(tempTenantKey);
                RequestShardingTableUtil.addSharingKey(requestId);
                List<OperateEntity> operateEntities = getRobotOperateEntity(tempTenantKey);

                Map<String, Integer> defaultLangMap = new HashMap<>();
                Map<Long, Boolean> stopFlows = new HashMap<>();
                for (OperateEntity operateEntity : operateEntities) {
                    // This local requestId comes from the record and shadows the field for the
                    // rest of the loop body.
                    long requestId = operateEntity.getRequestId();
                    try {
                        long workflowId = operateEntity.getWorkflowId();
                        long nodeId = operateEntity.getNodeId();
                        String tenantKey = operateEntity.getTenantKey();
                        // The team default language is fetched once per tenant key and then reused
                        // for later records of that tenant.
                        int defaultLang = defaultLangMap.get(tenantKey) == null ?
                                I18nLanguageUtil.selectTeamDefaultLang(tenantKey) : defaultLangMap.get(tenantKey);
                        if(defaultLangMap.get(tenantKey) == null) {
                            defaultLangMap.put(tenantKey, defaultLang);
                        }
                        WfpNodeRobotSetDTO nodeRobotSetInfo = wfpNodeRobotSetRest.getNodeRobotSetInfo(workflowId, nodeId, tenantKey, defaultLang);
                        RobotTaskEntity robotTaskEntity = RobotUtil.getRobotTaskEntity(operateEntity, nodeRobotSetInfo);
                        int waitTimeType = nodeRobotSetInfo.getWaitTimeType();
                        // 0 立即解析 1解析等待时长  2解析指定时间
                        if(waitTimeType == 0) {
                            //立即执行时只为测试状态的请求添加任务
                            if (requestId > 0) {
                                // The request row is read only for its test flag. Non-test
                                // requests, and records whose requestId is 0 or less, add no task.
                                RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, tenantKey);
                                int isTest = requestBaseInfo.getIsTest();
                                if (BoolTransUtil.toBool(isTest)) {
                                    robotTaskEntityList.add(robotTaskEntity);
                                }

                            }
                            // setRobotHandleMs is not called on this path.
                            continue;
                        }
                        LocalDateTime receiveDatetime = operateEntity.getReceiveDatetime();
                        // Robot-type nodes take the plain wait and skip the stop check. For
                        // example, a record received at T with a wait of 30 minutes gives a handle
                        // time of T + 1,800,000 ms.
                        if (operateEntity.getNodeType() == WfpNodeType.ROBOT) {
                            int waitTimeValue = nodeRobotSetInfo.getWaitTimeValue();
                            long handleTime = DateTimeUtil.getDateTimeMs(receiveDatetime) + waitTimeValue * 60L * 1000;
                            robotTaskEntity.setRobotHandleMs(handleTime);
                            robotTaskEntityList.add(robotTaskEntity);
                            continue;
                        }
                        //停用判断
                        Boolean isStop = stopFlows.get(workflowId);
                        if(isStop == null) {
                            //获取工作流信息判断该工作流是否停止，如果停用就不加机器人任务
                            WfpPathEntity wfpPathEntity = requestCommonBaseUtil.loadWfpBaseInfo(workflowId, RobotUtil.getRoboter(tenantKey));
                            isStop = StopFlowUtil.isStop(wfpPathEntity);
                            stopFlows.put(workflowId, isStop);
                        }
                        if(isStop) {
                            logger.info("requestId:{},该工作流已经停用，不添加机器人任务", requestId);
                            continue;
                        }
                        long handleTime;
                        // Type 2 reads the handle time from a form field, resolved as the
                        // request's creator.
                        if(waitTimeType == 2) {
                            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, tenantKey);
                            long creatorId = requestBaseInfo.getUserId();
                            // Creators are cached under the tenant key plus the user id, because
                            // this map is kept across tenants.
                            String userKey = tenantKey + "_" + creatorId;
                            WeaUser creator = userMap.get(userKey);
                            if(creator == null) {
                                creator = OrgUtil.getUser(creatorId);
                                userMap.put(userKey, creator);
                            }
                            long waitTimeField = nodeRobotSetInfo.getWaitTimeField();
                            handleTime = wfcRobotUtil.getRobotNodeHandleTimeByField(requestId, waitTimeField, creator);
                            // A handle time of 0 or less falls back to the receive time, so the
                            // task is still added and is due from that time on.
                            if(handleTime <= 0L) {
                                logger.error("requestId:{},机器人任务计算时间为空,waitTimeField:{}, userId:{},tenantKey:{}", requestId, waitTimeField, creator.getUserId(),
                                        creator.getTenantKey());
                                handleTime = DateTimeUtil.getDateTimeMs(receiveDatetime);
                            }
                        } else {
                            int waitTimeValue = nodeRobotSetInfo.getWaitTimeValue();
                            // For the remaining wait type, the periods in which the workflow was
                            // stopped since the receive time are added on top of the wait, so
                            // stopped time does not count toward it. For example, a 10-minute wait
                            // contributes 600,000 ms before the stop interval is added.
                            List<WfStopStatusSetEntity> stopFlowTimeSet = stopFlowSettingDao.getStopFlowByReceiveTime(workflowId, receiveDatetime, tenantKey,
                                    0, ModuleUtil.getModule());
                            long stopFlowTime = DateTimeUtil.timeInterval(StopFlowUtil.transStopTimes(stopFlowTimeSet));
                            logger.info("requestId:{},添加机器人任务，停用时间：{}", requestId, stopFlowTime);
                            handleTime = DateTimeUtil.getDateTimeMs(receiveDatetime) + waitTimeValue * 60L * 1000 + stopFlowTime;
                        }
                        robotTaskEntity.setRobotHandleMs(handleTime);
                        robotTaskEntityList.add(robotTaskEntity);
                    } catch (Exception e) {
                        logger.error("计算机器人任务报错！{}", requestId, e);
                    }
                }
            } finally {
                // Removing the tenant key after each tenant keeps it from carrying over into the
                // next tenant or into later work on this thread.
                ShardingUtil.removeTenantKeyThreadLocal();
            }
        }
        return robotTaskEntityList;
    }

    private List<OperateEntity> getRobotOperateEntity(String tempTenantKey) {
        List<OperateEntity> operateEntities;

        try {
            // Only the case with no specific request switches to the slave, and the switch is
            // undone in finally under the same condition.
            if (requestId <= 0) {
                MasterSlaveDatabaseUtil.switchSlave();
            }
            operateEntities = robotDao.selectRobotOperate(requestId, workflowId, nodeId, tempTenantKey);
        } finally {
            if (requestId <= 0) {
                MasterSlaveDatabaseUtil.removeMasterSlave();
            }

        }
        // A null DAO result becomes an empty list, so the caller can iterate over it without a
        // check.
        return operateEntities == null ? new ArrayList<>() : operateEntities;
    }
}
