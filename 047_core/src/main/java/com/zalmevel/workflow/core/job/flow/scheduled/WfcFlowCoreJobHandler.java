/*
 * Re-submits flow queue rows that the queue table still holds at the cutoff. A scheduled entry
 * point runs every 20 minutes and reads the matching rows of all tenants through the "allDS"
 * route. Each row's JSON parameters, paired with a resolved user, become an async flow task. Users
 * are fetched once in bulk and looked up per row, with a single fetch as fallback and the tenant
 * robot user when the user ID is null or 0. Submitted IDs are grouped by tenant and deleted in
 * chunks, and a failing row or tenant deletion is logged without stopping the others.
 */
package com.zalmevel.workflow.core.job.flow.scheduled;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.escheduler.context.ESchedulerJobHelper;
import com.zalmevel.common.escheduler.handler.annotation.ESchedulerHandler;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.FlowQueueEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.FlowQueueDao;
import com.zalmevel.workflow.core.entity.flow.RequestFlowAsyncBean;
import com.zalmevel.workflow.core.job.flow.queue.RequestAsyncFlowUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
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
 * <p> 流程提交异步队列执行定时器</p>
 *
 * @description: [重要] [增删改] [查] [有异常，不耽误其他租户] [有日志] [有注释]
 */
@Component
public class WfcFlowCoreJobHandler {

    /**
     * Used for the normal run log; every message is also written to the scheduler's job log
     * through ESchedulerJobHelper.
     */
    private static final Logger logger = LoggerFactory.getLogger(WfcFlowCoreJobHandler.class);

    /**
     * 获取N分钟之前的语句进行提交
     */
    private static final Integer MINUTES = 20;

    /**
     * 每个租户每次可删除的最大条数---避免一次性数据过多影响性能，超过就先删除
     */
    private final static Integer MAX_DEL_NUM = 50;

    /**
     * Reads the queue rows and deletes them by ID list and tenant key.
     */
    @Resource
    private FlowQueueDao flowQueueDao;

    /**
     * Receives each rebuilt request as an async flow task.
     */
    @Resource
    private RequestAsyncFlowUtil asyncFlowUtil;


    /**
     * <p> 流程提交队列补偿任务：找出创建超过20分钟仍在队列表中的数据，重新提交到异步流程计算队列</p>
     *
     * @description:  [重要] [增删改] [查] [有异常，不耽误其他租户] [有日志] [有注释]
     */
    @ESchedulerHandler(value = "flowQueueJobHandler", cron = "0 0/20 * * * ?")
    public void queueTask() {

        // One timestamp serves as the run time, the base for the 20-minute cutoff and the value
        // passed to every deletion.
        final LocalDateTime now = LocalDateTime.now();
        // Any Throwable from run is logged and swallowed here, so the scheduled method always
        // returns normally.
        try {
            ESchedulerJobHelper.log("-----> 流程提交队列补偿任务，开始执行，执行时间 = {}", now.format(DateTimeFormatter.ISO_DATE_TIME));
            logger.info("-----> 流程提交队列补偿任务，开始执行，执行时间 = {}", now.format(DateTimeFormatter.ISO_DATE_TIME));

            // 执行具体业务
            final int count = run(now);

            logger.info("-----> 流程提交队列补偿任务，执行结束，补偿提交条数：{}，执行时间 = {}，结束时间 = {}", count, now.format(DateTimeFormatter.ISO_DATE_TIME), LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
            ESchedulerJobHelper.log("-----> 流程提交队列补偿任务，执行结束，补偿提交条数：{}，执行时间 = {}，结束时间 = {}", count, now.format(DateTimeFormatter.ISO_DATE_TIME), LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));

        } catch (Throwable e) {

            logger.error("-----> 流程提交队列补偿任务，执行失败,执行时间：", now.format(DateTimeFormatter.ISO_DATE_TIME), e);
            ESchedulerJobHelper.log("-----> 流程提交队列补偿任务，执行失败,执行时间：", now.format(DateTimeFormatter.ISO_DATE_TIME), e);
        }
    }


