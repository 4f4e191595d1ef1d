/*
 * Reads the custom form stored under the request's customDataId for the current user and returns
 * it together with a flag telling whether one was found. The id is converted with the shared long
 * helper and passed to the form service as it is. The result map always holds hasParams, which is
 * true only for a non-null form, and data, which is the form or null.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.service.OutFormService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询自定义动作
 */
public class GetOutFormCmd extends AbstractCommand<Map<String, Object>> {

    private Map<String, Object> params = new HashMap<>();

    @Autowired
    OutFormService outFormService;

    public GetOutFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        long customDataId = DataTransUtil.getLongValue(params.get("customDataId"));
        OutFormDto outForm = outFormService.getOutForm(customDataId, OrgUtil.transWeaUser2Employee(user));
        Map<String, Object> result = new HashMap<>();
        result.put("hasParams", outForm != null);
        result.put("data", outForm);
        return result;
    }

}
