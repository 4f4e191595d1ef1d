/*
 * Turns raw row maps into RequestListDataEntity objects by reading fixed keys and converting each
 * value with DataTransUtil. The output keeps the order and size of the input list.
 */
package com.zalmevel.workflow.list.util.adapter.impl;

import com.zalmevel.workflow.common.dto.list.listdata.RequestListResultDataDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.util.adapter.RequestListMapResultHandleAdapter;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转换为数据库数据实体的适配处理器
 */
public class RequestListMapResultDataEntityHandlerAdapter implements RequestListMapResultHandleAdapter<List<RequestListDataEntity>> {

    @Override
    public List<RequestListDataEntity> handleResult(List<Map<String, Object>> dataEntityList, WeaUser user) {
        // Delegates to the three-argument version with a new default DTO. That version never reads
        // the DTO.
        return handleResult(dataEntityList, new RequestListResultDataDto(), user);
    }

    @Override
    public List<RequestListDataEntity> handleResult(List<Map<String, Object>> dataEntityList, RequestListResultDataDto resultDataDto, WeaUser user) {

        // The list must be non-null, because its size is read before the loop.
        List<RequestListDataEntity> listDataEntity = new ArrayList<>(dataEntityList.size());
        for (Map<String, Object> dataEntity : dataEntityList) {
            RequestListDataEntity listInfo = new RequestListDataEntity();
            // The same itemId value is written through both the requestId and requestid setters,
            // so both forms hold the same id.
            listInfo.setRequestId(DataTransUtil.getLongValue(dataEntity.get("itemId")));
            listInfo.setRequestid(DataTransUtil.getLongValue(dataEntity.get("itemId")));
            listInfo.setRequestname(DataTransUtil.null2String(dataEntity.get("itemName")));
            // This value is cast directly, not converted. The map must hold a LocalDateTime or
            // null under this key, or the cast throws ClassCastException.
            listInfo.setCreatedatetime((LocalDateTime) dataEntity.get("createdatetime"));
            listInfo.setFlowstatus(DataTransUtil.getIntValue(dataEntity.get("flowstatus")));
            // The value under the creator key goes into the creater field.
            listInfo.setCreater(DataTransUtil.getLongValue(dataEntity.get("creator")));
            listInfo.setCreatordept(DataTransUtil.getLongValue(dataEntity.get("creatordept")));
            listInfo.setWorkflowid(DataTransUtil.getLongValue(dataEntity.get("workflowid")));
            listDataEntity.add(listInfo);
        }
        return listDataEntity;
    }
}
