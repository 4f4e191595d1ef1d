package com.zalmevel.workflow.pathdef.path.dao.importset;

import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p> 表 CRUD操作</p>
 *
 */
@Mapper
public interface WfpImportApprovalSetDao {
    /**
     * This is the only insert this mapper offers. The entity is the only unannotated parameter, so
     * the mapped SQL reads its properties by name. Returns the number of rows inserted, so 0 means
     * nothing was written.
     */
    int insertSelective(WfpImportApprovalSetEntity wfpImportApprovalSetEntity);

    /**
     * 根据工作流id查询
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpImportApprovalSetEntity selectByWorkflowId(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据工作流id更新
     * @param wfpImportApprovalSetEntity
     * @return
     */
    int updateByWorkflowId(WfpImportApprovalSetEntity wfpImportApprovalSetEntity);

    /**
     * 获取所有设置了导入审批提交的数据
     * @param tenantKey
     * @return
     */
    List<Long> getAllImportApprovalSetDatas(String tenantKey);

    /**
     * 批量删除导入提交上报的行数据
     * @param updateTime
     * @param workflowIds
     * @param notNeedToReportField
     * @param tenantKey
     * @return
     */
    boolean batchUpdDelType(@Param("updateTime") LocalDateTime updateTime,
                            @Param("workflowIds") List<Long> workflowIds, @Param("notNeedToReportField") Long notNeedToReportField,
                            @Param("tenantKey") String tenantKey);
}
