package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFileConfigFormDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;

/**
 * Form and save for a workflow's file permission config. getFileConfigRpc returns the entity
 * itself rather than a form.
 */
public interface FileConfigService {


    /**
     * 获取基础数据表单
     * @param wfId 流程ID
     * @return
     */
    public WeaForm getFileConfigForm(long wfId);


    /**
     * 保存基础数据
     * @param dto
     * @return
     */
    public Boolean saveFileConfigForm(WfpFileConfigFormDTO dto);


    /**
     * 获取文件权限配置
     * @param wfId 流程ID
     * @return
     */
    public WfpFileConfigEntity getFileConfigRpc(long wfId);

}
