/*
 * Turns workflow request list rows into open-API response entities, one per input row and in the
 * same order. For each row it looks up the creator as a user and builds a creator entity from that
 * user's id and name. It then builds the main entity from the creator, a deleted flag, the request
 * id and name, and copies optional times, the current node, form data, status, sequence and serial
 * number onto it.
 */
package com.zalmevel.workflow.list.util.factory;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.CreatorOpenApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.RequestListInfoOpenApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestListInfoOpenApiFactory {

    public static List<RequestListInfoOpenApiEntity> createRequestListInfoOpenApiEntity(List<RequestListDataApiEntity> dataEntityList) {
        // A null or empty input returns Collections.emptyList(), which is immutable, so callers
        // must not add to the result.
        if (dataEntityList == null || dataEntityList.size() == 0) {
            return Collections.emptyList();
        }
        // The list is presized to the input size because exactly one entity is added per input
        // row.
        List<RequestListInfoOpenApiEntity> openApiEntityList = new ArrayList<>(dataEntityList.size());
        for (RequestListDataApiEntity dataEntity : dataEntityList) {
            WeaUser creator = OrgUtil.getUser(dataEntity.getCreater());
            CreatorOpenApiEntity creatorOpenApiEntity = new CreatorOpenApiEntity(DataTransUtil.null2String(creator.getUserId()), creator.getUserName());
            // The deleted flag is true only when deleteType equals 1; any other value, such as 0
            // or 2, gives false.
            RequestListInfoOpenApiEntity openApiEntity =
                    new RequestListInfoOpenApiEntity(creatorOpenApiEntity, dataEntity.getDeleteType() == 1, DataTransUtil.null2String(dataEntity.getRequestid()), dataEntity.getRequestname());
            // Request time is set only when a creation time exists and the flow status is not the
            // draft code, so drafts carry no request time.
            if (dataEntity.getCreatedatetime() != null && RequestFlowStatusEnum.DRAFT.getCode() != dataEntity.getFlowstatus()) {
                openApiEntity.setRequestTime(DateTimeUtil.getDateTimeMs(dataEntity.getCreatedatetime()));
            }
            if (dataEntity.getFinishdatetime() != null) {
                openApiEntity.setFinishTime(DateTimeUtil.getDateTimeMs(dataEntity.getFinishdatetime()));
            }
            // A null or empty current-node list is not copied, leaving the entity's own default in
            // place.
            if (dataEntity.getCurrentNode() != null && dataEntity.getCurrentNode().size() > 0) {
                openApiEntity.setCurrentNode(dataEntity.getCurrentNode());
            }
            openApiEntity.setFormId(dataEntity.getFormId());
            openApiEntity.setFormData(dataEntity.getFormData());
            // The entity is added before its last setters run; those setters still take effect
            // because the list holds the same object reference.
            openApiEntityList.add(openApiEntity);
            openApiEntity.setStatusType(dataEntity.getStatusType());
            openApiEntity.setFlowSequence(dataEntity.getFlowSequence());
            openApiEntity.setSerNum(dataEntity.getRequestmark());
        }
        return openApiEntityList;
    }
}
