/*
 * Implements the request data-correction REST interface with no fields and no side effects. The
 * count, title-rebuild, ES-data and HTML-title methods return null, and correctListData returns
 * false.
 */
package com.zalmevel.workflow.list.api.defimpl.correctData;

import com.zalmevel.workflow.common.dto.list.correct.WflCorrectDataParamsDto;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.api.rest.correctData.WflRequestCorrectDataRest;

import java.util.Map;

public class WflRequestCorrectDataDefImplRest implements WflRequestCorrectDataRest {
    /**
     * 根据查询参数获取对应流程数量
     * @param params
     * @return
     */
    @Override
    public RequestTitleRebuildProcessResultEntity getRequestCountByParam(Map<String, Object> params) {
        return null;
    }

    /**
     * 根据查询参数调整对应流程标题
     * @param params
     * @return
     */
    @Override
    public RequestTitleRebuildProcessResultEntity buildCorrectRequestNameByParam(Map<String, Object> params) {
        return null;
    }

    /**
     * 根据查询参数修正对应流程的ES数据
     * @param params
     * @return
     */
    @Override
    public Integer buildCorrectEsDataByParam(Map<String, Object> params) {
        // The boxed Integer result is null, so unboxing it into an int at the call site throws a
        // NullPointerException.
        return null;
    }

    /**
     * 根据requestId获取流程ES数据
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> getEsDataById(Long requestId, String tenantKey, Map<String, Object> params) {
        // requestId, tenantKey and params are all ignored, and the map result is null rather than
        // an empty map.
        return null;
    }

    @Override
    public Integer buildCorrectRequestNameTitleByHtml(Map<String, Object> params){
        return null;
    }

    /**
     * 修正列表的业务数据
     * @param paramsDto
     * @param weaUser
     * @return
     */
    @Override
    public boolean correctListData(WflCorrectDataParamsDto paramsDto, WeaUser weaUser){return false;}
}
