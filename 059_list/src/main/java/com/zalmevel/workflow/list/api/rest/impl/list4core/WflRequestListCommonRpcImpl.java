/*
 * Gives core callers access to request-list helpers. These build list columns, convert raw list
 * rows to display data, collect request ids, query form data and recompute supervise state. Most
 * methods turn the incoming userId into a WeaUser through OrgUtil.getUser, then call either a
 * static util or a user-bound service obtained from ServiceUtil. The two form-data queries do no
 * user lookup and pass every argument straight to the injected RequestListFormDataDao. Apart from
 * that DAO and the logger, the class holds no fields.
 */
package com.zalmevel.workflow.list.api.rest.impl.list4core;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.supervise.RequestSuperviseRebuildEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;
import com.zalmevel.workflow.list.dao.form.RequestListFormDataDao;
import com.zalmevel.workflow.list.services.impl.RequestListPublicApiRestServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListSuperviseServiceImpl;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowlist_WflRequestListCommonRest")
public class WflRequestListCommonRpcImpl implements WflRequestListCommonRest {

    private Logger logger = LoggerFactory.getLogger(WflRequestListCommonRpcImpl.class);


    @Autowired
    RequestListFormDataDao requestListFormDataDao;

    @Override
    public List<WeaTableColumnEntity> getRequestUserListColumns(RequestListDimensionEnum dimensionEnum, boolean isBatchOpt, boolean isEllipsis, long userId) {
        // The column set is always built for the LISTVIEW_LIST layout, with the given flag values,
        // for the user resolved from userId.
        return RequestListColumnUtil.getRequestUserListColumns(dimensionEnum, ListViewEnum.LISTVIEW_LIST, isBatchOpt, isEllipsis, OrgUtil.getUser(userId));
    }

    @Override
    public RequestListDataResolveTimeEntity transferRequestListData(List<RequestListDataVoEntity> requestListDataVoList, List<WeaTableColumnEntity> dataColumnEntity, long userId, RequestListDataResolveTimeEntity resolveTime, RequestListDimensionEnum dimensionEnum) {
        // The user is resolved once and reused, both for the util call and for the new
        // resolve-time entity below.
        WeaUser user = OrgUtil.getUser(userId);

        // A fresh RequestListDataResolveTimeEntity built for the resolved user is passed to the
        // util, and the util's return value becomes the result.
        return RequestListDataUtil.transferRequestListData(requestListDataVoList, dataColumnEntity, user, new RequestListDataResolveTimeEntity(user), dimensionEnum);
    }

    @Override
    public List<RequestListDataVoEntity> transferRequestListData4SubRequest(List<RequestListDataVoEntity> requestListDataVoList, List<WeaTableColumnEntity> dataColumnEntity, long userId, RequestListDataResolveTimeEntity resolveTime, RequestListDimensionEnum dimensionEnum) {
        WeaUser user = OrgUtil.getUser(userId);

        // The util's returned entity is not kept; only the call itself matters here.
        RequestListDataUtil.transferRequestListData(requestListDataVoList, dataColumnEntity, user, new RequestListDataResolveTimeEntity(user), dimensionEnum);

        // Returns the same list object that was passed in, not a new list.
        return requestListDataVoList;
    }

    @Override
    public List<Long> getAllRequestIdList(List<Long> workflowIds, long userId) {
        // getService's result is used directly, without a cast, to fetch the ids for the given
        // workflow ids under the resolved user.
        return (ServiceUtil
                .getService(RequestListPublicApiRestServiceImpl.class, OrgUtil.getUser(userId))).getAllRequestIdList(workflowIds);
    }

    @Override
    public List<FormData> queryAllSubmitorDatas(String module, Long formId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, String tenantKey, Long currentUserId, List<Long> requestIds) {
        // All eleven arguments go to the DAO in the same order; currentUserId is a Long here and
        // is forwarded without any OrgUtil lookup.
        return requestListFormDataDao.queryAllSubmitorDatas(module, formId, textId, userIds, startFieldId, endFieldId, startDate, endDate, tenantKey, currentUserId, requestIds);
    }

    @Override
    public List<FormData> queryEmployeeComponentDatas(String module, Long formId, Long employeeId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, String tenantKey, Long currentUserId, List<Long> requestIds) {
        // Same pass-through as above, with employeeId inserted after formId, for twelve arguments
        // in all.
        return requestListFormDataDao.queryEmployeeComponentDatas(module, formId, employeeId, textId, userIds, startFieldId, endFieldId, startDate, endDate, tenantKey, currentUserId, requestIds);
    }

    @Override
    public boolean reCalSuperviseByRequestId(WorkflowRequestEntityInterface workflowRequest, long userId) {
        // This overload recomputes supervise data from a workflow request entity, using a service
        // bound to the resolved user.
        return ServiceUtil.getService(RequestListSuperviseServiceImpl.class, OrgUtil.getUser(userId)).reCalSuperviseByRequestId(workflowRequest);
    }

    @Override
    public boolean reCalSuperviseByRequestId(RequestSuperviseRebuildEntity requestSuperviseRebuild, long userId) {
        // This overload takes a RequestSuperviseRebuildEntity instead, and likewise returns the
        // service's boolean.
        return ServiceUtil.getService(RequestListSuperviseServiceImpl.class,
                OrgUtil.getUser(userId)).reCalSuperviseByRequestId(requestSuperviseRebuild);
    }
}
