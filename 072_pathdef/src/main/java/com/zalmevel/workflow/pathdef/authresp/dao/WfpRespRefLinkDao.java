package com.zalmevel.workflow.pathdef.authresp.dao;

import com.zalmevel.workflow.pathdef.authresp.entity.WfpRespRefLinkEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpRespRefLinkDao {
    /**
     * 批量保存权责表引用连线数据
     * @param wfpRespRefLinks
     * @return
     */
    boolean batchInsertWfpRespRefLink(@Param("wfpRespRefLinks") List<WfpRespRefLinkEntity> wfpRespRefLinks);

    /**
     * 批量删除权责表引用的片段和出口连线
     * @param oLinks
     * @param refSeqId
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean batchDeleteWfpRespRefLink(@Param("oLinks") List<Long> oLinks, @Param("refSeqId") long refSeqId,
                                      @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 批量删除权责表-根据引用源删除权责表引用的出口连线
     * @param seqId
     * @param respNodeIds
     * @param updateTime
     * @param tenantKey
     * @return
     */
    boolean batchDeleteWfpRespRefLinkByRefSeqIds(@Param("seqId")long seqId, @Param("respNodeIds")List<Long> respNodeIds,
                                                 @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    /**
     * 获取权责表引用片段和出口的连线数据：根据refSeqIds获取
     * @param seqId
     * @param refSeqIds
     * @param tenantKey
     * @return
     */
    List<WfpRespRefLinkEntity> getWfpRespRefLinkByRefSeqIds(@Param("seqId")long seqId, @Param("refSeqIds")List<Long> refSeqIds,
                                                            @Param("tenantKey") String tenantKey);

    /**
     * 获取权责表引用的出口连线数据
     * @param seqId
     * @param tenantKey
     * @return
     */
    List<WfpRespRefLinkEntity> getWfpRespRefLinkBySeqId(@Param("seqId") long seqId,@Param("tenantKey") String tenantKey);

    /**
     * 批量更新权责表引用连线数据
     * @param wfpRespRefLinks
     * @return
     */
    boolean batchUpdateWfpRespRefLinks(List<WfpRespRefLinkEntity> wfpRespRefLinks);
}
