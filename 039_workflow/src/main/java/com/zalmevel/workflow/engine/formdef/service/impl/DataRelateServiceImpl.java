/*
 * Exposes the data-relate operations that link a workflow request to a row of related form data,
 * and runs nearly every one as a command object through the commandExecutor inherited from
 * WeaService, so each public method only builds the matching command and returns what execution
 * yields. Methods declared to return a primitive long cast that result, while updateDeleteType
 * keeps it as a Long. The three state methods and updateDeleteType share UpdateFormDataStateCmd
 * and differ only in the state code passed. Only the data id rewrite bypasses the commands and
 * calls the DAO directly.
 */
package com.zalmevel.workflow.engine.formdef.service.impl;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataRequestParamDto;
import com.zalmevel.workflow.common.dto.formrelate.WfcFormRelateDataQueryDto;
import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.AddFormDataRelateCmd;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.GetDataRelateByConditionCmd;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.GetFormDataEntitiesCmd;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.GetFormDataIdByRelateKeyCmd;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.GetFormDataIdCmd;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.GetFormDataRelateByRequestIdCmd;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.GetRelateFormIdByConditionCmd;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.GetRelateFormIdByRequestIdCmd;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.GetRequestIdByDataIdCmd;
import com.zalmevel.workflow.engine.formdef.cmd.datarelate.UpdateFormDataStateCmd;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;
import com.zalmevel.workflow.engine.formdef.service.DataRelateService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DataRelateServiceImpl extends WeaService implements DataRelateService {

    /**
     * Injected by Spring and read only by updateDataIdByRequestIdAndDataId; every other operation
     * goes through a command.
     */
    @Autowired
    private DataRelateDao dataRelateDao;

    @Override
    public long addFormDataRelate(long workflowId, long requestId, long relateFormId, long dataId, boolean isTest, WeaUser user) {
        // The cast unboxes the command's result, so a null result would throw NullPointerException
        // here rather than reach the caller.
        return (long) commandExecutor.execute(new AddFormDataRelateCmd(workflowId, requestId, relateFormId, dataId, isTest, user));
    }

    @Override
    public long getFormDataId(long requestId, long relateFormId, WeaUser user) {
        return (long) commandExecutor.execute(new GetFormDataIdCmd(requestId, relateFormId, user));
    }

    @Override
    public List<FormDataEntity> getFormDataRelateByRequestId(long requestId, WeaUser user) {
        return commandExecutor.execute(new GetFormDataRelateByRequestIdCmd(requestId, user));
    }

    @Override
    public long getRequestIdByDataId(long dataId, WeaUser user) {
        return (long) commandExecutor.execute(new GetRequestIdByDataIdCmd(dataId, user));
    }

    @Override
    public long getRelateFormIdByRequestId(long requestId, WeaUser user) {
        return (long) commandExecutor.execute(new GetRelateFormIdByRequestIdCmd(requestId, user));
    }

    @Override
    public List<FormDataEntity> getFormDataEntities(List<Long> requestIds, WeaUser user) {
        return commandExecutor.execute(new GetFormDataEntitiesCmd(requestIds, user));
    }

    @Override
    public long deleteFormData(long requestId, WeaUser user) {
        // Code 1 here, 2 in completeDeleteFormData and 0 in recoverFormData, all through the same
        // command; updateDeleteType lets the caller pass any code.
        return (long) commandExecutor.execute(new UpdateFormDataStateCmd(requestId, 1, user));
    }

    @Override
    public long completeDeleteFormData(long requestId, WeaUser user) {
        return (long) commandExecutor.execute(new UpdateFormDataStateCmd(requestId, 2, user));
    }

    @Override
    public long recoverFormData(long requestId, WeaUser user) {
        return (long) commandExecutor.execute(new UpdateFormDataStateCmd(requestId, 0, user));
    }

    @Override
    public long getFormDataId(long workflowId, long requestId, long relateKey, WfpRelateFormType relateFormType, WeaUser user) {
        return (long) commandExecutor.execute(new GetFormDataIdByRelateKeyCmd(workflowId, requestId, relateKey, relateFormType, user));
    }

    @Override
    public Long updateDeleteType(long requestId, int deleteType, WeaUser user) {
        // No cast here: the Long result goes back as is, so a null from the command reaches the
        // caller instead of failing on unboxing.
        return commandExecutor.execute(new UpdateFormDataStateCmd(requestId, deleteType, user));
    }

    @Override
    public List<FormDataEntity> getDataRelateByCondition(DataRelateCondition condition, WeaUser weaUser) {
        return commandExecutor.execute(new GetDataRelateByConditionCmd(condition, weaUser));
    }

    @Override
    public List<Long> getRelateFormIdByCondition(WfcFormRelateDataQueryDto restQueryDto, WeaUser user) {
        return commandExecutor.execute(new GetRelateFormIdByConditionCmd(restQueryDto, user));
    }

    /**
     * 根据requestId和dataId更新数据ID: each request's form data of the old data id gets the new one; the number of
     * rows changed.
     */
    public long updateDataIdByRequestIdAndDataId(List<WfFormDataRequestParamDto> requestParamList, String tenantKey) {
        // Running total of rows changed across all entries; an empty list makes no DAO call and
        // returns 0.
        long updated = 0;
        for (WfFormDataRequestParamDto param : requestParamList) {
            // One DAO call per entry, in list order, all with the same tenantKey; for two entries
            // that change 1 and 0 rows the method returns 1.
            updated += dataRelateDao.updateDataIdByRequestIdAndDataId(param.getRequestId(), param.getOldDataId(), param.getNewDataId(), tenantKey);
        }
        return updated;
    }
}
