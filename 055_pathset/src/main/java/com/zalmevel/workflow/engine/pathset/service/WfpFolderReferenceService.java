package com.zalmevel.workflow.engine.pathset.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpFolderReferenceEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpSearchFolderReferenceEntity;

import java.util.Map;

/**
 * 流程配置参照目录
 *
 */
public interface WfpFolderReferenceService {

    /**
     * 分页得到流程配置参照目录信息
     *
     * @param searchEntity
     * @param page
     * @param user         用户信息
     * @return 流程配置参照目录信息
     */
    Page<Map<String, Object>> getWfFolderReferenceInfo(WfpSearchFolderReferenceEntity searchEntity, Page<WfpFolderReferenceEntity> page, WeaUser user);
}
