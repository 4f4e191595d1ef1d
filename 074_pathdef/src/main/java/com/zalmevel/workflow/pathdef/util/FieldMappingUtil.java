package com.zalmevel.workflow.pathdef.util;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.constant.TempVariableEnum;
import com.zalmevel.workflow.pathdef.entity.ExecuteFieldMappingDTO;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.FieldMappingSaveDTO;
import com.zalmevel.workflow.pathdef.entity.FmFormDataDto;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.BatchSaveTableDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.BatchSaveTableResultDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmComponentExecuteDataDto;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmCopyConfigDto;
import com.zalmevel.workflow.pathdef.interfaces.FmFieldInfoService;
import com.zalmevel.workflow.pathdef.service.FieldMappingService;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Field mapping helpers for the other parts: the mapping service's operations, the values of the system variables
 * (request, creator and current operator), the current names of org objects, and form-type checks.
 */
@Component
public class FieldMappingUtil {

    private static final Logger log = LoggerFactory.getLogger(FieldMappingUtil.class);

    @Autowired
    FieldMappingService fieldMappingService;

    /**
     * Job-call names come from the field info service of the pathdef part, when the program has one.
     */
    @Autowired
    ObjectProvider<FmFieldInfoService> fmFieldInfoServiceProvider;

    // ---------------------------------------------------------------- mapping service operations

    public FmFormDataDto fmComponentExecute(FmComponentExecuteDataDto fmComponentExecuteDataDto) {
        return fieldMappingService.fmComponentExecute(fmComponentExecuteDataDto);
    }

    public FmFormDataDto executeFieldMapping(ExecuteFieldMappingDTO executeFieldMappingDTO, WeaUser user) {
        return fieldMappingService.executeFieldMapping(executeFieldMappingDTO, user);
    }

    public Long copyFieldMappingConfig(FmCopyConfigDto fmCopyConfigDto) {
        return fieldMappingService.copyFieldMappingConfig(fmCopyConfigDto);
    }

    public BatchSaveTableResultDto batchSaveTableData(BatchSaveTableDto batchSaveTableDto) {
        return fieldMappingService.batchSaveTable(batchSaveTableDto);
    }

    public Set<Long> getFieldMappingContextIds(long workflowId, WeaUser user) {
        return fieldMappingService.getFieldMappingContextIds(workflowId, user);
    }

    public List<FieldMappingEntity> getFieldMappingInfo(Long id, WeaUser user) {
        return fieldMappingService.getFieldMappingInfo(id, user);
    }

    public List<FieldMappingEntity> batchGetFieldMappingConfig(List<Long> ids, WeaUser user) {
        return fieldMappingService.batchGetFieldMappingConfig(ids, user);
    }

    public boolean saveFieldMapping(FieldMappingSaveDTO fieldMappingSaveDTO, WeaUser user) {
        return fieldMappingService.saveFieldMapping(fieldMappingSaveDTO, user);
    }

    public Boolean deleteFieldMapping(long id, WeaUser user) {
        return fieldMappingService.deleteFieldMapping(id, user);
    }

    // ---------------------------------------------------------------- form type

    /**
     * Whether the related form is one of the form engine (a workflow form or an ebuilder form).
     */
    public boolean isWeaFormProcess(WfpRelateFormEntity relateFormEntity) {
        return relateFormEntity != null && WfpRelateFormType.useWfBridgeForm(relateFormEntity.getRelateType());
    }

    /**
     * Whether the related form always uses the new components (ebuilder forms); a workflow form depends on its
     * designer and is checked by the callers.
     */
    public boolean allNewComp(WfpRelateFormEntity relateFormEntity) {
        return relateFormEntity != null && relateFormEntity.getRelateType() == WfpRelateFormType.WEA_EBUILDER;
    }

    // ---------------------------------------------------------------- filter objects

    /**
     * Whether the field is a filter object (an employee scope, HR condition or related organisation), whose constant
     * is a selection that a mapped source field replaces.
     */
    public boolean judgeFilter(FieldMappingFieldType fieldMappingFieldType) {
        return fieldMappingFieldType == FieldMappingFieldType.EMPLOYEE_SCOPE
                || fieldMappingFieldType == FieldMappingFieldType.EMPLOYEE_SHARE
                || fieldMappingFieldType == FieldMappingFieldType.EMPLOYEE_ORGANIZATION;
    }

