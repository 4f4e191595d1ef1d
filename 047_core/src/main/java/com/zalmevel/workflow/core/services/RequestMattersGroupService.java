package com.zalmevel.workflow.core.services;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;

import java.util.List;

/**
 * 事项组相关接口
 */
public interface RequestMattersGroupService {

    /**
     * 查询事项组角色成员
     *
     * @param roleType    角色类型 10=管理员、20=操作员
     * @param needPrivilegedMember 是否包含系统管理员
     * @return com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse
     */
    public List<ModuleRoleResponse> getMattersGroupRole(String mattersGroupType, String mattersGroupId,  String roleType, long needPrivilegedMember);

    /**
     * 查询指定事项组的操作员列表
     * @param mattersGroupId 事项组id
     * @param pageNum 第n页
     * @param pageSize 每页m条
     * @return com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse
     */
    public Page<EntityGroupPersonnelResponse> getMattersGroupOperator(String mattersGroupId, List<String> sourceType, long pageNum, long pageSize);

}
