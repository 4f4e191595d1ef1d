package com.zalmevel.workflow.list.api.rest.impl.list4core;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestApiRest;
import com.zalmevel.workflow.list.services.RequestListTotalService;
import com.zalmevel.workflow.list.services.impl.RequestListTotalServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowlist_WflRequestApiRest")
public class WflRequestApiImplRpcImpl implements WflRequestApiRest {

    /**
     * The service is bound to the user of the given id. This is the only place in this class where
     * a user is resolved.
     */
    private RequestListTotalService getRequestListTotalService(long userId) {
        return (RequestListTotalService) ServiceUtil.getService(RequestListTotalServiceImpl.class, OrgUtil.getUser(userId));
    }

    @Override
    public long getTodoListCorner(long userId) {
        RequestListParamVoEntity requestListParamVoEntity = new RequestListParamVoEntity();
        Map<String, Object> params = new HashMap<String, Object>();
        // The dimension and tab are literal strings here, not values taken from
        // RequestListDimensionEnum.
        params.put("dimension", "todo");
        params.put("tabid", "0");
        requestListParamVoEntity.setParams(params);
        Map<String, Long> map = getRequestListTotalService(userId).getTodoListTotal(requestListParamVoEntity);
        Long ret = map.get("total");
        // The service's map is expected to contain a "total" entry, which is unboxed to the
        // primitive return type.
        return ret.longValue();
    }

}
