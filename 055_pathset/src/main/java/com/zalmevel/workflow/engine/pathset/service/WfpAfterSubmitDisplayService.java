package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.dto.WfpAfterSubmitDisplayDto;

/**
 * 提交后显示配置
 */
public interface WfpAfterSubmitDisplayService {

    /**
     * 插入/更新
     * @param afterSubmitDisplay 提交后显示配置 DTO
     * @return 插入/更新数量
     */
    public int insertOrUpdate(WfpAfterSubmitDisplayDto afterSubmitDisplay);


    /**
     * 获取提交后显示配置表单
     * @param wfId
     * @param isEmpty
     * @param user
     * @return
     */
    public WeaForm getAfterSubmitDisplayFormData(long wfId, boolean isEmpty, WeaUser user);
}
