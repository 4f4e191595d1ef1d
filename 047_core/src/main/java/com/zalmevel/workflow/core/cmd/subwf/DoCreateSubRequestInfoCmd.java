/*
 * Works out which sub-workflows a manual sub-workflow setting would launch for one request, and
 * returns their keys and names for display. execute loads the setting by its id,
 * getDiffFieldValueSubWf indexes the setting's detail entries by each configured field value, and
 * getDiffFieldValues reads the request's actual values of the differentiating field. Each actual
 * value is looked up in that index, falling back to the default-value entry. The resulting
 * sub-workflows are deduplicated by id plus module type. A failed or empty settings lookup still
 * returns success, carrying an empty map.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfBaseEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 手工子流程 动态创建子流程数据
 */
public class DoCreateSubRequestInfoCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {

    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    WfcContextUtil wfcContextUtil;

    @Autowired
    SubRequestUtil subRequestUtil;

    private RequestParamDataEntity requestParamData;

    private WeaUser user;

    public DoCreateSubRequestInfoCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 根据手工子流程设置 获取子流程ids与名称
     */
    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        // 先获取手工插入子流程的设置
        Map<String, Object> result = new HashMap<>();
        // The setting is fetched by the id on the request parameters; a non-success code returns
        // success with a map that has no ids or names keys at all.
        WeaResult<List<SubWfSetEntity>> weaResult = subWfSetRest.getManualSubWfSetData(requestParamData.getSubWfSetId(), user);
        if (weaResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
            return WeaResult.success(result);
        }
        List<SubWfSetEntity> allSubWfSet = weaResult.getData();
        if (allSubWfSet == null || allSubWfSet.isEmpty()) {
            return WeaResult.success(result);
        }
        // The list is non-empty at this point, so get() has a value; only the first setting is
        // used and any others are ignored.
        SubWfSetEntity subWfSet = allSubWfSet.stream().findFirst().get();
        // 对应不同字段值的不同子流程
        Map<String, SubWfDetailSetEntity> diffFieldValueSubWf = getDiffFieldValueSubWf(subWfSet);
        // 差异字段值：
        List<String> diffFieldValues = getDiffFieldValues(subWfSet);

