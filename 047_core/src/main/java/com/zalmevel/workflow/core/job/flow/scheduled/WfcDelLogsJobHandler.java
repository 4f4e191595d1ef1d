/*
 * Each night at midnight, deletes log rows older than a configured number of months. It reads the
 * retention months from global config, with a default of 1, and computes a single boundary time.
 * It then walks a fixed table list: the remote marker entry is deleted over RPC, and each other
 * entry is a "table,timeColumn" pair deleted through the DAO. It stops before starting another
 * table once the clock reaches 05:00. A failure on one table is logged and the loop moves on to
 * the next.
 */
package com.zalmevel.workflow.core.job.flow.scheduled;

import com.zalmevel.common.escheduler.context.ESchedulerJobHelper;
import com.zalmevel.common.escheduler.handler.annotation.ESchedulerHandler;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.log.WfcCommonLogDao;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfcDelLogsJobHandler {

    private static final Logger logger = LoggerFactory.getLogger(WfcDelLogsJobHandler.class);

    @Resource
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;

    @Resource
    private WfcCommonLogDao wfcCommonLogDao;
    /**
     * 链路日志表需要远程删除
     */
    private static final String PATHDEFTABLE="PATHDEF_TABLE_RPC";
    /**
     * 需要走时间区间删除的表名，表名逗号时间字段
     */
    private static final String[] tabInfos={
            PATHDEFTABLE
            ,"wfc_requestflowlogs,log_date"
            ,"wfc_msgsend_log,create_time"
            ,"wfc_msg_handle_log,update_time"
            ,"wfc_flow_optdt_operator_logs,update_time"
            ,"wfc_flow_special_operator_logs,update_time"
            ,"wfc_empty_handle_logs,update_time"
            ,"wfc_flow_link_logs,update_time"
            ,"wfc_flow_info_logs,update_time"

    };
    /**
     * 默认保留时间1个月
     */
    private static final int MIN_MONTH=1;

    /**
     * 任务执行截止到早上5点
     */
    private static final int HOUR=5;

    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    /**
     * 日志删除类型
     */
    private static final int DELETE_TYPE = 3;

    @ESchedulerHandler(value = "deleteLogsJobHandler",cron = "0 0 0 * * ?")
    public void task() {
        LocalDateTime now = LocalDateTime.now();
        try{
            GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_LOG_RETENTION_TIME);
            // A missing config gives MIN_MONTH, and the config value is converted to an int with
            // MIN_MONTH as the fallback, so a value of "3" gives 3 months.
            int month = config==null ? MIN_MONTH :DataTransUtil.getIntValue(DataTransUtil.null2String(config.getConfigValue()),MIN_MONTH);
            // 删除时间边界
            LocalDateTime delNow = now.minusMonths(month);
            ESchedulerJobHelper.log("定时删除{}个月之前的数据开始：time = {},时间边界 = {}", month, now.format(DateTimeFormatter.ISO_DATE_TIME), delNow.format(DateTimeFormatter.ISO_DATE_TIME));
            for (String  tableInfo: tabInfos) {
                // The clock is read again before each table, so tables start only between 00:00
                // and 04:59. A table already running is not interrupted, and the early return
                // skips the end log line.
                if(LocalDateTime.now().getHour() >=HOUR){
                    ESchedulerJobHelper.log("定时删除{}个月之前的{}表数据强制结束:time = {}", month,tableInfo,LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
                    return;
                }
                // All tables share the same now and delNow, so the boundary does not move while
                // the job runs.
                run(now, month, delNow, tableInfo);
           }
            ESchedulerJobHelper.log("定时删除{}个月之前的数据结束：time = {},时间边界 = {}", month, LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME), delNow.format(DateTimeFormatter.ISO_DATE_TIME));
        }catch (Exception e){
            // Only errors outside the per-table step land here, such as reading the config.
            // Per-table errors are caught inside run.
            ESchedulerJobHelper.log("定时删除一定时间之前的数据异常：time = {}", now.format(DateTimeFormatter.ISO_DATE_TIME), e);
        }
    }
    /**
     * 定时任务执行体
     * @param now 执行时间
     * @param month 时间边界
     * @param delNow 删除时间（执行时间往前推时间边界）
     * @param tableInfo 删除表名
     */
    private void run(LocalDateTime now,int month,LocalDateTime delNow,String tableInfo){
        try{
            if(StringUtils.isEmpty(tableInfo) || delNow ==null ){
                return;
            }
            int count=0;
            if(PATHDEFTABLE.equals(tableInfo)){
                // The RPC returns a boolean, so the logged count is 1 on success and 0 otherwise,
                // not a number of rows.
                count= operatorInfoRest.delOperatorLinkLogByDate(delNow, DELETE_TYPE)?1:0;
            } else{
                String[] split=tableInfo.split(",");
                // The DAO gets both the boundary and the run start time, plus DELETE_TYPE 3, and
                // its result is logged as the row count.
                count=wfcCommonLogDao.delCommonLogByTime(split[0],split[1],delNow,now, DELETE_TYPE);
            }
            ESchedulerJobHelper.log("删除{}个月之前的{}表数据完成,count = {}", month,tableInfo,count);
        }catch (Exception e){
            // The error goes to both the application log and the scheduler log, and the caller
            // continues with the next table.
            logger.error("删除{}个月之前的{}表数据异常:time = {}", month,tableInfo,now.format(DateTimeFormatter.ISO_DATE_TIME),e);
            ESchedulerJobHelper.log("删除{}个月之前的{}表数据异常:time = {}", month,tableInfo,now.format(DateTimeFormatter.ISO_DATE_TIME),e);
        }
    }

}
