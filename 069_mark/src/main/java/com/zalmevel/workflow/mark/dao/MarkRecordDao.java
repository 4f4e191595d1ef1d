package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.dto.MarkRecoredDto;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 标记记录表 sql入口
 */
@Mapper
@Component
public interface MarkRecordDao {

    /**
     * 根据请求Id获取标记情况(第一个)
     *
     * @param requestId
     * @param tenantKey
     * @return
     */
    MarkRecordEntity getMarkRecordFirstByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 根据请求Id和标记Id获取标记情况(第一个)
     *
     * @param requestId
     * @param markDefId
     * @param tenantKey
     * @return
     */
    MarkRecordEntity getMarkRecordFirstByRequestIdAndMarkDefId(@Param("requestId") long requestId, @Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 根据模板ID获取标记内容
     *
     * @param markDefId
     * @param tenantKey
     * @return 详细标记生成内容
     */
    List<Map<String, Object>> getMarkInfoByRequestIdAndMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 根据请求ID获取多个描述列表
     *
     * @param idList
     * @param tenantKey
     * @return
     */
    List<MarkRecordEntity> getMarkRecordList(@Param("idList") List<Long> idList, @Param("tenantKey") String tenantKey);

    /**
     * 根据模版ID获取标记生成记录
     *
     * @param markDefId
     * @param tenantKey
     * @return
     */
    List<MarkRecordEntity> getMarkRecordByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 根据模版、请求ID获取标记生成记录
     *
     * @param requestId 请求ID
     * @param markDefId 流程标记ID
     * @param tenantKey 租户
     * @return 标记生成记录
     */
    List<MarkRecordEntity> getMarkRecordByRequestMarkDefId(@Param("requestId") long requestId, @Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 根据请求保存单个标记情况
     *
     * @param markRecordEntity
     * @return
     */
    boolean addMarkRecord(MarkRecordEntity markRecordEntity);

    /**
     * 根据请求保存标记情况
     *
     * @param markRecordEntityList
     * @return
     */
    boolean addMarkRecordList(@Param("markRecordEntityList") List<MarkRecordEntity> markRecordEntityList);

    /**
     * 根据流水号ID获取标记记录序号
     *
     * @param markSeqId
     * @param tenantKey
     * @return
     */
    List<Integer> getMarkRecordSequenceIdBySeqId(@Param("markSeqId") long markSeqId, @Param("tenantKey") String tenantKey);

    /**
     * 获取当前最大的流水号ID
     *
     * @param markSeqId
     * @return
     */
    Integer getMaxMarkRecordSequenceIdBySeqId(@Param("markSeqId") long markSeqId, @Param("startSequenceId") int startSequenceId, @Param("tenantKey") String tenantKey);

    /**
     * 根据标记集合流水号获取标记记录序号
     *
     * @param markSeqId 标记集合流水号
     * @param tenantKey 租户
     * @return 标记记录序号
     */
    List<Integer> getMarkRecordSequenceIdByMarkSeqId(@Param("markSeqId") long markSeqId, @Param("tenantKey") String tenantKey);

    /**
     * 通过标记集合流水号获取
     *
     * @param markSeqId 标记集合流水号
     * @param tenantKey 租户
     * @return 标记记录序号
     */
    List<Integer> getTestMarkRecordSequenceIdByMarkSeqId(@Param("markSeqId") long markSeqId, @Param("tenantKey") String tenantKey);

    /**
     * 根据请求ID更新标记描述
     *
     * @param requestId
     * @param workflowMark
     * @return
     */
    Boolean updateWorkflowMarkByRequestId(@Param("requestId") Long requestId, @Param("workflowMark") String workflowMark);

    /**
     * 根据名称获取标记记录
     *
     * @param paramName
     * @param tenantKey
     * @return
     */
    List<MarkRecordEntity> getAllMarkRecordByParams(@Param("paramName") String paramName,
                                                    @Param("tenantKey") String tenantKey);

    /**
     * 根据请求Id获取标记记录
     *
     * @param requestId
     * @param tenantKey
     * @return
     */
    List<MarkRecordEntity> getMarkRecordByParams(@Param("requestId") Long requestId,
                                                 @Param("tenantKey") String tenantKey);

    /**
     * 根据ID更新标记生成内容
     *
     * @param id
     * @param workflowMark
     * @param workflowMarkTemplate
     * @return
     */
    Boolean updateMarkById(@Param("id") long id,
                           @Param("workflowMark") String workflowMark,
                           @Param("workflowMarkTemplate") String workflowMarkTemplate,
                           @Param("updateTime") LocalDateTime updateTime,
                           @Param("tenantKey") String tenantKey);

    /**
     * 根据请求Id更新标记标志，标记创建中，失败，成功
     *
     * @param requestId
     * @param requestFlowFlag
     * @return
     */
    Boolean updateRequestFlowFlagByRequestId(@Param("requestId") Long requestId, @Param("requestFlowFlag") int requestFlowFlag, @Param("tenantKey") String tenantKey);

    /**
     * 根据请求Id更新标记标志，标记创建中，失败，成功
     *
     * @param requestId
     * @param requestFlowFlag
     * @return
     */
    Boolean updateRequestFlowFlagByRequestId2(@Param("requestId") Long requestId,
                                              @Param("requestFlowFlag") int requestFlowFlag,
                                              @Param("tenantKey") String tenantKey,
                                              @Param("updateTime") LocalDateTime updateTime);

    /**
     * 删除标记生成历史（根据请求ID）
     *
     * @param idList
     * @param tenantKey
     * @return
     */
    boolean deleteMarkRecordByRequestIds(@Param("idList") List<Long> idList, @Param("tenantKey") String tenantKey);

    /**
     * 向指定表插入单条数据
     *
     * @param tableName
     * @param columnList
     * @param line
     * @return
     */
    boolean singleInsert(@Param("tableName") String tableName,
                         @Param("columnList") List<String> columnList,
                         @Param("line") LinkedHashMap<String, Object> line);

    /**
     * 向指定表批量插入数据
     *
     * @param tableName
     * @param columnList
     * @param dataList
     */
    boolean batchInsert(@Param("tableName") String tableName,
                        @Param("columnList") List<String> columnList,
                        @Param("dataList") List<LinkedHashMap<String, Object>> dataList);


    /**
     * 多个请求在一个编号定义下的编号记录
     */
    List<MarkRecordEntity> getMarkRecordByRequestAndMarkDefIdList(@Param("requestIdList") List<Long> requestIdList, @Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 按旧请求id批量改为新请求id (each dto: oldRequestId, newRequestId)
     */
    boolean updateBatchRequestIdByOldRequestId(@Param("markRecoredDtoList") List<MarkRecoredDto> markRecoredDtoList, @Param("tenantKey") String tenantKey);

    /**
     * 更新编号记录的编号、流水号和编号模板
     */
    boolean updateMarkAndSequenceById(@Param("id") long id, @Param("workflowMark") String workflowMark, @Param("sequenceId") int sequenceId, @Param("workflowMarkTemplate") String workflowMarkTemplate, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 更新编号记录的编号来源类型
     */
    boolean updateMarkRecordTypeByIds(@Param("id") long id, @Param("workflowMarkType") int workflowMarkType, @Param("tenantKey") String tenantKey);

    /**
     * 旧请求id的编号记录改为新请求id
     */
    boolean updateRequestIdByOldRequestId(@Param("oldRequestId") Long oldRequestId, @Param("newRequestId") Long newRequestId, @Param("tenantKey") String tenantKey);
}
