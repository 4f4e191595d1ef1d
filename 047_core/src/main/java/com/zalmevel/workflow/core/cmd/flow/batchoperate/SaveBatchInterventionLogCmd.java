/*
 * Fills in the defaults of a batch-intervention parameter, then fills the given logEntity in place
 * and inserts it as a BATCH_INTERVENTION batch operate log. Everything in the parameter except the
 * request-id fields is stored as JSON in the log's other-param field. Because logEntity is changed
 * in place, the caller's instance carries the generated id and create time afterwards, which
 * SaveAsyncInterventionCmd reads as batch number and row create time. The command returns null.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchInterveneParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

/**
 * 保存批量干预日志数据
 */
public class SaveBatchInterventionLogCmd extends AbstractCommand {
    private RequestBatchInterveneParamEntity param;
    private RequestBatchOperateLogEntity logEntity;
    @Resource
    private BatchOperateLogDao batchOperateLogDao;

    public SaveBatchInterventionLogCmd(RequestBatchInterveneParamEntity param, RequestBatchOperateLogEntity logEntity, WeaUser user) {
        this.param = param;
        this.logEntity = logEntity;
        this.user = user;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        // Must run first: it makes isAsync non-null before BoolTransUtil.toInt reads it, and it
        // builds the request list.
        this.init();

        // 其他参数保存
        RequestBatchInterveneParamEntity otherParam = new RequestBatchInterveneParamEntity();
        // A copy is used so that blanking the id fields for the stored JSON leaves param's own ids
        // untouched.
        BeanUtils.copyProperties(param, otherParam);
        otherParam.setRequestList(null);
        otherParam.setRequestIds(null);

        // The log is filled in place on the caller's entity, so its id and create time are visible
        // to the caller after insert.
        logEntity.setUserId(user.getUserId());
        logEntity.setCreator(user.getUserId());
        logEntity.setCreateTime(LocalDateTime.now());
        logEntity.setTenantKey(user.getTenantKey());
        logEntity.setModule(ModuleUtil.getModule());
        logEntity.setBatchOperateType(RequestBatchOperateTypeEnum.BATCH_INTERVENTION);
        logEntity.setIsAsync(BoolTransUtil.toInt(param.getIsAsync()));
        // A fresh generated id, later used as the batch number on the async rows.
        logEntity.setId(IdGenerator.generate());
        // The thread remark is set to a generated id.
        logEntity.setThreadRemark(IdGenerator.generate());
        logEntity.setThreadRemark(IdGenerator.generate());
        // The JSON holds the defaults already filled in by init, without the request ids.
        logEntity.setOtherParam(JSON.toJSONString(otherParam));
        batchOperateLogDao.insert(logEntity);
        return null;
    }

    /**
     * Replaces null flags with defaults: isAsync, enableIntervention and isAlikeWorkflow become
     * false, and triggerSubReq becomes true.
     */
    private void init() {
        param.setIsAsync(Optional.ofNullable(param.getIsAsync()).orElse(false));
        param.setEnableIntervention(Optional.ofNullable(param.getEnableIntervention()).orElse(false));
        param.setIsAlikeWorkflow(Optional.ofNullable(param.getIsAlikeWorkflow()).orElse(false));
        // Only the synchronous path parses ids here, for example "8,8,,9" into [8, 9]; the
        // asynchronous path leaves parsing to SaveAsyncInterventionCmd.
        if (!param.getIsAsync() && StringUtils.isNotEmpty(param.getRequestIds())) {
            param.setRequestList(Arrays.stream(param.getRequestIds()
                                                    .split(",")).filter(item -> StringUtils.isNotEmpty(item))
                                       .map(Long::parseLong).distinct().collect(Collectors.toList()));
        }
        // After this the request list is never null, even when async or when no ids were given.
        if (param.getRequestList() == null) {
            param.setRequestList(new ArrayList<>());
        }
        param.setTriggerSubReq(Optional.ofNullable(param.getTriggerSubReq()).orElse(true));
    }
}
