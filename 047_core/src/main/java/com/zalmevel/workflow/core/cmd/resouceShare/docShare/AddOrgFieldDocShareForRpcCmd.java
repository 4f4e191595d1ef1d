/*
 * Grants sharing on a workflow request's documents and attachments to the people and organization
 * units named by its field values. The constructor copies the request id, the org-field values and
 * the form data options out of the parameter DTO. `execute` first returns early when there are no
 * documents or attachments to share. Otherwise it shares to the org-field targets, grouped by
 * type, and then to the targets that `EmployeeShareService` resolves from the data options. Each
 * target type has a helper that calls `DocShareClientService` with the request id and the acting
 * user's id and tenant key. When the config's share type is not 0, each helper splits the work
 * into one call for documents and one for attachments.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.constant.field.EmployeeShareObjTypeEnum;
import com.zalmevel.common.form.data.field.EmployeeShareData;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocShareClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareOrgFieldValueDto;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareRpcParamDto;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class AddOrgFieldDocShareForRpcCmd extends AbstractCommand<WeaResult<Boolean>> {
    private static Logger logger = LoggerFactory.getLogger(AddOrgFieldDocShareForRpcCmd.class);
    /**
     * Property with default "0". Only the exact value "1" turns on subordinate inclusion for
     * department and subcompany shares built from org-field values.
     */
    @Value("${weaver.workflow.docShareOrgFieldHasSub:0}")
    private String docShareOrgFieldHasSub;
    /**
     * Property with default "0". Only "1" turns on the staff flag for department and subcompany
     * shares built from org-field values.
     */
    @Value("${weaver.workflow.docShareOrgFieldHasStaff:0}")
    private String docShareOrgFieldHasStaff;
    /**
     * Fixed share level, passed to every share call made by this command.
     */
    private static int shareLevel = 1;
    /**
     * Always true. It is the download flag on the attachment-only half of a split call, so
     * attachments stay downloadable even when documents are not.
     */
    private static boolean download = true;

    private WfDocShareRpcParamDto wfDocShareRpcParamDto;
    private Long requestId;
    private List<WfDocShareOrgFieldValueDto> orgFieldValueDtos;
    private List<FormDataOptionDto> dataOptions;
    /**
     * Supplies the document ids, the attachment ids and the share config. Both share steps read
     * it, so it must be non-null before execute runs.
     */
    private WfDocShareResultEntity wfDocShareResultEntity;

    /**
     * Remote document-share service. Every helper method ends in one or two calls to it.
     */
    @RpcReference
    private DocShareClientService docShareClientService;
    /**
     * Resolves form data options into concrete share targets, together with their security range,
     * role level and position settings.
     */
    @Autowired
    private EmployeeShareService employeeShareService;

    /**
     * `wfDocShareRpcParamDto` must be non-null, because its getters are called here. The `user`
     * goes into the inherited field, and every helper reads its id and tenant key from there.
     */
    public AddOrgFieldDocShareForRpcCmd(WfDocShareRpcParamDto wfDocShareRpcParamDto, WfDocShareResultEntity wfDocShareResultEntity, WeaUser user) {
        this.wfDocShareRpcParamDto = wfDocShareRpcParamDto;
        this.requestId = wfDocShareRpcParamDto.getRequestId();
        this.orgFieldValueDtos = wfDocShareRpcParamDto.getOrgFieldValueDtos();
        this.wfDocShareResultEntity = wfDocShareResultEntity;
        this.dataOptions = wfDocShareRpcParamDto.getDataOptions();
        this.user = user;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {
        logger.info("requestId:{},orgFieldValueDtos:{},wfDocShareResultEntity:{}", requestId, JSONObject.toJSONString(orgFieldValueDtos),
                JSONObject.toJSONString(wfDocShareResultEntity));
        // Both timing logs measure from this one start time. The second figure therefore covers
        // the org-field step and the share-resource step together.
        long start = System.currentTimeMillis();
        List<Long> docIds = wfDocShareResultEntity.getDocIds();
        List<Long> fileIds = wfDocShareResultEntity.getFileIds();
        wfDocShareResultEntity.getWfpDocShareConfigEntity();

        // `isEmpty` is called on both lists, so neither may be null. Sharing is skipped only when
        // both are empty; one non-empty list is enough to proceed.
        if (docIds.isEmpty() && fileIds.isEmpty()) {
            logger.info("没有需要赋权的文档和附件字段/或文档和附件字段没有值");
            // Nothing was shared, but the result is still success with value true. The message
            // comes from key 181971, with the literal text as its fallback.
            return WeaResult.success(true, I18nUtil.getMsg(181971, "没有需要赋权的文档和附件字段或文档和附件字段没有值", user));
        }

        // Org-field shares run before share-resource shares. An exception thrown in this step
        // stops the second step from running at all.
        addDocShareForOrgField(orgFieldValueDtos);
        logger.info("requestId:{} ,addDocShareForOrgField time :{}", requestId, System.currentTimeMillis() - start);
        addDocShareForShareResource(wfDocShareRpcParamDto.getDataOptions());
        logger.info("requestId:{} ,time:{}", requestId, System.currentTimeMillis() - start);
        return WeaResult.success(true, I18nUtil.getMsg(181970, "赋权成功", user));
    }

    /**
     * 为人力资源字段赋权
     */
    private void addDocShareForOrgField(List<WfDocShareOrgFieldValueDto> orgFieldValueDtos) {
        // A null or empty list means there are no org-field targets, so nothing is shared.
        if (orgFieldValueDtos == null || orgFieldValueDtos.isEmpty()) {
            return;
        }
        EntityType entityType = ModuleUtil.getModuleType().getEntityType();
        List<Long> docIds = wfDocShareResultEntity.getDocIds();
        List<Long> fileIds = wfDocShareResultEntity.getFileIds();
        WfpDocShareConfigEntity wfpDocShareConfigEntity = wfDocShareResultEntity.getWfpDocShareConfigEntity();
        // Downloads are allowed only when the share type is 0. Any other value makes every helper
        // split the documents from the attachments.
        boolean canDowload = wfpDocShareConfigEntity.getShareType() == 0;

        // The tenant's configured security-level range. It is passed to the department,
        // subcompany, role and all-user shares on this path.
        int minSevlevel = OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey());
        int maxSevlevel = OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey());

        // `null2String` protects against a null property. For example, "1" gives true, while "0",
        // "" or "true" give false.
        boolean hasSub = "1".equals(DataTransUtil.null2String(docShareOrgFieldHasSub));
        boolean hasStaff = "1".equals(DataTransUtil.null2String(docShareOrgFieldHasStaff));

        // Groups the values by target type. For example, values (user,5), (user,5) and (dept,9)
        // give {"user":[two entries],"dept":[one entry]}. `groupingBy` throws on a null type.
        Map<String, List<WfDocShareOrgFieldValueDto>> groupByType = orgFieldValueDtos.stream().collect(Collectors.groupingBy(WfDocShareOrgFieldValueDto::getType));
        logger.info("requestId:{},groupByType:{}", requestId, JSONObject.toJSONString(groupByType));
        RoleService roleService = OrgConfig.getRoleService();
        for (Map.Entry<String, List<WfDocShareOrgFieldValueDto>> entry : groupByType.entrySet()) {
            String type = entry.getKey();
            List<WfDocShareOrgFieldValueDto> value = entry.getValue();
            // Collecting into a set removes duplicate ids. Values 5, 5 and 7 give two ids, 5 and
            // 7, with no guaranteed order.
            List<Long> objIds = new ArrayList<>(value.stream().map(WfDocShareOrgFieldValueDto::getValue).collect(Collectors.toSet()));
            // A type group that yields no ids is skipped, so no remote call is made for it.
            if (objIds == null || objIds.size() == 0) {
                continue;
            }
            // A type string that matches no case falls through without sharing anything.
            switch (type) {
                case "user":
                    addResourceShare(docIds, fileIds, objIds, shareLevel, canDowload, entityType);
                    break;
                case "dept":
                    addDeptShare(docIds, fileIds, objIds, shareLevel, canDowload, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType);
                    break;
                case "subcompany":
                    addSubShare(docIds, fileIds, objIds, shareLevel, canDowload, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType);
                    break;
                case "organization":
                    //组织拆分为分部和部门分别处理
                    List<Long> subIds = new ArrayList<>();
                    List<Long> deptIds = new ArrayList<>();
                    for (Long objId : objIds) {
                        // Each organization id is classified by the department service. Ids
                        // reported as subcompanies go to the subcompany share, and the rest go to
                        // the department share.
                        boolean subCompanyByDepId = OrgConfig.getDepService().isSubCompanyByDepId(objId);
                        if (subCompanyByDepId) {
                            subIds.add(objId);
                        } else {
                            deptIds.add(objId);
                        }
                    }
                    // Only non-empty lists are sent, so an organization group of departments only
                    // makes a single remote call.
                    if (!subIds.isEmpty()) {
                        addSubShare(docIds, fileIds, subIds, shareLevel, canDowload, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType);
                    }
                    if (!deptIds.isEmpty()) {
                        addDeptShare(docIds, fileIds, deptIds, shareLevel, canDowload, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType);
                    }
                    break;
                case "position":
                    // Org-field positions are shared with position level 1, no extra position ids,
                    // and adjunct inclusion off.
                    addPositionShare(docIds, fileIds, objIds, 1, new ArrayList<>(), shareLevel, canDowload, false, entityType);
                    break;
                case "group":
                    addGroupShare(docIds, fileIds, objIds, shareLevel, canDowload, entityType);
                    break;
                case "role":
                    // The role level is read from the first id in the set only, and that level is
                    // applied to every role id in the group. `getRoleById` must return a non-null
                    // role.
                    int roleLevel = 0;
                    if (objIds.size() > 0) {
                        WeaRole weaRole = roleService.getRoleById(objIds.get(0), user.getTenantKey());
                        roleLevel = weaRole.getRoleLevel();
                        logger.info("roleLevel:{}", roleLevel);
                    }
                    addRoleShare(docIds, fileIds, objIds, roleLevel, shareLevel, canDowload, minSevlevel, maxSevlevel, entityType);
                    break;
                // The all-users share ignores the ids and limits access only by the tenant
                // security range.
                case "all":
                    addAllShare(docIds, fileIds, shareLevel, canDowload, minSevlevel, maxSevlevel, entityType);
                    break;
                case "external":
                    addExternalShare(docIds, fileIds, objIds, canDowload, entityType);
                    break;
                case "employeeManager":
                    break;
            }
        }
    }

    /**
     * 为共享资源字段赋权
     */
    private void addDocShareForShareResource(List<FormDataOptionDto> dataOptionDtos) {
        // The config must be non-null, since its share type is read right away.
        WfpDocShareConfigEntity wfpDocShareConfigEntity = wfDocShareResultEntity.getWfpDocShareConfigEntity();
        boolean canDowload = wfpDocShareConfigEntity.getShareType() == 0;
        // The acting user, converted to an employee, is the context in which the data options are
        // resolved.
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);

        List<Long> docIds = wfDocShareResultEntity.getDocIds();
        List<Long> fileIds = wfDocShareResultEntity.getFileIds();
        logger.info("addDocShareForShareResource  dataOptionDtos:{}", JSONObject.toJSONString(dataOptionDtos));
        // Null or empty options skip the rest of this method, including the module lookup.
        if (dataOptionDtos != null && !dataOptionDtos.isEmpty()) {
            EntityType entityType = ModuleUtil.getModuleType().getEntityType();
            // Spring `BeanUtils` copies the properties whose names and types match from each DTO
            // onto a new `FormDataOption`.
            List<FormDataOption> dataOptions = dataOptionDtos.stream().map(entity -> {
                FormDataOption formDataOption = new FormDataOption();
                BeanUtils.copyProperties(entity, formDataOption);
                return formDataOption;
            }).collect(Collectors.toList());
            logger.info("addDocShareForShareResource  dataOptions:{}", JSONObject.toJSONString(dataOptions));
            List<EmployeeShareData> employeeShareDatas = employeeShareService.getEmployeeShareData(dataOptions, employee);
            logger.info("addDocShareForShareResource  employeeShareDatas:{}", JSONObject.toJSONString(employeeShareDatas));
            for (EmployeeShareData employeeShareData : employeeShareDatas) {
                EmployeeShareObjTypeEnum employeeShareObjTypeEnum = employeeShareData.getObjTypeEnum();
                // Entries with no object type are skipped before the switch, which would otherwise
                // throw on a null enum.
                if (employeeShareObjTypeEnum == null) {
                    continue;
                }
                // Unlike the org-field path, the security range here comes from each resolved
                // entry rather than from tenant config. `getIntValue` converts whatever the entry
                // holds into an int.
                int minSevlevel = DataTransUtil.getIntValue(employeeShareData.getMinSeclevel());
                int maxSevlevel = DataTransUtil.getIntValue(employeeShareData.getMaxSeclevel());
                int roleLevel = DataTransUtil.getIntValue(employeeShareData.getRoleLevel());
                // A null `Boolean` counts as false for both the subordinate flag and the adjunct
                // flag.
                boolean includeSub = employeeShareData.getIncludeSub() != null && employeeShareData.getIncludeSub();
                boolean includeAdjunct = employeeShareData.getIncludeAdjunct() != null && employeeShareData.getIncludeAdjunct();
                // This value stays boxed until it is passed to `addPositionShare`, whose int
                // parameter unboxes it. A null position level would therefore throw at the
                // position case.
                Integer positionLevel = employeeShareData.getPositionLevel();
                List<Long> positionObjIds = employeeShareData.getPositionObjIds();
                List<Long> objIds = employeeShareData.getObjIds();
                switch (employeeShareObjTypeEnum) {
                    case resource:
                        addResourceShare(docIds, fileIds, objIds, shareLevel, canDowload, entityType);
                        break;
                    case department:
                        // The entry's `includeSub` and `includeAdjunct` fill the hasSub and
                        // hasStaff slots that the org-field path fills from properties.
                        addDeptShare(docIds, fileIds, objIds, shareLevel, canDowload, includeSub, includeAdjunct, minSevlevel, maxSevlevel, entityType);
                        break;
                    case subcompany:
                        addSubShare(docIds, fileIds, objIds, shareLevel, canDowload, includeSub, includeAdjunct, minSevlevel, maxSevlevel, entityType);
                        break;
                    case group:
                        addGroupShare(docIds, fileIds, objIds, shareLevel, canDowload, entityType);
                        break;
                    case role:
                        addRoleShare(docIds, fileIds, objIds, roleLevel, shareLevel, canDowload, minSevlevel, maxSevlevel, entityType);
                        break;
                    case position:
                        addPositionShare(docIds, fileIds, objIds, positionLevel, positionObjIds, shareLevel, canDowload, includeAdjunct, entityType);
                        break;
                    case all:
                        addAllShare(docIds, fileIds, shareLevel, canDowload, minSevlevel, maxSevlevel, entityType);
                        break;
                    case external:
                        addExternalShare(docIds, fileIds, objIds, canDowload, entityType);
                        break;
                }
            }
        }

    }

    /**
     * 人员赋权
     */
    private void addResourceShare(List<Long> docIds, List<Long> fileIds, List<Long> objIds, int shareLevel, boolean canDowload, EntityType entityType) {
        // With downloads allowed, one call shares documents and attachments together. Otherwise
        // the documents go with canDowload false, and the attachments go in a separate call with
        // `download` (true).
        if (canDowload) {
            docShareClientService.addUserShareForModule(docIds, fileIds, objIds, shareLevel, canDowload, entityType, requestId, user.getUserId(), user.getTenantKey());
        } else {
            docShareClientService.addUserShareForModule(docIds, new ArrayList(), objIds, shareLevel, canDowload, entityType, requestId, user.getUserId(), user.getTenantKey());
            docShareClientService.addUserShareForModule(new ArrayList(), fileIds, objIds, shareLevel, download, entityType, requestId, user.getUserId(), user.getTenantKey());
        }
    }

    /**
     * 部门赋权
     */
    private void addDeptShare(List<Long> docIds, List<Long> fileIds, List<Long> objIds, int shareLevel, boolean canDowload, boolean hasSub, boolean hasStaff, int minSevlevel, int maxSevlevel, EntityType entityType) {
        // Same split as for users. Here the attachment-only call passes a literal true, and both
        // calls carry the same subordinate, staff and security-range settings.
        if (canDowload) {
            docShareClientService.addDeptShareForModule(docIds, fileIds, objIds, shareLevel, canDowload, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
        } else {
            docShareClientService.addDeptShareForModule(docIds, new ArrayList<Long>(), objIds, shareLevel, canDowload, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
            docShareClientService.addDeptShareForModule(new ArrayList<Long>(), fileIds, objIds, shareLevel, true, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
        }
    }

    /**
     * 分部赋权
     */
    private void addSubShare(List<Long> docIds, List<Long> fileIds, List<Long> objIds, int shareLevel, boolean canDowload, boolean hasSub, boolean hasStaff, int minSevlevel, int maxSevlevel, EntityType entityType) {
        // Subcompany shares follow the department pattern. Only the first call ever carries
        // canDowload false, and only when its attachment list is empty.
        if (canDowload) {
            docShareClientService.addCompShareForModule(docIds, fileIds, objIds, shareLevel, canDowload, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
        } else {
            docShareClientService.addCompShareForModule(docIds, new ArrayList<Long>(), objIds, shareLevel, canDowload, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
            docShareClientService.addCompShareForModule(new ArrayList<Long>(), fileIds, objIds, shareLevel, true, hasSub, hasStaff, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
        }
    }

    /**
     * 用户组赋权
     */
    private void addGroupShare(List<Long> docIds, List<Long> fileIds, List<Long> objIds, int shareLevel, boolean canDowload, EntityType entityType) {
        // User groups take no security range. In the split case the documents are shared without
        // download and the attachments with download true.
        if (canDowload) {
            docShareClientService.addGroupShareForModule(docIds, fileIds, objIds, shareLevel, canDowload, entityType, requestId, user.getUserId(), user.getTenantKey());
        } else {
            docShareClientService.addGroupShareForModule(docIds, new ArrayList<Long>(), objIds, shareLevel, canDowload, entityType, requestId, user.getUserId(), user.getTenantKey());
            docShareClientService.addGroupShareForModule(new ArrayList<Long>(), fileIds, objIds, shareLevel, true, entityType, requestId, user.getUserId(), user.getTenantKey());
        }
    }

    /**
     * 岗位赋权
     */
    private void addPositionShare(List<Long> docIds, List<Long> fileIds, List<Long> objIds, int positionLevel, List<Long> positionObjIds, int shareLevel, boolean canDowload, boolean includeAdjunct, EntityType entityType) {
        // The position level and the extra position ids are passed unchanged to both halves of the
        // split. Only the document call carries canDowload false.
        if (canDowload) {
            docShareClientService.addPostShareForModule(docIds, fileIds, objIds, positionLevel, positionObjIds, shareLevel, canDowload, includeAdjunct, entityType, requestId, user.getUserId(), user.getTenantKey());
        } else {
            docShareClientService.addPostShareForModule(docIds, new ArrayList<Long>(), objIds, positionLevel, positionObjIds, shareLevel, canDowload, includeAdjunct, entityType, requestId, user.getUserId(), user.getTenantKey());
            docShareClientService.addPostShareForModule(new ArrayList<Long>(), fileIds, objIds, positionLevel, positionObjIds, shareLevel, download, includeAdjunct, entityType, requestId, user.getUserId(), user.getTenantKey());
        }
    }

    /**
     * 角色赋权
     */
    private void addRoleShare(List<Long> docIds, List<Long> fileIds, List<Long> objIds, int roleLevel, int shareLevel, boolean canDowload, int minSevlevel, int maxSevlevel, EntityType entityType) {
        // The same role level and security range are sent in both calls. In the split case only
        // the download flag and the lists differ.
        if (canDowload) {
            docShareClientService.addRoleShareForModule(docIds, fileIds, objIds, roleLevel, shareLevel, canDowload, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
        } else {
            docShareClientService.addRoleShareForModule(docIds, new ArrayList<Long>(), objIds, roleLevel, shareLevel, canDowload, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
            docShareClientService.addRoleShareForModule(new ArrayList<Long>(), fileIds, objIds, roleLevel, shareLevel, download, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
        }
    }

    /**
     * 全员赋权
     */
    private void addAllShare(List<Long> docIds, List<Long> fileIds, int shareLevel, boolean canDowload, int minSevlevel, int maxSevlevel, EntityType entityType) {
        // The all-user share takes no target ids. In the split case the attachments are still
        // shared with download true.
        if (canDowload) {
            docShareClientService.addAllShareForModule(docIds, fileIds, shareLevel, canDowload, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
        } else {
            docShareClientService.addAllShareForModule(docIds, new ArrayList(), shareLevel, canDowload, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
            docShareClientService.addAllShareForModule(new ArrayList(), fileIds, shareLevel, true, minSevlevel, maxSevlevel, entityType, requestId, user.getUserId(), user.getTenantKey());
        }
    }

    /**
     * 外部用户赋权
     */
    private void addExternalShare(List<Long> docIds, List<Long> fileIds, List<Long> objIds, boolean canDowload, EntityType entityType) {
        // External shares carry no download flag or share level. In the split case the only
        // difference is that documents and attachments are sent in separate calls.
        if (canDowload) {
            docShareClientService.addExternalShareForModule(docIds, fileIds, objIds, entityType, requestId, user.getUserId(), user.getTenantKey());
        } else {
            docShareClientService.addExternalShareForModule(docIds, new ArrayList<Long>(), objIds, entityType, requestId, user.getUserId(), user.getTenantKey());
            docShareClientService.addExternalShareForModule(new ArrayList<Long>(), fileIds, objIds, entityType, requestId, user.getUserId(), user.getTenantKey());
        }
    }
}
