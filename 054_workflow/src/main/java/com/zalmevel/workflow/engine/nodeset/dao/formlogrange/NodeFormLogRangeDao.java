package com.zalmevel.workflow.engine.nodeset.dao.formlogrange;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 节点表单日志范围 Dao
 */
@Mapper
public interface NodeFormLogRangeDao {

    /**
     * 获取节点流程日志范围设置
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    WfpFormLogRangeEntity getFormLogRangeSetInfo(@Param("workflowId") long workflowId, @Param("nodeId") long nodeId,@Param("tenantKey") String tenantKey);

    /**
     * 添加节点流程日志范围设置
     *
     * @param wfpFormLogRangeEntity
     * @return
     */
    long addFormLogRangeSet(WfpFormLogRangeEntity wfpFormLogRangeEntity);

    /**
     * 更新节点流程日志范围设置
     *
     * @param wfpFormLogRangeEntity
     * @return
     */
    long updateFormLogRangeSet(WfpFormLogRangeEntity wfpFormLogRangeEntity);
    /**
     * 获取已有设置的节点
     *
     * @param ew
     * @return
     */
    List<WfpFormLogRangeEntity> getHasSetNodeList(@Param("ew") QueryWrapper<Map<String, Object>> ew);
    /**
     * 同步节点流程日志范围设置至其他过程
     *
     * @param wfpFormLogRangeEntity
     * @param ew
     */
    void syncSetExceptNode(@Param("wfpFormLogRangeEntity") WfpFormLogRangeEntity wfpFormLogRangeEntity, @Param("ew") QueryWrapper<Map<String, Object>> ew);

    /**
     * 同步节点流程日志范围设置至对应节点
     *
     * @param wfpFormLogRangeEntity
     */
    void syncSetNode(@Param("wfpFormLogRangeEntity") WfpFormLogRangeEntity wfpFormLogRangeEntity);

}
