/*
 * Declares the Swagger-documented contract the batch print page uses to change print status for a
 * set of requests, acting as the given current user, and get back a boolean result.
 */
package com.zalmevel.workflow.list.api.rest.print;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListPrintOperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "批量打印页面相关接口")
public interface WflPrintOperateRest {


    @ApiOperation(value = "修改打印状态")
    boolean batchSetPrintListStatus(RequestListPrintOperateEntity requestListPrintOperateEntity, WeaUser currentUser);
}
