package com.zalmevel.workflow.list.api.rest.correctData;

import com.zalmevel.workflow.common.dto.list.correct.WflCorrectDataParamsDto;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;

import java.util.Map;

/**
 * Most methods take only an untyped parameter map, so the keys each one accepts are set by the
 * implementation. Integer results may be null, so unbox them with care.
 */
@Api("流程列表修复数据接口")
public interface WflRequestCorrectDataRest {

    /**
     * 根据入参获取数据条数
     */
    RequestTitleRebuildProcessResultEntity getRequestCountByParam(Map<String, Object> params);

    /**
     * 根据入参批量修正requestname
     */
    RequestTitleRebuildProcessResultEntity buildCorrectRequestNameByParam(Map<String, Object> params);

    /**
     * 根据入参批量修正es数据
     */
    Integer buildCorrectEsDataByParam(Map<String, Object> params);

    /**
     * 根据id 获取es的文档数据
     */
    Map<String, Object> getEsDataById(Long requestId, String requestName, Map<String, Object> params);

    /**
     * 根据入参批量删除被创建者彻底删除的 表单高级设置 标题内容
     */
    Integer buildCorrectRequestNameTitleByHtml(Map<String, Object> params);

    /**
     * 流程列表 修复接口 入口
     */
    boolean correctListData(WflCorrectDataParamsDto wflCorrectDataParamsDto, WeaUser weaUser);
}
