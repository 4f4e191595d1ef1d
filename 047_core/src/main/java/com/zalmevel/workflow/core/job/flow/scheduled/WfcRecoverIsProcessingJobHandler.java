/*
 * Recovers operate rows flagged isprocessing = 1 and rebuilds their to-do list data for each
 * tenant. Every 30 minutes it reads rows updated in a 40-minute window that ends 40 minutes before
 * the run, using the "allDS" route. Rows are grouped by tenant. Each tenant's rows are reset by
 * ID, and their request and user IDs are passed to the list build service, running as a real user
 * or the tenant robot. The route is set for the whole pass and is cleared in a finally block.
 */
package com.zalmevel.workflow.core.job.flow.scheduled;

import com.zalmevel.common.escheduler.context.ESchedulerJobHelper;
import com.zalmevel.common.escheduler.handler.annotation.ESchedulerHandler;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.OperateUpdateDao;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * <p> 修复任务：将 isprocessing = 1 的数据恢复，并重新构建待办</p>
 *
 * @description:  [重要] [增删改] [查] [有异常，不耽误其他租户] [有日志] [有注释]
 */

@Component
public class WfcRecoverIsProcessingJobHandler {

    /**
     * Writes to the run log; every message is repeated in the scheduler's job log.
     */
    private static final Logger logger = LoggerFactory.getLogger(WfcRecoverIsProcessingJobHandler.class);

    // 定义时间间隔---处理 [当前时间-80分钟, 当前时间-40分钟] 之间更新的数据
    private final Integer MINUTES = 40;

    /**
     * Resets the processing flag on the given operate row IDs and returns the affected row count.
     */
    @Resource
    private OperateUpdateDao operateUpdateDao;

    /**
     * Finds operate rows by update time range.
     */
    @Resource
    private OperateSelectDao operateSelectDao;