    public boolean judgeFilter(SingleFieldInfoDTO singleFieldInfoDTO) {
        return singleFieldInfoDTO != null && judgeFilter(singleFieldInfoDTO.getFieldMappingFieldType());
    }

    // ---------------------------------------------------------------- org names

    /**
     * The current name of an org object by its browser type ("user"/"resource"/"external", "dept"/"department",
     * "subcompany"/"organization", "group"/"channel", "role", "position", "grade", "hrmJobcall"), or "" when the
     * object is not found or deleted, or the type is unknown.
     */
    public String getMultiNameByType(String type, Long id, WeaUser user) {
        if (type == null || id == null || id <= 0) {
            return "";
        }
        try {
            switch (type) {
                case "user":
                case "resource":
                case "external": {
                    WeaUser weaUser = OrgUtil.getUser(id);
                    return weaUser == null || weaUser.getUserId() == null ? "" : StringUtils.defaultString(weaUser.getUserName());
                }
                case "dept":
                case "department": {
                    WeaDepartMent dep = OrgUtil.getDepartMent(id);
                    return dep == null || dep.getDepartMentId() <= 0 ? "" : StringUtils.defaultString(dep.getDepartMentName());
                }
                case "subcompany":
                case "organization": {
                    WeaSubCompany sub = OrgConfig.getSubCompService().getSubCompById(id);
                    return sub == null || sub.getSubCompanyId() <= 0 ? "" : StringUtils.defaultString(sub.getSubCompanyName());
                }
                case "group":
                case "channel": {
                    WeaGroup group = OrgConfig.getGroupService().getGroupByGroupId(id);
                    return group == null || group.getGroupId() <= 0 ? "" : StringUtils.defaultString(group.getGroupName());
                }
                case "role": {
                    WeaRole role = OrgConfig.getRoleService().getRoleById(id, user == null ? null : user.getTenantKey());
                    return role == null || role.getRoleId() <= 0 ? "" : StringUtils.defaultString(role.getRoleName());
                }
                case "position": {
                    WeaJob job = OrgUtil.getJob(id);
                    return job == null || job.getJobId() <= 0 ? "" : StringUtils.defaultString(job.getJobName());
                }
                case "grade": {
                    WeaJobLevel jobLevel = OrgUtil.getJobLevel(id);
                    return jobLevel == null || jobLevel.getJobLevelId() <= 0 ? "" : StringUtils.defaultString(jobLevel.getJobLevelName());
                }
                case "hrmJobcall": {
                    FmFieldInfoService fmFieldInfoService = fmFieldInfoServiceProvider.getIfAvailable();
                    return fmFieldInfoService == null || user == null ? "" : StringUtils.defaultString(fmFieldInfoService.getHrmJobcall(id, user));
                }
                default:
                    return "";
            }
        } catch (Exception e) {
            log.error("getMultiNameByType failed, type:{}, id:{}", type, id, e);
            return "";
        }
    }

    // ---------------------------------------------------------------- system variables

    /**
     * The value of a system variable of the request: ids (comma-joined when several) for the org variables, text for
     * the others. Temporary variables and the custom value are not system variables and give "".
     */
    public String getSysFieldValue(TempVariableEnum tempVariableEnum, long creatorId, long operatorId, String tenantKey, long requestId, long workflowId) {
        if (tempVariableEnum == null) {
            return "";
        }
        try {
            switch (tempVariableEnum) {
                case REQUEST_ID:
                    return requestId + "";
                case WORKFLOW_ID:
                    return workflowId + "";
                case CURRENT_TIME:
                    return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                case CURRENT_DATETIME:
                    return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                default:
                    break;
            }
            String name = tempVariableEnum.name();
            if (name.startsWith("CREATOR")) {
                return getUserAttribute(name.substring("CREATOR".length()), creatorId, tenantKey);
            }
            if (name.startsWith("OPERATOR")) {
                return getUserAttribute(name.substring("OPERATOR".length()), operatorId, tenantKey);
            }
        } catch (Exception e) {
            log.error("getSysFieldValue failed, variable:{}, requestId:{}", tempVariableEnum, requestId, e);
        }
        return "";
    }

