/*
 * Thin facade over the request-name and list-flag services. HTML stripping goes to a static
 * utility, and read marks are resolved as the current user. Title parsing and list flags are
 * resolved as the user whose id the caller passes. Every other call gets its service through
 * ServiceUtil bound to one of those users and returns the service's result unchanged.
 */
package com.zalmevel.workflow.list.api.rest.impl.sdk;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamEntity;

import com.zalmevel.workflow.common.dto.list.listflag.ListFlagTypeDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.sdk.ListDataHandlerSDKService;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.list.services.impl.listflag.RequestListFlagServiceImpl;
import com.zalmevel.workflow.list.services.impl.readmark.RequestListReadMarkServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowList_ListDataHandlerSDKService")
public class ListDataHandlerSDKServiceImpl implements ListDataHandlerSDKService {
    @Override
    public String delHtml(final String inputString) {
        return RequestTitleParseUtil.delHtml(inputString);
    }

    @Override
    public List<RequestListDataVoEntity> getReadMarkByListDataVt(List<RequestListDataVoEntity> listDataVoEntities) {
        // The service is bound to OrgUtil.getCurrentUser(), not to a caller-supplied user id as in
        // the title and flag methods below.
        return ServiceUtil.getService(RequestListReadMarkServiceImpl.class, OrgUtil.getCurrentUser()).getReadMarkByListDataVt(listDataVoEntities);
    }

    @Override
    public List<RequestListDataVoEntity> getReadMarkByRequestId(List<Long> requestIds) {
        return ServiceUtil.getService(RequestListReadMarkServiceImpl.class, OrgUtil.getCurrentUser()).getReadMarkByRequestId(requestIds);
    }

    @Override
    public Map<Long, RequestTitleParseResultVoEntity> batchTitleParse(List<RequestNameHtmlParseDto> titleParseDtoList, Long userId) {
        // OrgUtil.getUser(userId) builds the user context the titles are parsed under, and the
        // Long-keyed map comes back from the parse service unchanged.
        return ServiceUtil.getService(RequestTitleParseHandlerImpl.class, OrgUtil.getUser(userId)).batchTitleParse(titleParseDtoList);
    }

    @Override
    public List<RequestListDataVoEntity> getRequestListBaseEntity(List<Long> requestIds, Long userId) {
        return ServiceUtil.getService(RequestListFlagServiceImpl.class, OrgUtil.getUser(userId)).getRequestListBaseEntity(requestIds);
    }

    @Override
    public List<RequestListDataVoEntity> handleListFlag(List<RequestListDataVoEntity> requestListBaseInfos, Long userId, ListFlagTypeDto listFlagTypeDto) {
        // Both list-flag methods bind the same service to the same userId. This lets flags be
        // applied to entities fetched by getRequestListBaseEntity for that user.
        return ServiceUtil.getService(RequestListFlagServiceImpl.class, OrgUtil.getUser(userId)).handleListFlag(requestListBaseInfos, listFlagTypeDto);
    }

    @Override
    public List<RequestListDataVoEntity> getRequestListBaseEntityByParams(RequestListParamEntity requestListParamEntity) {
        // The base data of the requests asked for, as seen by the given user.
        return getRequestListBaseEntity(requestListParamEntity.getRequestIds(), requestListParamEntity.getUserId());
    }
}
