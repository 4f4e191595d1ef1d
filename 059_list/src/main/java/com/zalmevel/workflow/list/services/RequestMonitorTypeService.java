package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.monitortype.RequestMonitorTypeConfigRst;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeParamEntity;
import java.util.List;

public interface RequestMonitorTypeService {
    RequestMonitorTypeConfigRst getMonitorTypeConfig();
    WeaTable getMonitorType(RequestMonitorTypeParamEntity monitorTypeParamEntity);
    Long addMonitorType(RequestMonitorTypeParamEntity monitorTypeParamEntity);
    Boolean batchDeleteMonitorType(List<Long> monitorTypeIds);
    Boolean updateMonitorType(RequestMonitorTypeParamEntity monitorTypeParamEntity);
    WeaTableAsyncPermission getMonitorTypeCheck(List<RequestMonitorTypeEntity> monitorTypeEntityList);
    WflCommonRtnDTO<List<Long>> getInUseMonitorTypeIdList(List<Long> monitorTypeIdList);
}

