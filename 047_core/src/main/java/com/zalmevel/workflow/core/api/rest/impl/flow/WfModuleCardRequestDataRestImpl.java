/*
 * Resolves the caller's user from a numeric id, gets a module-card request-data service bound to
 * that user, and delegates to it, either for one data id or for a batch of data ids. The same user
 * object both binds the service lookup and is passed as an argument to the delegated call.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfModuleCardRequestDataRest;
import com.zalmevel.workflow.core.services.WfModuleCardRequestDataService;
import com.zalmevel.workflow.core.services.impl.WfModuleCardRequestDataServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 模块卡片获取数据处理接口类
 *
 */
@Service("workflowCore_WfModuleCardRequestDataRest")
public class WfModuleCardRequestDataRestImpl implements WfModuleCardRequestDataRest {

    @Override
    public Map<Long, Boolean> getRequestIsFinishByDataId(long dataId, WfpRelateFormType relateFormType, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        return getService(user).getRequestIsFinishByDataId(dataId, relateFormType, user);
    }

    @Override
    public Map<Long, Map<Long, Boolean>> batchGetRequestIsFinishByDataId(List<Long> dataIds, WfpRelateFormType relateFormType, long userId) {
        WeaUser user = OrgUtil.getUser(userId);
        return getService(user).batchGetRequestIsFinishByDataId(dataIds, relateFormType, user);
    }

    /**
     * Each call asks ServiceUtil for a lookup bound to the given user and casts the result to the
     * service interface.
     */
    private WfModuleCardRequestDataService getService(WeaUser user){
        return (WfModuleCardRequestDataService) ServiceUtil.getService(WfModuleCardRequestDataServiceImpl.class,user);
    }
}
