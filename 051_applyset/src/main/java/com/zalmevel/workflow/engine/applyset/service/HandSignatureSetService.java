/*
 * Handles the handwritten-signature settings in three parts. One call gets the form map for
 * editing. The save takes the entity and answers with a result map. A user-scoped read returns the
 * stored entity in the same type the save accepts.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;

import java.util.Map;

public interface HandSignatureSetService {
    /**
     * 获取手写签批配置表单信息
     *
     * @return
     */
    Map<String, WeaForm> getHandSignatureSetForm();

    /**
     * 保存手写签批配置信息
     *
     * @param dto
     * @return
     */
    Map<String, Object> saveHandSignatureSet(WfpHandSignatureSetEntity dto);

    /**
     * 获取手写签批配置信息
     *
     * @param currentUser
     * @return
     */
    WfpHandSignatureSetEntity getHandSignatureSetInfo(WeaUser currentUser);

}
