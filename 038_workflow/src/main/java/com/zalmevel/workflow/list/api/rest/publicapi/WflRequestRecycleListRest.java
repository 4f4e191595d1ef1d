/*
 * Declares how a recycle-bin table entity is built for a user, dimension and tab, with the row
 * type T chosen by the caller.
 */
package com.zalmevel.workflow.list.api.rest.publicapi;

import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

@Api(value = "流程回收站列表远端接口")
public interface WflRequestRecycleListRest {

    /**
     * The four-argument overload below adds resetAdvanced; this form leaves the advanced-search
     * reset to the implementation.
     */
    @ApiOperation(value = "生成回收站weatable对象")
    public <T> WeaTableEntity<T> getRecycleTableEntity(long userId, long dimensionId, long tabId);

    /**
     * @param userId        用户id
     * @param dimensionId   dimensionId
     * @param tabId         tabId
     * @param resetAdvanced 是否重置高级搜索搜索条件
     */
    @ApiOperation(value = "生成回收站weatable对象")
    public <T> WeaTableEntity<T> getRecycleTableEntity(long userId, long dimensionId, long tabId, boolean resetAdvanced);

}
