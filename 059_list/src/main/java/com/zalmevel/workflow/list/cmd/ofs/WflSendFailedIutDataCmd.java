/*
 * Re-sends unified to-do push records whose check-data log is in the failed state, round by round,
 * and sets each row that was sent successfully back to the normal status. Each round reads failed,
 * undeleted IUT_SEND log rows, parses each row's detail JSON into a send-message entity, pushes
 * it, and then updates the status of the ids that succeeded. With parameters the run is narrowed
 * to the given request ids and tenant. Without them it is a full run that also stops once a
 * configured hour of the day is reached.
 */
package com.zalmevel.workflow.list.cmd.ofs;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.checkdata.WflCheckDataLogStatusEnum;
import com.zalmevel.workflow.common.constant.list.checkdata.WflCheckDataLogTypeEnum;
import com.zalmevel.workflow.common.dto.ofs.WflCorrectIutDataConditionParamsDto;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.check.WflCheckDataLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.checkdata.WflCheckDataLogDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.checkdata.WflCheckDataUtil;
import com.zalmevel.workflow.list.listener.util.msg.FlowSendMsgUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 补偿统一待办推送任务
 */
public class WflSendFailedIutDataCmd extends AbstractCommand<Boolean> {

    @Autowired
    WflCheckDataLogDao checkDataDao;

    @Resource
    WflCommonConfig wflCommonConfig;
    /**
     * Null means a full run with no tenant or request filter, which is time-limited. When set, its
     * request ids and tenant key narrow the query.
     */
    private WflCorrectIutDataConditionParamsDto paramsDto;
    private final static Logger logger = LoggerFactory.getLogger(WflSendFailedIutDataCmd.class);

    public WflSendFailedIutDataCmd(WflCorrectIutDataConditionParamsDto paramsDto) {
        this.paramsDto = paramsDto;
    }

    /**
     * The no-argument form leaves paramsDto null, which selects the time-limited full run.
     */
    public WflSendFailedIutDataCmd() {
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The page always stays at 1. Each round reads only rows whose id is above the last id of
        // the previous round, so rows that fail again are not read again in this run.
        Page<WflCheckDataLogEntity> page = new Page<>(1L, 200L);
        Long lastId = null;
        //循环次数上限5000次，防止死循环
        int forceReturnFlag = 0;
        while (true) {
            // Only rounds that reach the end of the loop body count toward the cap. At 200 rows a
            // page, 5000 rounds cover up to 1,000,000 rows.
            if (forceReturnFlag >= 5000) {
                logger.info("此次统一待办补偿推送巡检，强行结束，循环次数超过5000");
                break;
            }
            //如果是全量推送，在这里做判断，如果此时时间超过指定时间，则终止
            if (paramsDto == null) {
                // The limit is an hour of the local day and is checked before every round. A value
                // of 0 or below falls back to 6, so such a full run stops at the first round that
                // starts at 06:00 or later. This exit returns false, while every other exit
                // returns true.
                int limitHour = DataTransUtil.getIntValue(wflCommonConfig.getIutFailedDataSendTimeLimit());
                if (limitHour <= 0) {
                    limitHour = 6;
                }
                if (new Date().getHours() >= limitHour) {
                    logger.info("统一待办补偿推送任务，当前已超过配置的指定时间，任务强制结束");
                    return false;
                }
            }
            List<Long> successIds = new ArrayList<>();
            QueryWrapper<WflCheckDataLogEntity> queryWrapper = new QueryWrapper<>();
            if (paramsDto != null) {
                // Each filter is applied only when its value is non-empty, so params with neither
                // filter read the same rows as a full run but without the time limit.
                WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(paramsDto.getRequestIds()), queryWrapper, "requestid", paramsDto.getRequestIds(), true);
                queryWrapper.eq(!StringUtils.isEmpty(paramsDto.getTenantKey()), "tenant_key", paramsDto.getTenantKey());
            }
            queryWrapper.eq("log_status", WflCheckDataLogStatusEnum.FAIL.getStatus())
                    .eq("delete_type", 0)
                    .eq("log_type", WflCheckDataLogTypeEnum.IUT_SEND.getType());
            // The first round has no lower bound on id.
            queryWrapper.gt(lastId != null, "id", lastId);
            // Ascending id order lets each round continue after the last id already read.
            queryWrapper.orderByAsc("id");
            List<WflCheckDataLogEntity> wflCheckDataLogEntities = checkDataDao.selLogByCusQuery(page, queryWrapper);
            if (CollectionUtils.isEmpty(wflCheckDataLogEntities)) {
                break;
            }
            // Because of the ascending order, the last row holds the highest id read in this
            // round.
            lastId = wflCheckDataLogEntities.get(wflCheckDataLogEntities.size() - 1).getId();
            wflCheckDataLogEntities.forEach(child -> {
                RequestFlowSendMsgEntity requestFlowSendMsgEntity = JSONObject.parseObject(child.getDetailInfo(), RequestFlowSendMsgEntity.class);
                // A row whose send returns false is not added to the success list, so it stays in
                // the failed state for a later run.
                boolean status = FlowSendMsgUtil.sendIutMsgData(requestFlowSendMsgEntity);
                if (status) {
                    successIds.add(child.getId());
                }
            });
            if (!CollectionUtils.isEmpty(successIds)) {
                //此处代表推送成功，将已推送成功的数据推送成功后，在日志中进行修改状态（分批，每次999）
                boolean changeLogStatus = true;
                // Ids go into IN lists of at most 999 each; for example, 1,500 ids would be sent
                // as 999 and then 501.
                DataListSplit<Long> successIdsSplit = new DataListSplit<>(successIds, 999);
                for (List<Long> subSuccIds : successIdsSplit) {
                    QueryWrapper<WflCheckDataLogEntity> queryWrapper4Fail = new QueryWrapper<>();
                    WorkflowPageUtil.wrapperIn(queryWrapper4Fail, "id", subSuccIds, true);
                    changeLogStatus = WflCheckDataUtil.updateLogStatus(WflCheckDataLogStatusEnum.NORMAYL.getStatus(), queryWrapper4Fail);
                    if (!changeLogStatus) {
                        break;
                    }
                }
                //只要改状态失败，就break出去，因为可能导致下次再推送一遍
                if (!changeLogStatus) {
                    // Ending the run here still returns true to the caller.
                    break;
                }
            }
            forceReturnFlag++;
        }
        return true;
    }
}
