package com.zalmevel.workflow.pathdef.authresp.dao;

import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefNodeEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpRespRefNodeDao {
    /**
     * 批量保存权责表引用的片段和出口数据
     * @param wfpRespRefNodes
     * @return
     */
    boolean batchInsertWfpRespRefNode(@Param("wfpRespRefNodes") List<WfpRespRefNodeEntity> wfpRespRefNodes);

    /**
     * 批量删除权责表引用的片段和出口数据
     * @param oNodes
     * @param refSeqId
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean batchDeleteWfpRespRefNode(@Param("oNodes") List<Long> oNodes, @Param("refSeqId") long refSeqId,
        @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 批量删除权责表-根据引用源删除权责表引用的出口节点
     * @param seqId
     * @param respNodeIds
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean batchDeleteWfpRespRefNodeByRefSeqIds(@Param("seqId")long seqId, @Param("respNodeIds")List<Long> respNodeIds,
                                                 @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 获取引用片段和出口：根据refSeqIds获取
     * @param seqId
     * @param refSeqIds
     * @param tenantKey
     * @return
     */
    List<WfpRespRefNodeEntity> getWfpRespRefNodeByRefSeqIds(@Param("seqId")long seqId, @Param("refSeqIds")List<Long> refSeqIds,
                                                            @Param("tenantKey") String tenantKey);

    /**
     * 根据seqId获取被权责表引用的出口数据
     * @param seqId
     * @param tenantKey
     * @return
     */
    List<WfpRespRefNodeEntity> getWfpRespRefNodeBySeqId(@Param("seqId") long seqId,@Param("tenantKey") String tenantKey);
    /**
     * 批量更新权责表引用的片段和出口数据
     * @param wfpRespRefNodes
     * @return
     */
    boolean batchUpdateWfpRespRefNodes(List<WfpRespRefNodeEntity> wfpRespRefNodes);

    /**
     * 根据ids获取在权责表-引用的出口数据
     * @param sourceIds
     * @param tenantKey
     * @return
     */
    List<Long> getRefSourceIds(@Param("sourceIds")List<Long> sourceIds,@Param("tenantKey") String tenantKey);
}
