/*
 * Saves a custom form from request parameters, creating its header row first when no usable id is
 * given. A negative customDataId makes it insert a new header entity built from formType,
 * businessModule and customId and take the generated id. It then builds the form DTO from the same
 * parameters and hands it to the form service under that id. The result holds the id as a string,
 * with hasParams set to true.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.esb.common.sdk.businessForm.dao.OutFormDao;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormTableDto;
import com.zalmevel.esb.common.sdk.businessForm.entity.OutFormEntity;
import com.zalmevel.esb.common.sdk.businessForm.service.OutFormService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存自定义动作
 */
public class SaveOutFormCmd extends AbstractCommand<Map<String, Object>> {

    private Map<String, Object> params = new HashMap<>();

    @Autowired
    OutFormService outFormService;

    @Autowired
    OutFormDao outFormDao;

    public SaveOutFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        long customDataId = DataTransUtil.getLongValue(params.get("customDataId"));
        // Only values below zero create a header; an id of 0 or more goes straight to the save.
        if (customDataId<0){
            OutFormEntity outFormEntity =new OutFormEntity();
            outFormEntity.init(user.getTenantKey(), user.getUserId());
            outFormEntity.setFormType(DataTransUtil.null2String(params.get("formType")));
            outFormEntity.setBusinessModule(DataTransUtil.null2String(params.get("businessModule")));
            outFormEntity.setCustomId(DataTransUtil.getLongValue(params.get("customId")));
            outFormDao.insert(outFormEntity);
            customDataId=outFormEntity.getId();
        }

        OutFormDto outFormDto = new OutFormDto();
        outFormDto.setBusinessModule(DataTransUtil.null2String(params.get("businessModule")));
        outFormDto.setCustomId(DataTransUtil.getLongValue(params.get("customId")));
        outFormDto.setFormType(DataTransUtil.null2String(params.get("formType")));
        outFormDto.setOutFormId(DataTransUtil.getLongValue(params.get("outFormId")));
        // tableList arrives as untyped data, so fastjson writes it to a JSON string and parses it
        // back into typed OutFormTableDto objects.
        outFormDto.setTableList(JSON.parseObject(JSON.toJSONString(params.get("tableList")),
                new TypeReference<List<OutFormTableDto>>() {
                }, new Feature[0]));
        outFormService.saveOutForm(customDataId, outFormDto, OrgUtil.transWeaUser2Employee(user));
        Map<String, Object> result = new HashMap<>();
        // The id is returned as text, so a newly generated 1024 comes back as "1024".
        result.put("customDataId", DataTransUtil.null2String(customDataId));
        result.put("hasParams", true);
        return result;
    }

}
