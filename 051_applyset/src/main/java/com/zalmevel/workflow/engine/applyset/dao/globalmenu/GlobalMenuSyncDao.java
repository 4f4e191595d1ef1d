package com.zalmevel.workflow.engine.applyset.dao.globalmenu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 全局菜单同步到节点菜单（wfp_node_menu）
 */
@Mapper
public interface GlobalMenuSyncDao {

    long updateByMenuType(@Param("updateTime") LocalDateTime updateTime, @Param("entity") WfpNodeMenuEntity entity,
        @Param("tenantKey") String tenantKey, @Param("inRelation") boolean inRelation, @Param("nodeids") List<Long> nodeids,
        @Param("sdkModule") int sdkModule);

    long batchUpdateByMenuType(@Param("updateTime") LocalDateTime updateTime, @Param("list") List<WfpNodeMenuEntity> list,
        @Param("tenantKey") String tenantKey, @Param("inRelation") boolean inRelation, @Param("nodeids") List<Long> nodeids,
        @Param("sdkModule") int sdkModule);

    List<WfpNodeMenuEntity> getNodeCusMenu(@Param("tenantKey") String tenantKey, @Param("menuTypes") List<String> menuTypes,
        @Param("inRelation") boolean inRelation, @Param("nodeids") List<Long> nodeids, @Param("sdkModule") int sdkModule);

    List<WfpNodeMenuEntity> getNodeMenuByNodeId(@Param("tenantKey") String tenantKey, @Param("workflowid") long workflowid,
        @Param("nodeid") long nodeid);

    long updateById(@Param("updateTime") LocalDateTime updateTime, @Param("entity") WfpNodeMenuEntity entity,
        @Param("tenantKey") String tenantKey);

    long batchUpdateById(@Param("updateTime") LocalDateTime updateTime, @Param("list") List<WfpNodeMenuEntity> list,
        @Param("tenantKey") String tenantKey);
}
