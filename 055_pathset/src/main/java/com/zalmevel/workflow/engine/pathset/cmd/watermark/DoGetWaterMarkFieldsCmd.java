/*
 * Builds the list of fields a watermark may reference, each as a map with a string id and a name.
 * System fields come from SystemContext.waterMarkContextIds, and CREATE_SUB is removed when the
 * tenant has no subcompany support. The workflow's form fields are fetched over RPC from
 * WfcFormRest and passed through its combinedFilter with a list of field type tags. System entries
 * come first, then form fields. GetWaterMarkPreviewCmd uses this list to turn a token id into a
 * name.
 */
package com.zalmevel.workflow.engine.pathset.cmd.watermark;

import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 获取水印字段
 */
public class DoGetWaterMarkFieldsCmd extends AbstractCommonCommand<List<Map<String, Object>>> {

    @Autowired
    HrmConfigSetCache hrmConfigSetCache;

    private Long workflowId;

    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    public BizLogContext getLogContext() {
        return null;
    }

    public DoGetWaterMarkFieldsCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        super.user = user;
    }

    @Override
    public List<Map<String, Object>> execute(CommandContext commandContext) {

        // 水印允许使用的系统字段
        List<Map<String, Object>> systemList = new ArrayList<>();
        List<SystemContext> systemContexts = Arrays.asList(SystemContext.waterMarkContextIds);
        for (SystemContext systemContext : systemContexts) {
            Map<String, Object> map = new HashMap<>();
            // The id is the enum code as a string; the CREATE_SUB removal below and the preview's
            // lookup both compare against this string form.
            map.put("id", systemContext.getCode() + "");
            // These two entries get a localized label by label id, with the given text as the
            // default; every other entry uses the enum's own label.
            if (systemContext == SystemContext.CURRENT_OPERATER_ID) {
                map.put("name", SystemEnv.getHtmlLabelName(157561L, "当前操作者ID"));
            } else if (systemContext == SystemContext.REQ_STATUS) {
                map.put("name", SystemEnv.getHtmlLabelName(57637L, "当前状况"));
            } else {
                map.put("name", systemContext.getLaebel());
            }
            systemList.add(map);
        }
        // Subcompany support is checked for the tenant of the user given to the constructor, and
        // removeIf drops every entry whose id string equals the CREATE_SUB code.
        if(!hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())){
            systemList.removeIf(t -> t.get("id").equals(String.valueOf(SystemContext.CREATE_SUB.getCode())));
        }

        // 表单字段
        HashMap<String, Object> otherParams = new HashMap<>();
        otherParams.put("containsComplexAndPanel", Boolean.FALSE);
        List<WfFormFieldEntity> fieldList = wfcFormRest.getFormFieldByWfId(workflowId, otherParams, user.getUserId());
        // 排除的字段类型
        Map<String, String> condition = new HashMap<String, String>();
        // The tags are joined with commas into one value under key "3"; the filtering itself is
        // done by combinedFilter, and only its result is merged below.
        condition.put("3",
            WfFieldTypeTag.WF_DETAIL.getTag() + ","
                + WfFieldTypeTag.WF_IMAGE_RADIO.getTag() + ","
                + WfFieldTypeTag.WF_IMAGE_CHECKBOX.getTag() + ","
                + WfFieldTypeTag.WF_OPTION_MATRIX.getTag() + ","
                + WfFieldTypeTag.WF_READY_ONLY.getTag() + ","
                + WfFieldTypeTag.WF_SCORE.getTag() + ","
                + WfFieldTypeTag.WF_SIGN.getTag() + ","
                + WfFieldTypeTag.WF_PROGRESS_BAR.getTag() + ","
                + WfFieldTypeTag.WF_INVOICE.getTag());
        List<WfFormFieldEntity> fieldEntities = wfcFormRest.combinedFilter(fieldList, condition, user.getUserId());

        // 合并
        List<Map<String, Object>> resultList = new ArrayList<>();
        resultList.addAll(systemList);
        // Each form field's numeric id is turned into a string, so system and form entries share
        // one id type in the merged list.
        for (WfFormFieldEntity wfFormFieldEntity : fieldEntities) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", wfFormFieldEntity.getId() + "");
            map.put("name", wfFormFieldEntity.getName());
            resultList.add(map);
        }
        return resultList;
    }
}
