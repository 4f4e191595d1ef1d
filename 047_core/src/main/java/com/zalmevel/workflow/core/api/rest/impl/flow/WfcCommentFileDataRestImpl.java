/*
 * Returns the file ids attached to a request's comments by delegating to the request-data service
 * with the request and user ids.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcCommentFileDataRest;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 描述 - 流转意见文档数据处理接口类
 *
 */
@Service("workflowCore_WfcCommentFileDataRest")
public class WfcCommentFileDataRestImpl implements WfcCommentFileDataRest {
    @Override
    public List<Long> getFileIdByRequestId(long requestId, long userId) {
        return getService().getFileIdByRequestId(requestId, userId);
    }

    /**
     * The service is obtained without a user binding; the user id travels only as a call argument.
     */
    private RequestDataService getService(){
        return ServiceUtil.getService(RequestDataServiceImpl.class);
    }
}