        // 生成子流程ids
        List<String> ids = new ArrayList<>();
        // ids and names grow together, so names.get(i) is the workflow name for ids.get(i).
        List<String> names = new ArrayList<>();
        for (String diffFieldValue : diffFieldValues) {
            SubWfDetailSetEntity detailSet = diffFieldValueSubWf.get(diffFieldValue);
            if (detailSet == null) {
                // A value with no configured entry uses the entry stored under the default diff
                // value, e.g. if only "3" and the default are configured, an actual value "7"
                // resolves to the default entry.
                detailSet = diffFieldValueSubWf.get(String.valueOf(WfpSubWfBaseEnum.DEFAULT_DIFF_VALUE.getValue()));
            }
            String subWfId = detailSet == null ? null : detailSet.getSubWfId();
            // Values that resolve to no entry, or to an entry with an empty sub-workflow id, are
            // dropped rather than failing.
            if (Strings.isNullOrEmpty(subWfId)) {
                continue;
            }
            // The key joins the sub-workflow id with its module type as text, e.g. id "12" and
            // module type "A" give "12A".
            String key = subWfId + DataTransUtil.null2String(detailSet.getModuleType());
            // Several field values pointing at the same sub-workflow and module type yield one
            // entry, kept in the order of first appearance.
            if (ids.contains(key)) {
                continue;
            }
            WfpPathEntity pathInfo = subRequestUtil.getBasePathInfo(DataTransUtil.getLongValue(subWfId), user, detailSet.getModuleType());
            ids.add(key);
            names.add(pathInfo.getWorkflowName());
        }
        result.put("ids", ids);
        // names is returned as one space-separated string, e.g. ["Leave", "Travel"] becomes "Leave
        // Travel", while ids stays a list.
        result.put("names", String.join(" ", names));
        return WeaResult.success(result);
    }

    /**
     * 将差异化字段值 对应到具体的流程
     *
     * @param subWfSet 子流程设置
     */
    private Map<String, SubWfDetailSetEntity> getDiffFieldValueSubWf(SubWfSetEntity subWfSet) {
        List<SubWfDetailSetEntity> detailSets = subWfSet.getAllDetailSet();

        Map<String, SubWfDetailSetEntity> diffFieldValueSubWf = new HashMap<>(16);
        for (SubWfDetailSetEntity detailSet : detailSets) {
            String diffieldValue = detailSet.getDiffFieldValue();
            // A detail configured with "1,2" is indexed under both "1" and "2", so either actual
            // value selects it.
            String[] fieldValueArr = diffieldValue.split(",");
            for (String value : fieldValueArr) {
                // 同一个字段值可能对应多个不同的流程，这里取最后一个
                diffFieldValueSubWf.put(value, detailSet);
            }
        }

        return diffFieldValueSubWf;
    }

    /**
     * 获取差异化字段值
     *
     * @param subWfSet 子流程设置
     */
    private List<String> getDiffFieldValues(SubWfSetEntity subWfSet) {
        List<String> diffFieldValues = new ArrayList<>();
        // Without differentiation the only value is the default one, which execute then resolves
        // through the default-value entry.
        if (!subWfSet.isDiffWf()) {
            diffFieldValues.add(String.valueOf(WfpSubWfBaseEnum.DEFAULT_DIFF_VALUE.getValue()));
            return diffFieldValues;
        }

        String diffFieldId = subWfSet.getDiffFieldId();
        if (Strings.isNullOrEmpty(diffFieldId)) {
            // A differentiated setting with no field id yields no values, so execute returns empty
            // ids and an empty names string.
            return diffFieldValues;
        }

        long diffFieldCtxId = DataTransUtil.getLongValue(diffFieldId);
        List<Long> contextIds = new ArrayList<>();
        contextIds.add(diffFieldCtxId);
        List<WfFieldValueEntity> contextValues = wfcContextUtil.getContextValueByContextIds(requestParamData.getRequestId(), contextIds, user);

        // The field definition is loaded so the loop can tell employee-type fields, whose values
        // must be expanded into user ids, from plain fields.
        WfFormFieldEntity fieldEntity = subRequestUtil.getFieldEntityByCtxId(subWfSet.getWorkflowId(), diffFieldId, user);

        for (WfFieldValueEntity fieldContextValue : contextValues) {
            if (fieldContextValue.getContextId() != diffFieldCtxId) {
                continue;
            }
            // Share, scope and organization fields are all expanded through
            // getEmployeeShareFieldValue, and each resulting user id becomes one value.
            if (subRequestUtil.isEmployeeShareField(fieldEntity)) {
                List<Long> userIds = subRequestUtil.getEmployeeShareFieldValue(DataTransUtil.getLongValue(subWfSet.getWorkflowId()), requestParamData.getRequestId(), fieldContextValue, user);
                userIds.stream().forEach(id -> diffFieldValues.add(String.valueOf(id)));
            } else if (subRequestUtil.isEmployeeScopeField(fieldEntity) || subRequestUtil.isEmployeeOrganizationField(fieldEntity)) {
                List<Long> userIds = subRequestUtil.getEmployeeShareFieldValue(DataTransUtil.getLongValue(subWfSet.getWorkflowId()), requestParamData.getRequestId(), fieldContextValue, user);
                userIds.stream().forEach(id -> diffFieldValues.add(String.valueOf(id)));
            } else {
                // Other fields contribute their stored id values split on commas, e.g. "5,9" adds
                // "5" and "9", and an empty value adds nothing; duplicates stay here and are
                // removed later by execute's key check.
                String idValues = fieldContextValue.getIdValues();
                if (Strings.isNullOrEmpty(idValues)) {
                    continue;
                }

                String[] diffFieldValueArr = idValues.split(",");
                for (String idValue : diffFieldValueArr) {
                    diffFieldValues.add(idValue);
                }
            }
        }

        return diffFieldValues;
    }

}
