/*
 * Carries a request to store custom setting values in the cache. It holds the original values
 * being saved, a list of default codes and a timestamp. The dimension, page id and module come
 * from WflCusSetBaseCacheParamsDto.
 */
package com.zalmevel.workflow.common.dto.customset;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 保存自定义配置缓存
 */
public class SetCusSetCacheParamsDto extends WflCusSetBaseCacheParamsDto implements Serializable {

    /**
     * orginCustomSetValues
     */
    private List<CustomSetSaveParamEntity> orginCustomSetValues;
    /**
     * 当orginCustomSetValues = null 的情况 可能是重置分栏 reset
     */
    private List<Integer> defSetCodes;

    /**
     * 保存过期时间戳
     */
    private long cachedTimeStamp;

    /**
     * Base and local fields all stay at null or 0.
     */
    public SetCusSetCacheParamsDto() {
    }

    /**
     * Sets only the values. defSetCodes is null, cachedTimeStamp is 0, and the inherited
     * dimension, pageUid and module stay unset.
     */
    public SetCusSetCacheParamsDto(List<CustomSetSaveParamEntity> orginCustomSetValues) {
        this.orginCustomSetValues = orginCustomSetValues;
    }

    /**
     * Fills the local fields but calls the base no-argument constructor. Dimension, pageUid and
     * module must therefore be set afterwards through the inherited setters.
     */
    public SetCusSetCacheParamsDto(List<CustomSetSaveParamEntity> orginCustomSetValues, List<Integer> defSetCodes, long cachedTimeStamp) {
        this.orginCustomSetValues = orginCustomSetValues;
        this.defSetCodes = defSetCodes;
        this.cachedTimeStamp = cachedTimeStamp;
    }

    /**
     * Only constructor that sets both the inherited context and the local fields.
     */
    public SetCusSetCacheParamsDto(RequestListDimensionEnum dimension, String pageUid, int module, List<CustomSetSaveParamEntity> orginCustomSetValues, List<Integer> defSetCodes, long cachedTimeStamp) {
        super(dimension, pageUid, module);
        this.orginCustomSetValues = orginCustomSetValues;
        this.defSetCodes = defSetCodes;
        this.cachedTimeStamp = cachedTimeStamp;
    }

    public List<CustomSetSaveParamEntity> getOrginCustomSetValues() {
        return orginCustomSetValues;
    }

    public void setOrginCustomSetValues(List<CustomSetSaveParamEntity> orginCustomSetValues) {
        this.orginCustomSetValues = orginCustomSetValues;
    }

    public long getCachedTimeStamp() {
        return cachedTimeStamp;
    }

    public void setCachedTimeStamp(long cachedTimeStamp) {
        this.cachedTimeStamp = cachedTimeStamp;
    }

    public List<Integer> getDefSetCodes() {
        return defSetCodes;
    }

    public void setDefSetCodes(List<Integer> defSetCodes) {
        this.defSetCodes = defSetCodes;
    }

    /**
     * Prints only the three local fields; dimension, pageUid, module and the user fields from the
     * base do not appear.
     */
    @Override
    public String toString() {
        return "SetCusSetCacheParamsDto{" +
            "orginCustomSetValues=" + orginCustomSetValues +
            ", defSetCodes=" + defSetCodes +
            ", cachedTimeStamp=" + cachedTimeStamp +
            '}';
    }
}
