/*
 * Pairs a cache tree validity result with a list dimension as the input for fetching incremental
 * tree data. Both fields start null and are filled by the caller.
 */
package com.zalmevel.workflow.common.dto.list.listtree.cache;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;

public class GetIncrementTreeDataParamsDto implements Serializable {

    /**
     * 校验缓存树有效性结果
     */
    private CacheTreeValidResDto validResData;

    /**
     * 维度
     */
    private RequestListDimensionEnum dimension;

    /**
     * Returns the result object itself, so its log entity and flags are shared with whoever set
     * it.
     */
    public CacheTreeValidResDto getValidResData() {
        return validResData;
    }

    public void setValidResData(CacheTreeValidResDto validResData) {
        this.validResData = validResData;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }
}
