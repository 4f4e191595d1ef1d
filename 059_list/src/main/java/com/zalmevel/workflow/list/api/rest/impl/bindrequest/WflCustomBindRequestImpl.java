/*
 * Exposes custom bind-request operations (bind, batch bind, remove, update and query) as a Spring
 * service implementing WflCustomBindRequestRest. Every method does the same thing: it looks up a
 * CustomBindRequestService bound to the caller's user and forwards its other arguments, including
 * the tenant key, in the same order. It then returns the service's result unchanged. The class
 * keeps no state, so the lookup is repeated on each call, and the userId argument only chooses the
 * user the work runs under; it is never forwarded.
 */
package com.zalmevel.workflow.list.api.rest.impl.bindrequest;

import com.zalmevel.workflow.common.dto.list.bindrequest.CustomBindRequestQueryDto;
import com.zalmevel.workflow.common.entity.list.bindrequest.CustomBindRequestEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.bindrequest.WflCustomBindRequestRest;
import com.zalmevel.workflow.list.bindrequest.services.CustomBindRequestService;
import com.zalmevel.workflow.list.bindrequest.services.impl.CustomBindRequestServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowlistEngine_WflCustomBindRequestRest")
public class WflCustomBindRequestImpl implements WflCustomBindRequestRest {


    /**
     * The service is fetched through ServiceUtil by the implementation class, paired with the user
     * that OrgUtil.getUser resolves from userId, so each call's result depends on that user.
     */
    private CustomBindRequestService getCustomBindRequestService(long userId) {
        return (CustomBindRequestService) ServiceUtil.getService(CustomBindRequestServiceImpl.class, OrgUtil.getUser(userId));
    }

    @Override
    public boolean bindRequest(CustomBindRequestEntity bindRequestEntity, String tenantKey, long userId) {
        return this.getCustomBindRequestService(userId).bindRequest(bindRequestEntity, tenantKey);
    }

    @Override
    public boolean batchBindRequest(List<CustomBindRequestEntity> bindRequestList, String tenantKey, long userId) {
        return this.getCustomBindRequestService(userId).batchBindRequest(bindRequestList, tenantKey);
    }

    /**
     * Forwards only the request id and bind key; the overload below also passes targetId between
     * them.
     */
    @Override
    public boolean removeBind(long requestId, int bindKey, String tenantKey, long userId) {
        return this.getCustomBindRequestService(userId).removeBind(requestId, bindKey, tenantKey);
    }

    @Override
    public boolean removeBind(long requestId, long targetId, int bindKey, String tenantKey, long userId) {
        return this.getCustomBindRequestService(userId).removeBind(requestId, targetId, bindKey, tenantKey);
    }

    /**
     * Unlike the overloads above, this one identifies the bind by target id and key, with no
     * request id.
     */
    @Override
    public boolean removeBindByTargetIdAndKey(long targetId, int bindKey, String tenantKey, long userId) {
        return this.getCustomBindRequestService(userId).removeBindByTargetIdAndKey(targetId, bindKey, tenantKey);
    }

    @Override
    public boolean removeBindByTargetId(long targetId, String tenantKey, long userId) {
        return this.getCustomBindRequestService(userId).removeBindByTargetId(targetId, tenantKey);
    }

    @Override
    public boolean updateBindRequest(long requestId, int bindKey, String newBindValue, String tenantKey, long userId) {
        return this.getCustomBindRequestService(userId).updateBindRequest(requestId, bindKey, newBindValue, tenantKey);
    }

    /**
     * Same as the update overload above, except that oldBindValue is passed before newBindValue.
     */
    @Override
    public boolean updateBindRequest(long requestId, int bindKey, String oldBindValue, String newBindValue, String tenantKey, long userId) {
        return this.getCustomBindRequestService(userId).updateBindRequest(requestId, bindKey, oldBindValue, newBindValue, tenantKey);
    }

    /**
     * The list comes back exactly as the service returned it, with no filtering or copying here.
     */
    @Override
    public List<CustomBindRequestEntity> getBindRequest(CustomBindRequestQueryDto bindRequestQueryDto, String tenantKey, long userId) {
        return this.getCustomBindRequestService(userId).getBindRequest(bindRequestQueryDto, tenantKey);
    }
}
