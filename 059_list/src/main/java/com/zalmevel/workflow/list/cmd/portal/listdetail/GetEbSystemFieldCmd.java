/*
 * Builds the selectable options for one field named in a FieldOptionQueryDto. Ids containing "C_"
 * are treated as form fields, and their options come from WfWeaFormService. Other ids must be
 * select-type system fields that map to a RequestListSystemColumnEnum constant, and a switch
 * assembles their options. A null result means the field is not handled, while an empty list means
 * it is handled but produced no options.
 */
package com.zalmevel.workflow.list.cmd.portal.listdetail;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.datasource.api.dto.FieldOptionQueryDto;
import com.zalmevel.ebuilder.datasource.api.entity.FieldOption;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.seclevel.entity.WfDSFormOption;
import com.zalmevel.workflow.common.constant.list.datasourcecomp.WflFieldEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetEbSystemFieldCmd extends AbstractCommand<List<FieldOption>> {

    private FieldOptionQueryDto fieldOptionQuery;

    @Autowired
    WfWeaFormService wfWeaFormService;


    /**
     * user is the inherited command field, and it is used for option lookups and label language.
     */
    public GetEbSystemFieldCmd(WeaUser user, FieldOptionQueryDto fieldOptionQueryDto) {
        this.fieldOptionQuery = fieldOptionQueryDto;
        this.user = user;
    }

    @Override
    public List<FieldOption> execute(CommandContext commandContext) {
        // A missing query returns null instead of an empty list.
        if (fieldOptionQuery == null) {
            return null;
        }
        // The test uses contains, not startsWith, so "C_" anywhere in the id selects this branch.
        if (!StringUtils.isEmpty(fieldOptionQuery.getFieldId()) && fieldOptionQuery.getFieldId().contains("C_")) {
            // Every "C_" is removed before the id is parsed, e.g. "C_123" becomes 123. A value
            // that does not parse to a positive number gives an empty list.
            long fieldId = DataTransUtil.getLongValue(fieldOptionQuery.getFieldId().replace("C_", "").trim());
            List<FieldOption> options = new ArrayList<>();
            if (fieldId > 0) {
                List<WfFieldOptionEntity> fieldOptions = wfWeaFormService.getFieldOptions(fieldId, user);
                if (!CollectionUtils.isEmpty(fieldOptions)) {
                    fieldOptions.forEach(child -> {
                        FieldOption fieldOption = new FieldOption();
                        // Options in this branch carry the option key as id and never set pid,
                        // unlike the system-field options below.
                        fieldOption.setId(child.getKey());
                        fieldOption.setName(child.getName());
                        options.add(fieldOption);
                    });
                }
            }
            return options;
        }
        // Ids outside the select-type system field set return null.
        if (!WflFieldEnum.getSelectTypeFieldIds().contains(fieldOptionQuery.getFieldId())) {
            return null;
        }
        // An id can be in the select-type set but have no matching system column, and it then also
        // returns null.
        RequestListSystemColumnEnum systemColumn = RequestListSystemColumnEnum.getSystemColumnByDataindex(fieldOptionQuery.getFieldId());
        if (systemColumn == null) {
            return null;
        }
        List<FieldOption> dsSelectTypeFieldOps = new ArrayList<>();
        switch (systemColumn) {
            // 紧急程度
            case REQUESTLEVEL:
                // Each option id is the integer level key as a string.
                Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
                if (!CollectionUtils.isEmpty(wfpCustomLevelMap)) {
                    wfpCustomLevelMap.forEach((key, value) -> {
                        FieldOption fieldOption = new FieldOption();
                        fieldOption.setId(String.valueOf(key));
                        // The custom name is used when it is non-empty, and the default name is
                        // used otherwise.
                        fieldOption.setName(StringUtils.isEmpty(value.getCustomName()) ? value.getDefaultName() : value.getCustomName());
                        fieldOption.setPid(fieldOptionQuery.getFieldId());
                        dsSelectTypeFieldOps.add(fieldOption);
                    });
                }
                break;
            // 流程状态
            case FLOW_STATUS:
                // Options follow the order of NORMAL_FLOWSTATUS, and each one's name comes from
                // its label id in the user's language and tenant.
                RequestListFlowStatusSearchAdItemEnum.NORMAL_FLOWSTATUS.forEach(child -> {
                    FieldOption fieldOption = new FieldOption();
                    fieldOption.setPid(fieldOptionQuery.getFieldId());
                    fieldOption.setId(child.getStatusCode());
                    fieldOption.setName(SystemEnv.getHtmlLabelName(child.getLabelid(), user.getLanguageId(), user.getTenantKey(), child.getDesc()));
                    dsSelectTypeFieldOps.add(fieldOption);
                });
                break;
            // 节点类型
            case NODE_TYPE:
                WfpNodeType.searchAdNodeType.forEach(child -> {
                    FieldOption fieldOption = new FieldOption();
                    fieldOption.setPid(fieldOptionQuery.getFieldId());
                    fieldOption.setId(String.valueOf(child.getType()));
                    // This lookup passes the language id and label but no tenant key, unlike the
                    // other branches.
                    fieldOption.setName(SystemEnv.getHtmlLabelName(child.getLabelId(), user.getLanguageId(), child.getLabel()));
                    dsSelectTypeFieldOps.add(fieldOption);
                });
                break;
            // 流程启用状态
            case WORKFLOW_STATUS:
                // Exactly two fixed options are produced, valid and invalid, using the codes from
                // WfpBaseStatus.
                FieldOption validOption = new FieldOption();
                validOption.setPid(fieldOptionQuery.getFieldId());
                validOption.setId(String.valueOf(WfpBaseStatus.VALID.getCode()));
                validOption.setName(SystemEnv.getHtmlLabelName(107L, user.getLanguageId(), user.getTenantKey(), "启用"));
                FieldOption invalidOption = new FieldOption();
                invalidOption.setPid(fieldOptionQuery.getFieldId());
                invalidOption.setId(String.valueOf(WfpBaseStatus.INVALID.getCode()));
                invalidOption.setName(SystemEnv.getHtmlLabelName(56121L, user.getLanguageId(), user.getTenantKey(), "停用"));
                dsSelectTypeFieldOps.add(validOption);
                dsSelectTypeFieldOps.add(invalidOption);
                break;
            // 保密级别
            case SECLEVEL:
                // Only the security levels returned for this user become options.
                List<WfDSFormOption> userSecLevelCondition = RequestListSecLevelUtil.getUserSecLevelCondition(user);
                if (!CollectionUtils.isEmpty(userSecLevelCondition)) {
                    userSecLevelCondition.forEach(child->{
                        FieldOption fieldOption = new FieldOption();
                        fieldOption.setPid(fieldOptionQuery.getFieldId());
                        fieldOption.setId(String.valueOf(child.getId()));
                        fieldOption.setName(child.getContent());
                        dsSelectTypeFieldOps.add(fieldOption);
                    });
                }
                break;
            // A supported system column with no case here returns the empty list.
            default:
                break;
        }
        return dsSelectTypeFieldOps;
    }
}
