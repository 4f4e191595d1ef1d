/*
 * Declares three updateWorkflowType overloads that rewrite the workflow type stored on redundant
 * list records. The overloads differ by argument shape: one workflow with its path ids, a whole
 * switch from an old type to a new one, or a set of path ids.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "更新冗余表字段信息相关接口")
public interface WflRequestListUpdateRest {

    @ApiOperation("路径换类型的时候，更新冗余表workflowtype--单个路径")
    void updateWorkflowType(long workflowId, long workflowTypeId, List<Long> workflowPathIdList, String tenantKey);

    @ApiOperation("删除类型的时候整体切，不需传workflowid")
    void updateWorkflowType(long oldWorkflowTypeId, long newWorkflowTypeId, String tenantKey);

    @ApiOperation("路径换类型的时候，更新冗余表workflowtype--多个路径")
    void updateWorkflowType(List<Long> workflowPathIdList, Long workflowTypeId, String tenantKey);


}
