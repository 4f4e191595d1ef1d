/*
 * Reads and saves the electronic-signature settings. The save and the user-scoped lookup use the
 * same entity type. The enable check is answered per workflow id and user id, given as primitive
 * longs.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpElecSignatureSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;

import java.util.Map;

public interface ElecSignatureService {

    Map<String, WeaForm> getElecSignatureSetForm();

    Map<String, Object> saveElecSignatureSet(WfpElecSignatureSetEntity electSignatureSetEntity);


    WfpElecSignatureSetEntity getElecSignatureSetInfo(WeaUser weaUser);

    /**
     * Returns a settings DTO rather than a boolean, so callers read the enable state from its
     * fields.
     */
    WfpElecSignatureSetDTO getIsEnableElecSignature(long workflowid, long userId);



}
