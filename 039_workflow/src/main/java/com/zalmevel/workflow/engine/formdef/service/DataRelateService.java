package com.zalmevel.workflow.engine.formdef.service;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfcFormRelateDataQueryDto;
import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 请求与表单数据关联服务
 */
public interface DataRelateService {

    long addFormDataRelate(long workflowId, long requestId, long relateFormId, long dataId, boolean isTest, WeaUser user);

    long getFormDataId(long requestId, long relateFormId, WeaUser user);

    List<FormDataEntity> getFormDataRelateByRequestId(long requestId, WeaUser user);

    long getRequestIdByDataId(long dataId, WeaUser user);

    long getRelateFormIdByRequestId(long requestId, WeaUser user);

    List<FormDataEntity> getFormDataEntities(List<Long> requestIds, WeaUser user);

    long deleteFormData(long requestId, WeaUser user);

    long completeDeleteFormData(long requestId, WeaUser user);

    long recoverFormData(long requestId, WeaUser user);

    long getFormDataId(long workflowId, long requestId, long relateKey, WfpRelateFormType relateFormType, WeaUser user);

    Long updateDeleteType(long requestId, int deleteType, WeaUser user);

    List<FormDataEntity> getDataRelateByCondition(DataRelateCondition condition, WeaUser weaUser);

    List<Long> getRelateFormIdByCondition(WfcFormRelateDataQueryDto restQueryDto, WeaUser user);
}
