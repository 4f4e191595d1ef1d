/*
 * Scheduled compensation for asynchronous batch operations whose work stalled. It loads unfinished
 * log records across all data sources, keeps those not updated within the configured number of
 * minutes, and stamps them with one fresh thread id through batchUpdate. For batch submit it then
 * starts one RequestBatchAsyncSubmitThread per record on the async flow pool. The command always
 * returns null and only logs failures.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;
import com.zalmevel.workflow.core.job.flow.RequestBatchAsyncSubmitThread;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;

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
import org.springframework.util.CollectionUtils;

public class CompensationTaskCmd extends AbstractCommand {

    private final static Logger logger = LoggerFactory.getLogger(CompensationTaskCmd.class);

    private RequestBatchOperateTypeEnum operateType;

    @Resource
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;

    public CompensationTaskCmd(){
        // With no argument, batch submit is compensated.
        this(RequestBatchOperateTypeEnum.BATCH_SUBMIT);
    }

    public CompensationTaskCmd(RequestBatchOperateTypeEnum operateType){
        this.operateType = operateType;
    }

    /**
     * Default compensation window in minutes, used when no global config entry exists.
     */
    private final static Integer MINUTES = 60;

    @Resource
    private BatchOperateLogDao batchOperateLogDao;

    @Override
    public Object execute(CommandContext commandContext) {
        // One timestamp is used for the logs, the cutoff and the batchUpdate call, so all records
        // in a run are judged and stamped against the same moment.
        LocalDateTime now = LocalDateTime.now();
        try {
            logger.info("-----> {}补偿定时任务开始执行，执行时间：{}", operateType.getDesc(), now.format(DateTimeFormatter.ISO_DATE_TIME));
            List<RequestBatchOperateLogEntity> notOverTask = new ArrayList<>();
            try {
                // 查询所有租户下的定时任务
                RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                // If this query throws, the finally block still runs and the exception reaches the
                // outer catch, which logs it and ends the run.
                notOverTask = batchOperateLogDao.findNotOverTask(operateType, 1);
            } finally {
				// Runs whether or not the query succeeds, before any other data access.
				ShardingUtil.removeTenantKeyThreadLocal();
            }
            if(CollectionUtils.isEmpty(notOverTask)){
                logger.info("-----> {}补偿定时任务执行中，执行时间：{}，本次无需补偿的{}任务。", operateType.getDesc(), now.format(DateTimeFormatter.ISO_DATE_TIME), operateType.getDesc());
                return null;
            }
            // 补偿时间
            int minutes = CompensationTaskCmd.MINUTES;
            GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.BATCH_ASYNC_TASK_COMPENSATION_TIME_MINUTES);
            if(null != config){
                // 补偿时间
                minutes = DataTransUtil.getIntValue(config.getConfigValue(), minutes);
            }
            List<Long> userIds = notOverTask.stream().map(RequestBatchOperateLogEntity::getUserId).distinct().collect(Collectors.toList());
            // User ids are made distinct first, so each user is fetched once; if OrgUtil returned
            // two users with the same id, toMap would throw and the outer catch would log it.
            Map<Long, WeaUser> idUserMap = Optional.ofNullable(OrgUtil.getUserList(userIds)).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(WeaUser::getUserId, item -> item));
            List<Long> logIdList = new ArrayList<>();
            Map<Long,Long> logIdUserIdMap = new HashMap<>(notOverTask.size());
            // 线程标识
            Long threadRemark = IdGenerator.generate();
            // 得到补偿时间之前的
            for (RequestBatchOperateLogEntity log : notOverTask){
                // Records that were never updated are aged from their creation time.
                LocalDateTime updateTime = log.getUpdateTime() == null ? log.getCreateTime() : log.getUpdateTime();
                // 配置的业务补偿时间分钟前
                LocalDateTime nowMinusHours = now.minusMinutes(minutes);
                // Example: now 10:00 with 60 minutes gives a cutoff of 09:00; a record last
                // touched at 08:30 is picked, while one at 09:00 or 09:15 is not.
                if (updateTime.isBefore(nowMinusHours)){
                    logIdList.add(log.getId());
                    logIdUserIdMap.put(log.getId(),log.getUserId());
                }
            }
            // 更新数据，开启新的线程任务
            if (!CollectionUtils.isEmpty(logIdList)){
                try {
                    RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                    // Records are stamped before any thread starts, so each thread is started with
                    // records that already carry its thread id.
                    batchOperateLogDao.batchUpdate(logIdList,threadRemark,now);
                } finally {
					ShardingUtil.removeTenantKeyThreadLocal();
                }
                // 找到对应的user，发起新的任务
                taskAdd2Thread(logIdUserIdMap,threadRemark,idUserMap);
            }
            logger.info("-----> {}补偿定时任务执行中，执行时间：{}，本次补偿的任务个数：{}，本次补偿的线程标识：{}", operateType.getDesc(), now.format(DateTimeFormatter.ISO_DATE_TIME), logIdList.size(), threadRemark);
        } catch (Exception e){
            // Any failure is logged rather than rethrown, so the scheduled caller always gets
            // null.
            logger.error("-----> {}补偿定时任务执行异常，执行时间：{}", operateType.getDesc(), now.format(DateTimeFormatter.ISO_DATE_TIME), e);
        }
        return null;
    }

    /**
     * 将补偿批量任务添加到线程池
     */
    private void taskAdd2Thread(Map<Long,Long> idUserIdMap, Long threadRemark, Map<Long,WeaUser> idUserMap){
        // 获取用户user
        // 启用新的线程，走补偿任务
        if (operateType == RequestBatchOperateTypeEnum.BATCH_SUBMIT){
            // For any operate type other than batch submit this method starts nothing.
            for (Long id : idUserIdMap.keySet()){
                // The user is found through the record's user id; if OrgUtil returned no entry for
                // that id, null is passed as the user.
                RequestBatchAsyncSubmitThread batchAsyncSubmitThread = new RequestBatchAsyncSubmitThread(threadRemark, idUserMap.get(idUserIdMap.get(id)), id, ModuleUtil.getModuleType());
                WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(batchAsyncSubmitThread);
            }
        }
    }
}
