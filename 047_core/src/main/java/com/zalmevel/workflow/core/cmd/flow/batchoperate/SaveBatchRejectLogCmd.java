/*
 * Builds and inserts one BATCH_REJECT batch operate log from the request's params map and returns
 * it, so the caller gets the generated id and create time. The remark comes from params. For
 * asynchronous runs with ids, the raw id string is kept as JSON in the other-param field.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import cn.hutool.json.JSONUtil;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

/**
 * 保存批量驳回日志数据
 */
public class SaveBatchRejectLogCmd extends AbstractCommand<RequestBatchOperateLogEntity> {
    /**
     * Injected DAO that writes the batch log row.
     */
    @Resource
    private BatchOperateLogDao batchOperateLogDao;

    public SaveBatchRejectLogCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public RequestBatchOperateLogEntity execute(CommandContext commandContext) {

        // Only the exact text "true" counts as async; a missing entry becomes text through
        // null2String and does not match.
        boolean isAsync = "true".equals(DataTransUtil.null2String(params.get("isAsync")));

        RequestBatchOperateLogEntity logEntity = new RequestBatchOperateLogEntity();

        logEntity.setUserId(user.getUserId());
        logEntity.setCreator(user.getUserId());
        logEntity.setCreateTime(LocalDateTime.now());
        logEntity.setTenantKey(user.getTenantKey());
        logEntity.setModule(ModuleUtil.getModule());
        logEntity.setBatchOperateType(RequestBatchOperateTypeEnum.BATCH_REJECT);
        logEntity.setIsAsync(BoolTransUtil.toInt(isAsync));
        // A generated id, later read as the batch number by SaveAsyncRejectCmd.
        logEntity.setId(IdGenerator.generate());
        logEntity.setThreadRemark(IdGenerator.generate());
        logEntity.setThreadRemark(IdGenerator.generate());
        logEntity.setRemark(DataTransUtil.null2String(params.get("remark")));

        // Ids are stored only for async runs with a non-empty value, for example
        // {"requestIds":"1,2"}; otherwise otherParam stays unset.
        String requestIds = DataTransUtil.null2String(params.get("requestIds"));
        if (isAsync && StringUtils.isNotEmpty(requestIds)) {
            Map<String, Object> otherParam = new HashMap<>(1);
            otherParam.put("requestIds", requestIds);
            logEntity.setOtherParam(JSONUtil.toJsonStr(otherParam));
        }
        batchOperateLogDao.insert(logEntity);
        // The returned entity is the one SaveAsyncRejectCmd takes as its logEntity.
        return logEntity;
    }
}
