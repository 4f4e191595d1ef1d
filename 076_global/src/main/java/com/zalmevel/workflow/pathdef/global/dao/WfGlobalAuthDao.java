package com.zalmevel.workflow.pathdef.global.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * getHasPathAuthList matches one user against several organisation dimensions at once: the user,
 * the department, parent and sub departments, groups, roles, virtual departments and part-time
 * jobs. The Java name parentIds is bound as parentDeptIds. The ids are primitive longs and cannot
 * be null, but status is an Integer and may be. selectApproveRequestId takes only a wrapper, so
 * any tenant scoping must be inside it.
 */
@Component
@Mapper
public interface WfGlobalAuthDao {

    /**
     * 查询流程权限
     * 
     * @param workflowId
     * @param authType
     * @param tenantKey
     * @return
     */
    WfpAuthEntity selectByWorkflowId(@Param("workflowId") long workflowId, @Param("authType") WfpAuthTypeEnum authType,
            @Param("tenantKey") String tenantKey);

    /**
     * 根据条件查询有权限的流程Id
     * @param userId
     * @param deptId
     * @param groupIds
     * @param parentIds
     * @param roleIds
     * @param module
     * @param tenantKey
     * @param virtualDeptIds
     * @param subDeptId
     * @param virtualSubDeptIds
     * @param allSubDeptIds
     * @param needDeleted
     * @return
     */
    List<Long> getHasPathAuthList(@Param("userId") long userId, @Param("deptId") long deptId,
        @Param("groupIds") List<Long> groupIds, @Param("parentDeptIds") List<Long> parentIds,
        @Param("roleIds") List<Long> roleIds, @Param("module") int module, @Param("tenantKey") String tenantKey,
        @Param("virtualDeptIds") List<Long> virtualDeptIds, @Param("subDeptId") long subDeptId,
        @Param("virtualSubDeptIds") List<Long> virtualSubDeptIds, @Param("allSubDeptIds") List<Long> allSubDeptIds,
        @Param("needDeleted") boolean needDeleted, @Param("partTimeJobIds") List<Long> partTimeJobIds,
        @Param("status") Integer status, @Param("bridgeService") String bridgeService);

    /**
     * 待审批
     * @param ew
     * @return
     */
    List<Long> selectApproveRequestId(@Param("ew") QueryWrapper<Long> ew);

}
