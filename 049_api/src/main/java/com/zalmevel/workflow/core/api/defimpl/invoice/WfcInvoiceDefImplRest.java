/*
 * Implements the invoice path REST interface with two methods that read none of their arguments
 * and return null, so a caller gets no WeaResult wrapper at all, not even an empty list or page.
 */
package com.zalmevel.workflow.core.api.defimpl.invoice;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.invoice.InvoicePathDto;
import com.zalmevel.workflow.core.api.rest.invoice.WfcInvoiceRest;

import java.util.List;

public class WfcInvoiceDefImplRest implements WfcInvoiceRest {

    @Override
    public WeaResult<List<InvoicePathDto>> getContainInvoicePathList(long userId) {
        return null;
    }

    @Override
    public WeaResult<Page<InvoicePathDto>> getContainInvoicePathByNamePage(int pageNo, int pageSize, String pathName, long userId) {
        return null;
    }
}
