package com.zalmevel.workflow.pathdef.api.rest.folderref;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpFolderReferenceEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpSearchFolderReferenceEntity;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * @description: 提供文件夹引用管理-审批流相关dubbo接口
 */
public interface WfpFolderReferenceRest  {

    /**
     * 获取路径配置文件夹引用信息
     * @param searchCondition
     * @param page
     * @param user
     * @return
     */
    public List<Map<String,Object>> getWfFolderReferenceInfo(WfpSearchFolderReferenceEntity searchCondition, Page<WfpFolderReferenceEntity> page, WeaUser user);
    /**
     * 获取路径配置文件夹引用信息
     * @param searchCondition
     * @param page
     * @param user
     * @return
     */
    @ApiOperation(value = "获取审批流维度文件夹引用信息")
    public Page<Map<String,Object>> getWfFolderReferenceInfoNew(WfpSearchFolderReferenceEntity searchCondition, Page<WfpFolderReferenceEntity> page, WeaUser user);

}
