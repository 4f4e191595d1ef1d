/*
 * Writes one in-execution asynchronous operate-log row for each distinct request id of a batch
 * intervention. Each row is tied to the batch log through its id, used as the batch number, and
 * shares that log's create time, so logEntity must already carry both values, as
 * SaveBatchInterventionLogCmd sets them. The comma-separated request ids are parsed, empty items
 * are dropped and duplicates are removed, and the list is written back onto param. Rows are
 * inserted in chunks of at most BATCH_NUM, and the command returns null.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchInterveneParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 保存异步批量干预流程数据
 */
public class SaveAsyncInterventionCmd extends AbstractCommand {
    private RequestBatchInterveneParamEntity param;
    private RequestBatchOperateLogEntity logEntity;
    /**
     * Largest number of rows passed to one batchInsert call.
     */
    private static final int BATCH_NUM = 1000;
    @Resource
    private AsyncOperateLogDao asyncOperateLogDao;

    public SaveAsyncInterventionCmd(RequestBatchInterveneParamEntity param, RequestBatchOperateLogEntity logEntity, WeaUser user) {
        this.param = param;
        this.user = user;
        this.logEntity = logEntity;

    }

    @Override
    public Object execute(CommandContext commandContext) {
        // Rows are buffered here and flushed whenever the buffer reaches BATCH_NUM.
        List<RequestAsyncOperateLogEntity> asyncLogList = new ArrayList<>();
        // 去重
        param.setRequestList(Arrays.stream(param.getRequestIds().split(",")).filter(item -> StringUtils.isNotEmpty(item))
            .map(Long::parseLong).distinct().collect(Collectors.toList()));
        // The list comes from the parse just above: "5,,7,5" gives [5, 7]. A non-numeric item
        // makes Long.parseLong throw before any row is inserted.
        for (Long requestId : param.getRequestList()) {

            RequestAsyncOperateLogEntity asyncOperateLog = new RequestAsyncOperateLogEntity();
            // Each row gets its own generated id; the batch number links it to the batch log.
            asyncOperateLog.setId(IdGenerator.generate());
            asyncOperateLog.setRequestId(requestId);
            asyncOperateLog.setModule(ModuleUtil.getModule());
            asyncOperateLog.setUserId(user.getUserId());
            asyncOperateLog.setStatus(RequestAsyncSubmitStatusEnum.IN_EXECUTION);
            asyncOperateLog.setType(RequestAsyncTypeEnum.BATCH);
            asyncOperateLog.setBatchNumber(logEntity.getId());
            asyncOperateLog.setCreateTime(logEntity.getCreateTime());
            asyncOperateLog.setCreator(user.getUserId());
            asyncOperateLog.setTenantKey(TenantUtil.getCurrentTenantKey());
            asyncLogList.add(asyncOperateLog);
            // For 2500 ids this inserts 1000 rows, then 1000 more, and the last 500 after the
            // loop; a new list replaces the flushed one.
            if (asyncLogList.size() >= BATCH_NUM) {
                asyncOperateLogDao.batchInsert(asyncLogList);
                asyncLogList = new ArrayList<>();
            }

        }

        // Inserts the remainder; it is skipped when there are no ids or the count is an exact
        // multiple of BATCH_NUM, so an empty list is never inserted.
        if (!CollectionUtils.isEmpty(asyncLogList)) {
            asyncOperateLogDao.batchInsert(asyncLogList);

        }
        return null;
    }
}
