package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.MarkDefEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 标记定义 sql入口
 */
@Mapper
@Component
public interface MarkDefDao {

    /**
     * 根据流程ID(非公共标记)获取标记定义
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getMarkDefByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 获取公共标记列表
     *
     * @param workflowName
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getPublicMarkDefList(@Param("publicName") String workflowName, @Param("tenantKey") String tenantKey);

    /**
     * 获取所有公共标记id
     *
     * @param tenantKey
     * @return
     */
    List<Long> getAllPublicMarkDefIdList(@Param("tenantKey") String tenantKey);

    /**
     * 根据模板名称获取模板信息
     *
     * @param workflowName
     * @param markId
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getMarkDefListByRealMarkDefId(@Param("publicName") String workflowName, @Param("realMarkDefId") long markId, @Param("tenantKey") String tenantKey);

    /**
     * 根据实标记ID统计模板数量
     *
     * @param markDefId
     * @param tenantKey
     * @return
     */
    Integer getMarkDefListCountByRealMarkDefId(@Param("realMarkDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 根据流程ID获取标记定义(会携带源版本使用不共用同一标记序号的标记定义)
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getAllMultiMarkDefByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据表单ID获取标记定义
     *
     * @param formId
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getMarkDefByFormId(@Param("formId") long formId, @Param("tenantKey") String tenantKey);

    /**
     * 根据表单ID获取标记定义(会携带源版本使用不共用同一标记序号的标记定义)
     *
     * @param formId
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getAllMultiMarkDefByFormId(@Param("formId") long formId, @Param("tenantKey") String tenantKey);

    /**
     * 根据ID获取标记定义
     *
     * @param id
     * @param tenantKey
     * @return
     */
    MarkDefEntity getMarkDefById(@Param("markDefId") long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据ID,标记流水号获取标记定义
     *
     * @param id
     * @param workflowSeqAlone
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getMarkDefByIdAndSeqAlone(@Param("markDefId") long id,
                                                  @Param("workflowSeqAlone") Integer workflowSeqAlone,
                                                  @Param("tenantKey") String tenantKey);

    /**
     * 根据流程ID和标记流水号共用获取标记定义
     *
     * @param workflowId
     * @param workflowSeqAlone
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getMarkDefByWorkflowIdAndAlone(@Param("workflowId") Long workflowId,
                                                       @Param("workflowSeqAlone") Integer workflowSeqAlone,
                                                       @Param("tenantKey") String tenantKey);

    /**
     * 根据流程ID和表单ID获取标记定义
     *
     * @param workflowId
     * @param formId
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getMarkDefByWorkflowIdAndFomId(@Param("workflowId") Long workflowId, @Param("formId") Long formId, @Param("tenantKey") String tenantKey);

    /**
     * 新增单个标记定义
     *
     * @param markDefEntity
     * @return
     */
    boolean addMarkDef(@Param("markDefEntity") MarkDefEntity markDefEntity);

    /**
     * 新增多个标记定义
     *
     * @param markDefEntityList
     * @return
     */
    boolean addMarkDefList(@Param("markDefEntityList") List<MarkDefEntity> markDefEntityList);

    /**
     * 更新标记定义实体
     *
     * @param workflowSeqalone
     * @param isUse
     * @param regenerate
     * @param contextId
     * @param triggerType
     * @param triggerObjIds
     * @param tenantKey
     * @return
     */
    boolean updateMarkDefEntity(@Param("id") long id,
                                @Param("workflowSeqalone") Integer workflowSeqalone,
                                @Param("isUse") Integer isUse,
                                @Param("regenerate") Integer regenerate,
                                @Param("contentChange") Integer contentChange,
                                @Param("contextId") long contextId,
                                @Param("disableInput") Integer disableInput,
                                @Param("triggerType") Integer triggerType,
                                @Param("triggerObjIds") String triggerObjIds,
                                @Param("order") Integer order,
                                @Param("mainCode") Integer mainCode,
                                @Param("updateTime") LocalDateTime updateTime,
                                @Param("tenantKey") String tenantKey);


    /**
     * 删除标记定义 idList
     *
     * @param idList
     * @param tenantKey
     * @return
     */
    boolean deleteMarkDefByIdList(@Param("idList") List<Long> idList,
                                  @Param("tenantKey") String tenantKey,
                                  @Param("updateTime") LocalDateTime updateTime);

    /**
     * 更新触发再生成配置
     *
     * @param id
     * @param triggerType
     * @param triggerObjIds
     * @param tenantKey
     * @return
     */
    boolean updateMarkTriggerById(@Param("id") long id,
                                  @Param("triggerType") Integer triggerType,
                                  @Param("triggerObjIds") String triggerObjIds,
                                  @Param("tenantKey") String tenantKey,
                                  @Param("updateTime") LocalDateTime updateTime);


    /**
     * 自动序号开始序号
     *
     * @param id              模板ID
     * @param startSequenceId 序号
     * @param tenantKey       租户
     * @return 更新成功结果
     */
    boolean updateStartSequenceIdById(@Param("id") Long id,
                                      @Param("startSequenceId") Integer startSequenceId,
                                      @Param("tenantKey") String tenantKey,
                                      @Param("updateTime") LocalDateTime updateTime);


    /**
     * 更新是否已创建设置
     *
     * @param id           模板ID
     * @param tenantKey    租户
     */
    boolean updateIsAlreadySettingById(@Param("id") Long id,
                                       @Param("isAlreadySetting") Integer isAlreadySetting,
                                       @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 更新开始序号类型
     *
     * @param markDefId
     * @param startSequenceIdType
     * @param tenantKey
     * @param updateTime
     */
    boolean updateStartSequenceIdTypeByWorkflowId(@Param("markDefId") long markDefId,
                                                  @Param("startSequenceIdType") Integer startSequenceIdType,
                                                  @Param("tenantKey") String tenantKey,
                                                  @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据流程ID更新标记流水号共用配置
     *
     * @param workflowId
     * @param workflowSeqalone
     * @param tenantKey
     * @return
     */
    boolean updateWorkflowSeqAloneByWorkflowId(@Param("workflowId") long workflowId,
                                               @Param("workflowSeqalone") Integer workflowSeqalone,
                                               @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据模板ID更新标记流水号共用配置
     *
     * @param id
     * @param workflowSeqalone
     * @param tenantKey
     * @return
     */
    boolean updateWorkflowSeqAloneById(@Param("id") long id,
                                       @Param("workflowSeqalone") Integer workflowSeqalone,
                                       @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据流程ID获取所有版本标记ID
     *
     * @param workflowId 流程ID
     * @param tenantKey  租户
     * @return 模版ID
     */
    List<Long> getMarkDefIdsByWorkflowId(@Param("formId") long workflowId, @Param("allVersionWfId") List<Long> allVersionWfId, @Param("tenantKey") String tenantKey);

    /**
     * 获取流程ID标记模版
     *
     * @param workflowIdList 流程ID
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getMarkDefListByWorkflowIds(@Param("workflowIdList") List<String> workflowIdList,
                                                    @Param("tenantKey") String tenantKey);

    /**
     * 获取模板信息
     *
     * @param markDefIdList
     * @param tenantKey
     * @return
     */
    List<MarkDefEntity> getMarkDefListByMarkDefIds(@Param("markDefIdList") List<Long> markDefIdList, @Param("tenantKey") String tenantKey);

    /**
     * 更新模板索引
     *
     * @param markDefIdList
     * @param contextId
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean updateContextIdByIds(@Param("markDefIdList") List<Long> markDefIdList,
                                 @Param("contextId") Long contextId,
                                 @Param("updateTime") LocalDateTime updateTime,
                                 @Param("tenantKey") String tenantKey);

    /**
     * 更新模板状态
     *
     * @param markDefIdList
     * @param statue
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean updateMarkDefStatueByIds(@Param("markDefIdList") List<Long> markDefIdList,
                                     @Param("statue") Integer statue,
                                     @Param("updateTime") LocalDateTime updateTime,
                                     @Param("tenantKey") String tenantKey);

    /**
     * 更新模板使用
     *
     * @param markDefIdList
     * @param use
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean updateMarkDefUseByIds(@Param("markDefIdList") List<Long> markDefIdList,
                                  @Param("use") Integer use,
                                  @Param("updateTime") LocalDateTime updateTime,
                                  @Param("tenantKey") String tenantKey);

    /**
     * 更新模板规则
     *
     * @param id
     * @param ruleType
     * @param updateTime
     * @param publicMarkDefId
     * @return
     */
    boolean updateRuleTypeById(@Param("id") Long id,
                               @Param("ruleType") Integer ruleType,
                               @Param("updateTime") LocalDateTime updateTime,
                               @Param("publicMarkDefId") Long publicMarkDefId,
                               @Param("tenantKey") String tenantKey);

    /**
     * 更新公共标记名称
     *
     * @param id
     * @param publicName
     * @param tenantKey
     * @return
     */
    boolean updatePublicNameById(@Param("id") Long id,
                                 @Param("publicName") String publicName,
                                 @Param("updateTime") LocalDateTime updateTime,
                                 @Param("tenantKey") String tenantKey);


    /**
     * 更新标记定义信息
     *
     * @param id
     * @param workflowSeqalone
     * @param isUse
     * @param regenerate
     * @param contextId
     * @param tenantKey
     * @return
     */
    @Deprecated
    boolean updateMarkDefInfo(@Param("id") long id,
                              @Param("workflowSeqalone") Integer workflowSeqalone,
                              @Param("isUse") Integer isUse,
                              @Param("regenerate") Integer regenerate,
                              @Param("contextId") long contextId,
                              @Param("disableInput") Integer disableInput,
                              @Param("triggerType") Integer triggerType,
                              @Param("triggerObjIds") String triggerObjIds,
                              @Param("tenantKey") String tenantKey);

    /**
     * 更新标记定义
     *
     * @param markDefEntityList
     * @return
     */
    @Deprecated
    boolean updateMarkDefs(@Param("markDefEntityList") List<MarkDefEntity> markDefEntityList);

    /**
     * 删除标记定义
     *
     * @param markDefIds
     * @return
     */
    @Deprecated
    boolean deleteMarkDef(@Param("markDefIds") List<Long> markDefIds);

    /**
     * 更新触发再生成配置
     *
     * @param workflowId
     * @param triggerType
     * @param triggerObjIds
     * @return
     */
    @Deprecated
    boolean updateMarkTriggerByWorkflowId(@Param("workflowId") long workflowId,
                                          @Param("triggerType") Integer triggerType,
                                          @Param("triggerObjIds") String triggerObjIds,
                                          @Param("tenantKey") String tenantKey);



    /**
     * 同名公共编号的个数
     */
    Integer getMarkDefListCountByPublicName(@Param("publicName") String publicName, @Param("tenantKey") String tenantKey);

    /**
     * 更新编号定义所属的流程
     */
    boolean updateWorkflowIdByIds(@Param("idList") List<Long> idList, @Param("workflowId") Long workflowId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);
}
