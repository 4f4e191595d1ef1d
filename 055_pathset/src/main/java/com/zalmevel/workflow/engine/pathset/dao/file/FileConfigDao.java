package com.zalmevel.workflow.engine.pathset.dao.file;

import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 文件接口
 */
@Mapper
public interface FileConfigDao {

    /**
     * 获取文件配置
     * @param workflowId 流程id
     * @param tenantKey 租户key
     * @return  文件配置对象
     */
    WfpFileConfigEntity getFileConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 保存文件配置
     * @param fileConfigEntity 文件配置对象
     * @return 结果
     */
    boolean addFileConfig(WfpFileConfigEntity fileConfigEntity);

    /**
     * 更新文件配置
     * @param fileConfigEntity 文件配置对象
     * @return 结果
     */
    boolean updateFileConfig(WfpFileConfigEntity fileConfigEntity);
}
