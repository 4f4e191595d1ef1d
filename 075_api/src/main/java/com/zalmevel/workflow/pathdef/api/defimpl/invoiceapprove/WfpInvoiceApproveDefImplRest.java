/*
 * Implements the invoice-approve REST interface with one method that ignores the flow id and user
 * id and always returns null.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.invoiceapprove;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.pathdef.api.rest.invoiceapprove.WfpInvoiceApproveRest;

import java.util.List;

public class WfpInvoiceApproveDefImplRest implements WfpInvoiceApproveRest {
    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListInfo(long flowId, long userId) {
        return null;
    }
}
