/*
 * Declares two lookups of invoice-cloud paths for a user: a full list and a page filtered by path
 * name, both wrapped in WeaResult.
 */
package com.zalmevel.workflow.core.api.rest.invoice;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.invoice.InvoicePathDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api("发票云对接的接口")
public interface WfcInvoiceRest {

    @ApiOperation("获取包含发票云的路径")
    WeaResult<List<InvoicePathDto>> getContainInvoicePathList(long userId);

    /**
     * pageNo and pageSize choose the page of the MyBatis-Plus Page that is returned.
     */
    @ApiOperation("通过路径名称模糊查询")
    WeaResult<Page<InvoicePathDto>> getContainInvoicePathByNamePage(int pageNo, int pageSize, String pathName, long userId);
}
