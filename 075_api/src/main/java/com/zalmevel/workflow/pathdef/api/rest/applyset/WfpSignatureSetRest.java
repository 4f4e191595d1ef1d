/*
 * Reads handwritten signing settings and electronic signature settings per application, and
 * whether electronic signature is enabled.
 */
package com.zalmevel.workflow.pathdef.api.rest.applyset;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpElecSignatureSetDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;

/**
 * @ClassName WfpSignatureSetRest
 * @Description  获取流程设置-电子签章设置-手写签批以及电子签章设置信息
 **/
public interface WfpSignatureSetRest {

    public WfpHandSignatureSetEntity getHandSignatureSetInfo(long applyId);

    public WfpElecSignatureSetEntity getElecSignatureSetInfo(long applyId);

    /**
     * Unlike the two getters above, it also takes the tenant id and returns a DTO instead of an
     * entity.
     */
    public WfpElecSignatureSetDTO getIsEnableElecSignature(long tenantId , long applyId);
}
