/*
 * Asks the cache for the custom settings under a list of setting codes. Dimension, page id and
 * module are inherited from WflCusSetBaseCacheParamsDto.
 */
package com.zalmevel.workflow.common.dto.customset;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;
import java.util.List;

/**
 * 获取自定义配置缓存
 */
public class GetCusSetCacheParamsDto extends WflCusSetBaseCacheParamsDto implements Serializable {


    /**
     * setCodes
     */
    private List<Integer> setCodes;

    public GetCusSetCacheParamsDto() {
    }

    /**
     * Passes dimension, pageUid and module to the base; userId and tenantKeyLower stay 0 and null.
     */
    public GetCusSetCacheParamsDto(List<Integer> setCodes, RequestListDimensionEnum dimension, String pageUid, int module) {
        super(dimension, pageUid, module);
        this.setCodes = setCodes;
    }

    public List<Integer> getSetCodes() {
        return setCodes;
    }

    public void setSetCodes(List<Integer> setCodes) {
        this.setCodes = setCodes;
    }


    /**
     * Prints only setCodes; inherited fields are not included.
     */
    @Override
    public String toString() {
        return "GetCusSetCacheParamsDto{" +
            "setCodes=" + setCodes +
            '}';
    }
}
