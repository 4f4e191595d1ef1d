package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.constant.pathdef.WfpChangedTypeEnum;
import com.zalmevel.workflow.pathdef.path.dto.WfpBaseInfoOpenApiCondition;
import com.zalmevel.workflow.pathdef.path.dto.WfpNodeInfoOpenApiCondition;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Every method here returns Map<String, Object>, so the result keys are the contract with open API
 * callers, and the compiler does not check them. The changed-path queries take start and end as
 * LocalDateTime, which carries no time zone, plus pageNo and pageSize for paging. getActiveWfId
 * and getAllVersionWfId each take a single workflow id.
 */
public interface BaseSetOpenApiService {
    /**
     * 根据流程分类id获取对应的表单信息
     *
     * @param typeId 流程分类id
     * @return Map<String, Object>
     */
    Map<String, Object> getFormByTypeId(long typeId);

    /**
     * 获取所有流程分类信息
     *
     * @return Map<String, Object>
     */
    Map<String, Object> getAllPathType();

    /**
     * 根据id获取表单字段
     *
     * @return Map<String, Object>
     */
    Map<String, Object> getFieldsByFormId(long formid);

    /**
     * 根据多个 id获取表单字段
     *
     * @return Map<String, Object>
     */
    Map<String, Object> getFieldsByFormIds(List<Long> formids);

    /**
     * 根据变化类型获取变化流程信息
     *
     * @param changedType 变化类型
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @return Map<String, Object>
     */
    Map<String, Object> getChangedPathByType(WfpChangedTypeEnum changedType,
                                             LocalDateTime startTime, LocalDateTime endTime,
                                             int pageNo, int pageSize);

    /**
     * 获取所有变化类型和信息
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pageNo 页面
     * @param pageSize 每页数量
     * @return Map<String, Object>
     */
    Map<String, Object> getChangedPathAllType(LocalDateTime startTime, LocalDateTime endTime, int pageNo, int pageSize);

    /**
     * 根据传入的流程id获取当前生效的流程id
     *
     * @param workflowid 传入的流程id
     * @return Map<String, Object>
     */
    Map<String, Object> getActiveWfId(long workflowid);

    /**
     *  获取所有版本的流程id
     *
     * @param workflowid 传入的流程id
     * @return Map<String, Object>
     */
    Map<String, Object> getAllVersionWfId(long workflowid);


    /**
     *  获取基本信息
     *
     * @param condition 搜索条件
     * @return Map<String, Object>
     */
    Map<String, Object> getBaseInfoByCondition(WfpBaseInfoOpenApiCondition condition);

    /**
     *  获取节点信息
     *
     * @param condition 节点搜索条件
     * @return Map<String, Object>
     */
    Map<String, Object> getNodeInfoByCondition(WfpNodeInfoOpenApiCondition condition);

}
