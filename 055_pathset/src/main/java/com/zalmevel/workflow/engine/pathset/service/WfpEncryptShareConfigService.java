package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareOpenEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareSetEntity;

import java.util.List;

/**
 * 加密设置
 *
 */
public interface WfpEncryptShareConfigService {

    /**
     * 取得加密设置Form
     *
     * @return WeaForm
     */
    WeaForm geEncryptShareConfigForm(long workflowId, WeaUser user);

    /**
     * 提交加密设置Form
     *
     * @return boolean
     */
    Boolean saveEncryptShareConfig(WfpEncryptShareEntity wfpEncryptShareEntity, WeaUser user);

    /**
     * 通过流程ID获取加密设置
     *
     * @return WfpEncryptShareEntity
     */
    WfpEncryptShareEntity getEncryptShareConfig(long workflowId);

    /**
     * 取得开启加密设置的流程列表
     *
     * @return WeaTable
     */
    WeaTable getOpenEncryptShareConfigWfList(WfpEncryptShareOpenEntity wfpEncryptShareOpenEntity, WeaUser user);

    /**
     * 批量删除加密设置
     *
     * @return Boolean
     */
    Boolean batchDeleteEncryptShareConfig(List<String> workflowIds);

    /**
     * 批量保存加密设置
     *
     * @return Boolean
     */
    Boolean batchSaveEncryptShareConfig(List<String> sourceWorkflowIds);

    /**
     * 通过ID更新加密设置
     *
     * @return Boolean
     */
    Boolean updateEncryptShareConfigById(WfpEncryptShareEntity wfpEncryptShareEntity);

    /**
     * 得到流程附件加密设置
     *
     * @return WfpApplySecondVerifySetEntity
     */
    WfpApplySecondVerifySetEntity getEncryptShareInfo();

    /**
     * 保存流程附件加密设置
     *
     * @return Boolean
     */
    Boolean saveEncryptShareSetData(WfpEncryptShareSetEntity wfpEncryptShareSetEntity);

    /**
     * 批量获取流程附件加密设置
     *
     * @return List<WfpEncryptShareEntity>
     */
    List<WfpEncryptShareEntity> batchGetEncryptShareConfig(List<Long> ids);
}
