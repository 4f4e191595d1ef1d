/*
 * Carries the inputs for querying a cached tree: the list dimension, an sdk module number, the
 * list condition parameters and the iut setting. The sdk module is a primitive int, so it reads 0
 * when never set, while the other three fields read null.
 */
package com.zalmevel.workflow.common.dto.list.listtree.cache;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;

import java.io.Serializable;

public class QueryCacheTreeParamsDto implements Serializable {

    /**
     * 维度
     */
    private RequestListDimensionEnum dimension;

    /**
     * sdk模块
     */
    private int sdkModule;

    /**
     * 条件参数对象
     */
    private RequestListParamVoEntity listParam;

    /**
     * 配置
     */
    private RequestIutSettingEntity iutSettingEntity;

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    /**
     * Holds one module as an int, unlike the list of Long module ids in RequestListTreeQueryDto.
     * No conversion between the two forms happens here.
     */
    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public RequestListParamVoEntity getListParam() {
        return listParam;
    }

    public void setListParam(RequestListParamVoEntity listParam) {
        this.listParam = listParam;
    }

    public RequestIutSettingEntity getIutSettingEntity() {
        return iutSettingEntity;
    }

    public void setIutSettingEntity(RequestIutSettingEntity iutSettingEntity) {
        this.iutSettingEntity = iutSettingEntity;
    }
}
