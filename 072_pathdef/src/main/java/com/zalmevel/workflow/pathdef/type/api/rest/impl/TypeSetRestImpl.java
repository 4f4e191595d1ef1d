/*
 * Exposes workflow type lookups as a REST-facing service. Each method resolves a
 * TypeSetServiceImpl through ServiceUtil.getService, bound to a user, and forwards its arguments
 * unchanged. Most methods take a numeric userId and turn it into a WeaUser with OrgUtil.getUser.
 * The paging call instead takes the WeaUser directly and passes it both to the lookup and to the
 * service method.
 */
package com.zalmevel.workflow.pathdef.type.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.type.WfpTypeInfoRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeCondition;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpTypeSetRest")
public class TypeSetRestImpl implements WfpTypeSetRest {

    public List<WfpTypeInfoEntity> getTypeInfoList(String tenantKey, long userId) {
        return ServiceUtil.getService(TypeSetServiceImpl.class, OrgUtil.getUser(userId)).getTypeInfoList(tenantKey);
    }

    @Override
    public WfpTypeInfoEntity getWfpTypeInfo(long typeId, long userId) {
        return ServiceUtil.getService(TypeSetServiceImpl.class, OrgUtil.getUser(userId)).getWfpTypeInfo(typeId);
    }

    @Override
    public List<WfpTypeInfoEntity> getWfpTypeInfoByIds(List<Long> typeIds, long userId) {
        return ServiceUtil.getService(TypeSetServiceImpl.class, OrgUtil.getUser(userId)).getWfpTypeInfoByIds(typeIds);
    }

    public String getTypeName(long typeId, long userId) {
        return ServiceUtil.getService(TypeSetServiceImpl.class, OrgUtil.getUser(userId)).getTypeName(typeId);
    }

    /**
     * Unlike the id-based methods, the caller supplies the WeaUser here, so no OrgUtil lookup
     * happens.
     */
    public WfpTypeInfoRpcDto getTypeListByPage(WfpBelongType belongType, int currentPage, int pageSize, WeaUser user, Map<String, Object> otherParams) {
        return ServiceUtil.getService(TypeSetServiceImpl.class, user).getTypeListByPage(belongType, currentPage,
                pageSize, user, otherParams);
    }

    public WfpTypeInfoEntity getTypeInfoByCondition(WfpTypeCondition condition) {
        // A userId of zero or below is not looked up, and an empty WeaUser is used instead. For
        // example, a condition with userId 0 runs the service with new WeaUser().
        WeaUser user = condition.getUserId() > 0 ? OrgUtil.getUser(condition.getUserId()) : new WeaUser();
        return ServiceUtil.getService(TypeSetServiceImpl.class, user).getTypeInfoByCondition(condition);

    }
}