    /**
     * <p> 流程提交队列表操作---按照租户维度补偿定时任务</p>
     *
     * @description:  [重要] [增删改] [查] [有异常，不耽误其他租户] [有日志] [有注释]
     *
     * @param   now
     * @return  补偿提交成功的条数
     */
    private Integer run(final LocalDateTime now) {

        // N分钟之前
        final LocalDateTime time = now.minusMinutes(MINUTES);

        // 获取N分钟之前的全部数据
        List<FlowQueueEntity> allFlowQueueList = new ArrayList<>();
        // The route is set only around the read; ShardingUtil.removeTenantKeyThreadLocal sits in
        // finally so it runs even when the query throws.
        try{
            // 切换为全量数据源
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");

            // A null result from the DAO is treated as an empty list.
            allFlowQueueList = Optional.ofNullable(flowQueueDao.findQueueByCreateTime(time)).orElse(new ArrayList<>());
        }finally {
            // 释放数据源
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        // Nothing is read, so nothing is submitted or deleted and the run reports 0.
        if (CollectionUtils.isEmpty(allFlowQueueList)){
            return 0;
        }

        // Duplicate user IDs are removed so each user appears once in the bulk lookup.
        final List<Long> userIdList = allFlowQueueList.stream().map(FlowQueueEntity::getUserId).distinct().collect(Collectors.toList());
        Map<Long, WeaUser> idUserMap = new HashMap<>(1);
        // Collectors.toMap throws IllegalStateException if the returned list has two users with
        // the same ID. This is outside the per-row try, so the whole run then ends in queueTask's
        // catch.
        if (!CollectionUtils.isEmpty(userIdList)){
            // 获取用户数据集合
            idUserMap = Optional.ofNullable(OrgUtil.getUserList(userIdList)).orElse(new ArrayList<>()).stream().filter(item -> item != null).collect(Collectors.toMap(WeaUser::getUserId, item -> item));
        }


        // 以租户维度---成功提交的流程ID等数据
        Map<String, List<Long>> tenantKeyIdMap = new HashMap<>(allFlowQueueList.size());

        // 全个租户提交成功的id
        List<Long> submitSuccessIds = new ArrayList<>();

        // 遍历每个流程，进行中间表数据补偿（提交）----提交到异步流程计算队列
        for (FlowQueueEntity entity : allFlowQueueList) {

            // Failures are caught per row: a bad JSON payload, a null parse result or a failed
            // submission skips only that row. Such a row is not recorded for deletion, so it stays
            // in the queue table for a later run.
            try {
                final String paramJson = entity.getParamJson();
                final RequestParamDataEntity paramEntity = JSONObject.parseObject(paramJson, RequestParamDataEntity.class);
                paramEntity.setFlowOperateSource(FlowOperateSourceEnum.QUEUE_TASK_SUBMIT);


                // A null or 0 user ID selects the tenant's robot user; any other ID is taken from
                // the bulk map.
                WeaUser user = Optional.ofNullable(entity.getUserId()).orElse(0L) == 0L ? RobotUtil.getRoboter(entity.getTenantKey()) : idUserMap.get(entity.getUserId());
                // 批量查询中未取到用户时，再单独查询一次
                if (user == null){
                    // Covers users the bulk query did not return.
                    user = OrgUtil.getUser(entity.getUserId());
                }

                final RequestFlowAsyncBean flowAsyncBean = new RequestFlowAsyncBean();
                flowAsyncBean.setRequestParam(paramEntity);
                flowAsyncBean.setUser(user);

                // Only rows that get past this call are counted and marked for deletion.
                asyncFlowUtil.addFlowTask(flowAsyncBean);

                // 成功提交，则代表需要删除---添加进去
                submitSuccessIds.add(entity.getId());

                ESchedulerJobHelper.log("-----> 流程提交队列补偿任务，补偿提交成功：requestId = {},nodeId = {},userId = {},queue_id = {}",
                        entity.getRequestId(), entity.getNodeId(), entity.getUserId(), entity.getId());
                logger.info("-----> 流程提交队列补偿任务，补偿提交成功：requestId = {},nodeId = {},userId = {},queue_id = {}",
                        entity.getRequestId(), entity.getNodeId(), entity.getUserId(), entity.getId());

                // 以租户分组---获取指定租户的id集合
                List<Long> list = tenantKeyIdMap.get(entity.getTenantKey());
                // Creates the tenant's ID list on first use.
                if (list == null){
                    list = new ArrayList<>();
                    tenantKeyIdMap.put(entity.getTenantKey(), list);
                }

                list.add(entity.getId());

                // 中间变量超过集合，则进行清空，避免内存溢出---本批次数据进行删除
                if (list.size() > MAX_DEL_NUM){
                    // A list is flushed when it passes MAX_DEL_NUM, so each chunk holds 51 IDs.
                    // For example, 120 submitted rows of one tenant are deleted as 51, 51, and the
                    // last 18 in the final loop. If this call throws, the row is logged as a
                    // submit failure, the list is not reset, and it remains for the final loop.
                    flowQueueDao.delQueue(list, entity.getTenantKey(), now);
                    // 重新设置
                    list = new ArrayList<>();
                    tenantKeyIdMap.put(entity.getTenantKey(), list);
                }

            }catch (Exception e){
                logger.error("-----> 流程提交队列补偿任务，补偿提交失败：requestId = {},nodeId = {},userId = {}",
                        entity.getRequestId(), entity.getNodeId(), entity.getUserId(), e);
                ESchedulerJobHelper.log("-----> 流程提交队列补偿任务，补偿提交失败：requestId = {},nodeId = {},userId = {}",
                        entity.getRequestId(), entity.getNodeId(), entity.getUserId(), e);
            }
        }



        // for循环中进行异常捕获，保证单条失败不影响其他数据的删除

        // 以租户维度，分别对每个租户进行队列表数据删除
        for (String tenantKey : tenantKeyIdMap.keySet()) {

            // Lists emptied by a flush just before the loop ended are skipped.
            final List<Long> list = tenantKeyIdMap.get(tenantKey);
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            // 即可删除当前租户结尾数据
            try {
                // Each tenant's deletion has its own try, so one tenant's failure leaves the other
                // tenants' deletions running.
                flowQueueDao.delQueue(list, tenantKey, now);
            } catch (Exception e) {
                logger.error("-----> 流程提交队列补偿任务，队列数据删除失败：tenantKey = {},ids = {}", tenantKey, list, e);
                ESchedulerJobHelper.log("-----> 流程提交队列补偿任务，队列数据删除失败：tenantKey = {},ids = {}", tenantKey, list, e);
            }
        }

        // Counts successful submissions, including rows whose deletion later failed.
        return submitSuccessIds.size();
    }



}