    /**
     * <p> 修复任务：将 isprocessing = 1 的数据恢复---每个租户一批数据</p>
     *
     * @description: [有异常，不耽误其他租户] [有日志] [有注释]
     *
     */
    @ESchedulerHandler(value = "isProcessingRecoverJobHandler", cron = "0 0/30 * * * ?")
    public void recoverIsProcessing(){

        // 当前运行时间
        final LocalDateTime now = LocalDateTime.now();
        // Any Throwable from the body is logged here and not rethrown. An exception for one tenant
        // is caught inside the loop, so later tenants are still processed in this run.
        try{
            // The route stays set for the tenant loop as well as the query. The finally block also
            // runs on the early return when there is no data.
            try{

                // 全量数据源
                RouteDSThreadLocal.getRouteThreadLocal().set("allDS");

                // -------------------------------主体逻辑--------------------------------------------------------------------
                // 获取时间段内待修复的数据
                final LocalDateTime endTime = now.minusMinutes(MINUTES);
                // MINUTES is both the offset and the width of the window. At a 10:30 run, the
                // window is 09:10 to 09:50. Because runs are 30 minutes apart, consecutive windows
                // overlap by 10 minutes, so a row updated at 09:15 falls in both the 10:00 run and
                // the 10:30 run.
                final LocalDateTime startTime = endTime.minusMinutes(MINUTES);

                final List<OperateEntity> operateEntityList = operateSelectDao.findByUpdateTime(startTime, endTime);
                if (CollectionUtils.isEmpty(operateEntityList)){
                    logger.info("-----> 无要修复的数据，time = {}, startTime = {}, endTime = {}", now.format(DateTimeFormatter.ISO_DATE_TIME), startTime.format(DateTimeFormatter.ISO_DATE_TIME), endTime.format(DateTimeFormatter.ISO_DATE_TIME));
                    ESchedulerJobHelper.log("-----> 无要修复的数据，time = {}, startTime = {}, endTime = {}", now.format(DateTimeFormatter.ISO_DATE_TIME), startTime.format(DateTimeFormatter.ISO_DATE_TIME), endTime.format(DateTimeFormatter.ISO_DATE_TIME));
                    return;
                }

                // 分组处理
                final Map<String, List<OperateEntity>> tenantOperateMap = operateEntityList.stream().collect(Collectors.groupingBy(OperateEntity::getTenantKey));
                // Each tenant is handled in its own try.
                for (String tenantKey : tenantOperateMap.keySet()) {
                  try {

                    // 获取本租户的修改数据
                    final List<OperateEntity> opList = tenantOperateMap.get(tenantKey);
                    if (CollectionUtils.isEmpty(opList)){
                        continue;
                    }

                    // 获取全部id
                    final List<Long> ids = opList.stream().map(OperateEntity::getId).distinct().collect(Collectors.toList());

                    // 修复isprocessing
                    final int count = operateUpdateDao.recoverIsProcessingByIds(ids);
                    logger.info("-----> 修复isprocessing =1 的数据行数 = {}，tenantKey = {}，time = {}, startTime = {}, endTime = {}", count, tenantKey, now.format(DateTimeFormatter.ISO_DATE_TIME), startTime.format(DateTimeFormatter.ISO_DATE_TIME), endTime.format(DateTimeFormatter.ISO_DATE_TIME));
                    ESchedulerJobHelper.log("-----> 修复isprocessing =1 的数据行数 = {}，tenantKey = {}，time = {}, startTime = {}, endTime = {}", count, tenantKey, now.format(DateTimeFormatter.ISO_DATE_TIME), startTime.format(DateTimeFormatter.ISO_DATE_TIME), endTime.format(DateTimeFormatter.ISO_DATE_TIME));

                    // -------------------重新构建修复所需数据---------------------------------------------------------------------------------
                    RequestListCorrectDataEntity entity = new RequestListCorrectDataEntity();
                    // Duplicate request and user IDs are removed before being handed to the
                    // rebuild.
                    entity.setCorrectRequestids(opList.stream().map(OperateEntity::getRequestId).distinct().collect(Collectors.toList()));
                    entity.setCorrectUserids(opList.stream().map(OperateEntity::getUserMasterId).distinct().collect(Collectors.toList()));
                    entity.setTenantKey(tenantKey);


                    // 兼容userid为0的情况：取第一个非0用户，没有则使用租户的机器人用户
                    Optional<Long> userIdOptional = entity.getCorrectUserids().stream().filter(item -> item.longValue() != 0L).findFirst();

                    // Example: user IDs [0, 17, 23] run the rebuild as user 17; [0] runs it as the
                    // tenant's robot user.
                    final WeaUser user = userIdOptional.isPresent() ? OrgUtil.getUser(userIdOptional.get()) : RobotUtil.getRoboter(tenantKey);


                    // 进行列表数据构建--服务
                    final RequestListBuildDataServiceImpl serviceImpl = ServiceUtil.getService(RequestListBuildDataServiceImpl.class, user);
                    // The correction entity carries the tenant key with the request and user ID
                    // lists gathered above.
                    serviceImpl.buildCorrectDataCmd(entity);
                    logger.info("-----> 修复isprocessing =1 数据后构建待办成功，tenantKey = {}，time = {}, startTime = {}, endTime = {}", tenantKey, now.format(DateTimeFormatter.ISO_DATE_TIME), startTime.format(DateTimeFormatter.ISO_DATE_TIME), endTime.format(DateTimeFormatter.ISO_DATE_TIME));
                    ESchedulerJobHelper.log("-----> 修复isprocessing =1 数据后构建待办成功，tenantKey = {}，time = {}, startTime = {}, endTime = {}", tenantKey, now.format(DateTimeFormatter.ISO_DATE_TIME), startTime.format(DateTimeFormatter.ISO_DATE_TIME), endTime.format(DateTimeFormatter.ISO_DATE_TIME));

                  } catch (Exception e) {
                    logger.error("-----> 修复isprocessing =1 的数据执行失败，tenantKey = {}，time = {}", tenantKey, now.format(DateTimeFormatter.ISO_DATE_TIME), e);
                    ESchedulerJobHelper.log("-----> 修复isprocessing =1 的数据执行失败，tenantKey = {}，time = {}", tenantKey, now.format(DateTimeFormatter.ISO_DATE_TIME), e);
                  }
                }

            }finally {

                // 释放数据源
                ShardingUtil.removeTenantKeyThreadLocal();
            }

        }catch (Throwable e) {

            // This outer catch handles failures outside the tenant loop, such as the time-range
            // query, and keeps any Throwable from leaving the scheduled method.
            logger.error("-----> 恢复isprocessing =1 的数据执行失败,执行时间：", now.format(DateTimeFormatter.ISO_DATE_TIME), e);
            ESchedulerJobHelper.log("-----> 恢复isprocessing =1 的数据执行失败,执行时间：", now.format(DateTimeFormatter.ISO_DATE_TIME), e);

        }

    }




}
