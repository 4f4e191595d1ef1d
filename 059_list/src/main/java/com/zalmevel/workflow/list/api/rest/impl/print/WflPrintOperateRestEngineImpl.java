/*
 * Applies a batch status change to print-list data for a user by forwarding the entity to that
 * user's list-operate service.
 */
package com.zalmevel.workflow.list.api.rest.impl.print;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListPrintOperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.api.rest.print.WflPrintOperateRest;
import com.zalmevel.workflow.list.services.impl.RequestListOperateServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflowlist_PrintOperateRest")
public class WflPrintOperateRestEngineImpl implements WflPrintOperateRest {

    @Override
    public boolean batchSetPrintListStatus(RequestListPrintOperateEntity printOperateEntity, WeaUser user) {
        RequestListOperateServiceImpl requestListOperateService = ServiceUtil.getService(RequestListOperateServiceImpl.class, user);
        // The operation name is fixed to "batchSet", so this endpoint always requests the
        // batch-set mode.
        return requestListOperateService.batchDealPrintListData("batchSet",printOperateEntity);
    }
}
