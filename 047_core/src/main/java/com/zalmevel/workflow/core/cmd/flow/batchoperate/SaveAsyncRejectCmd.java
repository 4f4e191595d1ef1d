/*
 * Writes one in-execution asynchronous operate-log row for each distinct request id of a batch
 * reject, tying each row to the batch log through its id as batch number and sharing that log's
 * create time. Request ids are read from the "requestIds" entry of the inherited params map; a
 * missing entry goes through null2String first. Unlike the intervention variant, the parsed list
 * is kept local and not written back. Rows are inserted in chunks of at most BATCH_NUM, and the
 * command returns null.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 保存异步批量驳回流程数据
 */
public class SaveAsyncRejectCmd extends AbstractCommand {
    /**
     * Must already carry its id and create time, as SaveBatchRejectLogCmd sets them before
     * returning it.
     */
    private RequestBatchOperateLogEntity logEntity;
    /**
     * Largest number of rows per batchInsert call.
     */
    private static final int BATCH_NUM = 1000;
    @Resource
    private AsyncOperateLogDao asyncOperateLogDao;

    /**
     * params and user go into fields inherited from AbstractCommand.
     */
    public SaveAsyncRejectCmd(Map<String, Object> params, RequestBatchOperateLogEntity logEntity, WeaUser user) {
        this.params = params;
        this.user = user;
        this.logEntity = logEntity;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        List<RequestAsyncOperateLogEntity> asyncLogList = new ArrayList<>();
        // A missing "requestIds" entry is turned into text by null2String before it is split.
        String requestIds = DataTransUtil.null2String(params.get("requestIds"));
        // Splitting drops empty items and removes duplicates: "3,,3,9" gives [3, 9]. A non-numeric
        // item makes Long.parseLong throw before any insert.
        List<Long> requestList = Arrays.stream(requestIds.split(",")).filter(item -> StringUtils.isNotEmpty(item))
            .map(Long::parseLong).distinct().collect(Collectors.toList());
        for (Long requestId : requestList) {

            RequestAsyncOperateLogEntity asyncOperateLog = new RequestAsyncOperateLogEntity();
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
            // For 1500 ids this inserts 1000 rows here and the other 500 after the loop.
            if (asyncLogList.size() >= BATCH_NUM) {
                asyncOperateLogDao.batchInsert(asyncLogList);
                asyncLogList = new ArrayList<>();
            }

        }

        // Inserts the remainder, and skips the call when nothing is left.
        if (!CollectionUtils.isEmpty(asyncLogList)) {
            asyncOperateLogDao.batchInsert(asyncLogList);

        }
        return null;
    }
}
