/*
 * Lists where workflow folders are referenced, as a paged result of row maps, by passing the
 * search entity, page and user to a single command run through the inherited commandExecutor.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpFolderReferenceEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.folderref.WfpSearchFolderReferenceEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.folderref.GetWfFolderReferenceInfoCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpFolderReferenceService;

import java.util.Map;

/**
 * 查看文件夹引用情况业务接口实现类
 *
 * @Descirption 查看文件夹引用情况业务接口实现类
 */
public class WfpFolderReferenceServiceImpl extends WeaService implements WfpFolderReferenceService {

    /**
     * 获取流程文件夹引用情况
     *
     * @param wfpSearchFolderReferenceEntity 查询条件实体
     * @param page                           分页
     * @param user                           用户
     * @return 路径集合
     * @description 获取流程文件夹引用情况
     */
    @Override
    public Page<Map<String, Object>> getWfFolderReferenceInfo(WfpSearchFolderReferenceEntity wfpSearchFolderReferenceEntity, Page<WfpFolderReferenceEntity> page, WeaUser user) {
        // The page arrives typed for reference entities, but the command returns a page of maps,
        // so callers read each row as a key-value map.
        return commandExecutor.execute(new GetWfFolderReferenceInfoCmd(wfpSearchFolderReferenceEntity, page, user));
    }


}
