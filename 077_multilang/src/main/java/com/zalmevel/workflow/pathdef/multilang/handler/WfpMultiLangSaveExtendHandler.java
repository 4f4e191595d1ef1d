/*
 * Extension point called after multilingual settings are saved. It gets the field config, target
 * id, saved setting entity and current user, and returns a boolean.
 */
package com.zalmevel.workflow.pathdef.multilang.handler;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;

public interface WfpMultiLangSaveExtendHandler {

    /**
     * 成功保存后将调用此handler
     */
    boolean handler(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, long targetId,
        WfpMultiLangSetEntity multiLangSetEntity, WeaUser currentUser);
}
