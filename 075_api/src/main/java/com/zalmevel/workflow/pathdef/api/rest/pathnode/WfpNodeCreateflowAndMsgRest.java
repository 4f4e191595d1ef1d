/*
 * Looks up, by custom menu id and a numeric type, the settings behind a node menu's create-SMS and
 * create-workflow actions.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "节点菜单-新建流程/新建短信 相关接口")
public interface WfpNodeCreateflowAndMsgRest {

    /**
     * Both lookups take the same (menuId, type) pair, and the interface leaves the meaning of type
     * to the implementation.
     */
    @ApiOperation(value = "获取新建短信设置信息")
    WfpCustomMenuCreateMsgEntity getCusCreateMsgSetByMenuId(long menuId, long type);

    @ApiOperation(value = "获取新建流程设置信息")
    WfpCustomMenuCreateFlowEntity getCusCreateFlowSetByMenuId(long menuId, long type);


}
