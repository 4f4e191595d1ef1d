package com.zalmevel.workflow.engine.pathset.dao.folderref;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpFolderReferenceEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 文件夹参照-dao
 */
@Mapper
public interface WfpFolderReferenceDao {

    /**
     * 浏览框-文件夹 工作流
     *
     * @param queryWrapper 查询条件
     * @param langId  langId
     * @param tenantKey 租户标识
     * @return 结果
     */
    public List<WfpFolderReferenceEntity> getWfToDocFolderReference(Page<WfpFolderReferenceEntity> page,
        @Param("ew") QueryWrapper<WfpFolderReferenceEntity> queryWrapper, @Param("langId") int langId,
        @Param("tenantKey") String tenantKey);

    /**
     * 浏览框-文件夹 协同模板
     *
     * @param queryWrapper 查询条件
     * @param langId       langId
     * @param tenantKey    租户标识
     * @return 结果
     */
    public List<WfpFolderReferenceEntity> getSignConfigFolderReference(Page<WfpFolderReferenceEntity> page,
        @Param("ew") QueryWrapper<WfpFolderReferenceEntity> queryWrapper, @Param("langId") int langId,
        @Param("tenantKey") String tenantKey);

    /**
     * 获取所有的文件夹参照（工作流参照、协同模板）
     *
     * @param wfQueryWrapper      工作流参照
     * @param signQueryWrapper    协同模板参照
     * @param langId
     * @param tenantKey
     * @return
     */
    public List<WfpFolderReferenceEntity> getAllFolderReference(Page<WfpFolderReferenceEntity> page,
        @Param("ew") QueryWrapper<WfpFolderReferenceEntity> wfQueryWrapper,
        @Param("ew2") QueryWrapper<WfpFolderReferenceEntity> signQueryWrapper, @Param("langId") int langId,
        @Param("tenantKey") String tenantKey);
}
