/*
 * Declares the outward list interface for followed and tagged requests. Each kind has a count
 * method and a paged fetch sharing keyword, user and tenant arguments, so a caller pairs them to
 * page through results; a to-do tree query for a user completes the interface.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import io.swagger.annotations.Api;

import java.util.List;

@Api(value = "列表对外接口（关注）")
public interface WflRequestListOfAttentionRest {



    int getAttentionedRequestCount(String keyword, long userId, String currentTenantKey);

    List<RequestListDataVoEntity> getAttentionedRequest(String keyword, long userId, int pageNum, int pageSize, String currentTenantKey);

    int getTagedRequestListCount(String keyword, long userId, long tagId, String currentTenantKey);

    List<RequestListDataVoEntity> getTagedRequest(String keyword, long userId, long tagId, int pageNum, int pageSize, String currentTenantKey);

    WeaTree getTodoListTree(String tenantKey, long userId, RequestListParamVoEntity requestListParamVoEntity);
}
