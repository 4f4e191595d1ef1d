package com.zalmevel.workflow.pathdef.api.rest.openApi;

import com.zalmevel.workflow.common.constant.pathdef.WfpChangedTypeEnum;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Every call here takes the caller's userId next to its key, and every result comes back as an
 * untyped Map, so callers must know its keys. Both change queries page with pageIndex and pageSize
 * over the startTime to endTime window. getChangedPathAllType returns added, updated and deleted
 * entries together, with no WfpChangedTypeEnum filter.
 */
@Api(value = "路径设置openApi rpc接口")
public interface PathDefOpenApiRest {

    /**
     * 根据路径类型ID查询表单信息
     * @param pathTypeId 路径类型
     * @return 表单信息
     */
    @ApiOperation(value = "根据路径类型id查询表单信息")
    Map<String, Object> getPathByTypeId(long pathTypeId, long userId);

    /**
     * 获取所有路径类型信息
     * @return 路径类型信息
     */
    @ApiOperation("获取所有路径类型信息")
    Map<String, Object> getAllPathType(long userId);
    /**
     * 根据表单id，查询字段
     * @param formId 表单id
     * @return 字段信息集合
     */
    @ApiOperation(value = "根据表单id，查询字段")
    Map<String, Object> getFieldsByFormId(long formId, long userId);

    /**
     * 根据多个表单Id，查询所有字段
     * @param formIds 表单ids
     * @return 字段信息集合
     */
    @ApiOperation(value = "根据多个表单id，查询所有字段")
    Map<String, Object> getFieldsByFormIds(List<Long> formIds, long userId);

    /**
     * 查询时间段内新增、更新、删除的审批表列表
     * @param changedType 新增、更新、删除
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pageIndex 页号
     * @param pageSize 页的大小
     */
    @ApiOperation(value = "查询时间段内新增、更新、删除的审批表列表")
    Map<String, Object> getChangedPathByType(WfpChangedTypeEnum changedType, LocalDateTime startTime,
            LocalDateTime endTime, int pageIndex, int pageSize, long userId);

    /**
     * 查询时间段内新增、更新、删除三种类型的的审批表列表
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pageIndex 页号
     * @param pageSize 页的大小
     */
    @ApiOperation(value = "查询时间段内新增、更新、删除三种类型的的审批表列表")
    Map<String, Object> getChangedPathAllType(LocalDateTime startTime, LocalDateTime endTime,
            int pageIndex, int pageSize, long userId);
}
