/*
 * Exposes form-setting copying as a REST bean. It passes the DTO and the user straight to
 * WfcCopyFormSettingServiceImpl, looked up through ServiceUtil on each call, and returns that
 * service's Boolean unchanged.
 */
package com.zalmevel.workflow.core.form.api.rest.impl;

import com.zalmevel.workflow.common.dto.version.WfCnvCopyFormSettingDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormSettingCopyRest;
import com.zalmevel.workflow.core.form.services.WfcCopyFormSettingService;
import com.zalmevel.workflow.core.form.services.impl.WfcCopyFormSettingServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflow_wfcFormSettingCopyRest")
public class WfcFormSettingCopyRestImpl implements WfcFormSettingCopyRest {

    /**
     * The implementation is resolved per call instead of being injected, so this bean keeps no
     * state of its own.
     */
    private WfcCopyFormSettingService getService(){
        return ServiceUtil.getService(WfcCopyFormSettingServiceImpl.class);
    }

    @Override
    public Boolean copyFormSetting(WfCnvCopyFormSettingDto wfCnvCopyFormSettingDto, WeaUser weaUser) {
        return getService().copyFormSetting(wfCnvCopyFormSettingDto,weaUser);
    }
}
