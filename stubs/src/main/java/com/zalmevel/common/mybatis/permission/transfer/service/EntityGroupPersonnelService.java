// Stand-in for the platform's EntityGroupPersonnelService (com.zalmevel.common.mybatis.permission.transfer.service); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.service;

import java.util.List;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
public interface EntityGroupPersonnelService {

    List<ModuleRoleResponse> getModuleRole(String module, String entityId, String tenantKey,Long currentUserId);

    Page<EntityGroupPersonnelResponse> get(String module, String entityId, List<String> roles, String tenantKey, int pageNum, int pageSize);
}
