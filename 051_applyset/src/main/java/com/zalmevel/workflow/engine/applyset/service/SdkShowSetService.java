/*
 * Manages the button display settings through a stored-entity read, a single edit form and a save.
 * Each of the three methods takes the current user.
 */
package com.zalmevel.workflow.engine.applyset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;

import java.util.Map;

/**
 *@description: 按钮显示配置
 */
public interface SdkShowSetService {

    WfpSdkShowSetEntity getSdkShowSetInfo(WeaUser currentUser);

    WeaForm getSdkShowSetForm(WeaUser currentUser);

    /**
     * The save takes a DTO, not the entity type that getSdkShowSetInfo returns.
     */
    Map<String, Object> saveSdkShowSet(WfpSdkShowSetDTO sdkShowSetDTO,WeaUser currentUser);
}