    /**
     * One attribute of a user; attribute is the variable name without its CREATOR / OPERATOR prefix ("" for the
     * user himself).
     */
    private String getUserAttribute(String attribute, long userId, String tenantKey) {
        if (userId <= 0) {
            return "";
        }
        WeaUser weaUser = OrgUtil.getUser(userId);
        switch (attribute) {
            case "":
                return userId + "";
            case "_SUPERIOR": {
                WeaUser manager = OrgConfig.getUserService().getManager(userId);
                return manager == null || manager.getUserId() == null ? "" : manager.getUserId() + "";
            }
            case "_OTHER_SUPERIOR":
                return joinIds(OrgConfig.getUserService().getOtherManagers(userId).stream().map(WeaUser::getUserId).collect(Collectors.toList()));
            case "_ALL_SUPERIOR":
                return joinIds(OrgConfig.getUserService().getAllManager(userId));
            case "_SUBORDINATE":
                return joinIds(OrgConfig.getUserService().getDirextBelongUserList(userId));
            case "_ASSISTANT":
                return joinIds(OrgConfig.getUserService().getRelativeAssistantIds(tenantKey, userId));
            case "_DEPARTMENT":
                return weaUser == null || weaUser.getDepartMentId() == null ? "" : weaUser.getDepartMentId() + "";
            case "_SUPERIOR_DEPARTMENT": {
                if (weaUser == null || weaUser.getDepartMentId() == null) {
                    return "";
                }
                WeaDepartMent superDep = OrgConfig.getDepService().getSuperDep(weaUser.getDepartMentId());
                return superDep == null || superDep.getDepartMentId() <= 0 ? "" : superDep.getDepartMentId() + "";
            }
            case "_PART_TIME_DEPARTMENT":
                return joinIds(OrgUtil.getAllExtraDepartment(userId, tenantKey).stream().map(WeaDepartMent::getDepartMentId).collect(Collectors.toList()));
            case "_SUBCOMPONY": {
                WeaSubCompany sub = OrgUtil.getUserSubCompany(userId);
                return sub == null || sub.getSubCompanyId() <= 0 ? "" : sub.getSubCompanyId() + "";
            }
            case "_SUBCOMPONY_SUPERIOR": {
                WeaSubCompany sub = OrgUtil.getUserSubCompany(userId);
                if (sub == null || sub.getSubCompanyId() <= 0) {
                    return "";
                }
                WeaSubCompany superSub = OrgConfig.getSubCompService().getSuperSub(sub.getSubCompanyId());
                return superSub == null || superSub.getSubCompanyId() <= 0 ? "" : superSub.getSubCompanyId() + "";
            }
            case "_JOB": {
                WeaJob job = OrgUtil.getUserWeaJob(userId);
                return job == null ? "" : StringUtils.defaultString(job.getJobName());
            }
            case "_POSITION": {
                if (weaUser == null || weaUser.getJobId() == null) {
                    return "";
                }
                WeaJob job = OrgUtil.getJob(weaUser.getJobId());
                return job == null ? "" : StringUtils.defaultString(job.getJobName());
            }
            case "_PART_TIME_POSITION":
                return OrgUtil.getAllPartTimeJob(userId, tenantKey).stream().map(WeaPartTimeJob::getPositionName)
                        .filter(StringUtils::isNotEmpty).collect(Collectors.joining(","));
            case "_RANK": {
                if (weaUser == null || weaUser.getJobLevel() == null) {
                    return "";
                }
                WeaJobLevel jobLevel = OrgUtil.getJobLevel(weaUser.getJobLevel());
                return jobLevel == null ? "" : StringUtils.defaultString(jobLevel.getJobLevelName());
            }
            case "_PERSON_STATUS":
                if (weaUser == null || weaUser.getStatus() == null) {
                    return "";
                }
                return weaUser.getStatus() == WeaUserStatus.DEPARTURE ? "离职" : "在职";
            case "_NO":
                return weaUser == null ? "" : StringUtils.defaultString(weaUser.getUserMark());
            case "_MOBILE": {
                SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(userId);
                return employee == null ? "" : StringUtils.defaultString(employee.getMobile());
            }
            case "_EMAIL": {
                SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(userId);
                return employee == null ? "" : StringUtils.defaultString(employee.getEmail());
            }
            default:
                // job call, job type, work place, level, phone and id card are not kept by the HR data here
                return "";
        }
    }

    private static String joinIds(Collection<Long> ids) {
        if (ids == null) {
            return "";
        }
        List<String> list = new ArrayList<>();
        for (Long id : ids) {
            if (id != null && id > 0 && !list.contains(id + "")) {
                list.add(id + "");
            }
        }
        return String.join(",", list);
    }
}
