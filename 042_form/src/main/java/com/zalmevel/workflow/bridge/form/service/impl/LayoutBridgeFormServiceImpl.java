/*
 * Adapts workflow-side callers to the form layout services by forwarding each call to one of six
 * injected form services, converting a WeaUser to an employee through OrgUtil where the form API
 * needs one. Most methods are single-line delegations. The code with logic of its own resolves
 * default layout ids and turns paged query results into id lists. Default-layout lookups either
 * ask the API service for one layout, giving -1 when none comes back, or run a paged search for
 * non-deleted default layouts and sort the hits by terminal type. Apart from the injected
 * services, no state is kept between calls.
 */
package com.zalmevel.workflow.bridge.form.service.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleCopyDto;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleCopyParam;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.service.LayoutBridgeFormService;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, so other beans can select this implementation by that
 * name.
 */
@Service("workflowLocal_layoutBridgeFormService")
public class LayoutBridgeFormServiceImpl implements LayoutBridgeFormService {

    private static Logger logger = LoggerFactory.getLogger(LayoutBridgeFormServiceImpl.class);

    @Autowired
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Autowired
    private FormViewRelateConfigService formViewRelateConfigService;
    @Autowired
    private FormBaseSettingService formBaseSettingService;

    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    /**
     * Despite the field name, this is the layout-version service; it is used only by
     * getEBFormLayoutById.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Override
    public long getDefaultByFormId(Long formId, WeaUser user) {
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleAPIService.getDefaultByFormId(formId, OrgUtil.transWeaUser2Employee(user));
        return formLayoutMultiple != null ? formLayoutMultiple.getId() : -1L;
    }

    @Override
    public long getDefaultByFormId(Long formId, WeaUser user, boolean isMobile) {
        TerminalType terminalType = isMobile ? TerminalType.MOBILE : TerminalType.PC;
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleAPIService.getDefaultByFormId(formId, terminalType, true, OrgUtil.transWeaUser2Employee(user));
        return formLayoutMultiple != null ? formLayoutMultiple.getId() : -1L;
    }

    @Override
    public Map<WfpTerminalTypeEnum, Long> getAllTerminalDefaultLayoutId(long formId, WeaUser user) {
        Map<WfpTerminalTypeEnum, Long> result = new HashMap<>();
        List<FormLayoutMultiple> formDefaultLayout = getFormDefaultLayoutByFormId(formId, user);
        for (FormLayoutMultiple layoutMultiple : formDefaultLayout) {
            if (TerminalType.PC.equals(layoutMultiple.getTerminalType())) {
                result.put(WfpTerminalTypeEnum.PC, layoutMultiple.getId());
            }
            if (TerminalType.MOBILE.equals(layoutMultiple.getTerminalType())) {
                result.put(WfpTerminalTypeEnum.MOBILE, layoutMultiple.getId());
            }
        }
        return result;
    }

    /**
     * Never returns null: a null page, a null result list or an empty result list all end in the
     * same empty list. The user must not be null, because the warning path calls user.getUserId().
     */
    private List<FormLayoutMultiple> getFormDefaultLayoutByFormId(long formId, WeaUser user) {
        List<FormLayoutMultiple> defaultLayout = new ArrayList<>();
        FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
        searchEntity.setFormId(formId);
        // Restricts the search to rows with delete flag 0 and default flag 1, so deleted default
        // layouts are excluded.
        searchEntity.setIsDelete(0);
        searchEntity.setIsDefault(1);
        // Passes a freshly constructed Page with none of its settings changed.
        Page<FormLayoutMultiple> multiLayoutPage = formLayoutMultipleService.getFormLayoutMultiplePageByEntity(searchEntity, new Page<>(), OrgUtil.transWeaUser2Employee(user));
        if (multiLayoutPage != null && multiLayoutPage.getResult() != null && !multiLayoutPage.getResult().isEmpty()) {
            return multiLayoutPage.getResult();
        } else {
            logger.warn("this form has no default layout,formId:{}, userId:{}", formId, user.getUserId());
            return defaultLayout;
        }
    }

    @Override
    public void updateLayoutRefId(Long layoutId, Long refId, WeaUser user) {
        formLayoutMultipleService.updateRefId(layoutId, refId, OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public void updateRefIdById(Long layoutId, Long refId, SimpleEmployee user) {
        formLayoutMultipleService.updateRefIdById(layoutId, refId, user);
    }

    @Override
    public List<Long> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee user) {
        List<FormLayoutMultiple> formLayoutMultiples = this.formLayoutMultipleAPIService.listFormLayoutMultipleByEntity(entity, user);
        // Keeps only non-default layouts, so the returned ids never include the form's default
        // layout, unlike listFormLayoutMultipleInfoByEntity, which returns every match.
        return formLayoutMultiples.stream().filter(layout -> !layout.isDefault()).map(FormLayoutMultiple::getId).collect(Collectors.toList());
    }

    @Override
    public List<FormLayoutMultiple> listFormLayoutMultipleInfoByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee user) {
        return this.formLayoutMultipleAPIService.listFormLayoutMultipleByEntity(entity, user);
    }

    @Override
    public Map<Long, Long> batchCopyFormLayoutMultiple(FormLayoutMultipleCopyParam copyParam, SimpleEmployee user) {
        // The returned map comes straight from the API service; this method adds no filtering or
        // conversion.
        return this.formLayoutMultipleAPIService.batchCopyFormLayoutMultiple(copyParam, user);
    }

    @Override
    public FormLayoutMultipleCopyDto batchCopy(FormLayoutMultipleCopyParam copyParam, SimpleEmployee user) {
        return this.formLayoutMultipleAPIService.batchCopy(copyParam, user);
    }

    @Override
    public FormLayoutMultiple getById(Long id) {
        return this.formLayoutMultipleAPIService.getById(id);
    }

    @Override
    public void updateIsDelete(Long id, Integer isDelete, SimpleEmployee simpleEmployee) {
        formLayoutMultipleAPIService.updateIsDelete(id, isDelete, simpleEmployee);
    }

    @Override
    public Map<String, FormViewRelateConfig> getViewConfigMergeFieldPermission(Long formId, Long layoutMultipleId, Long versionId, Integer isDelete, List<Long> permissionIds, SimpleEmployee user) {
        return formViewRelateConfigService.getViewConfigMergeFieldPermission(formId, layoutMultipleId, versionId, isDelete, permissionIds, user);
    }

    /**
     * An IdentityHashMap compares keys by reference rather than by equals, so two distinct Long
     * objects with the same value can sit in the map as separate entries.
     */
    @Override
    public IdentityHashMap<Long, Long> batchCopyDuplicateFormLayoutMultiple(FormLayoutMultipleCopyParam copyParam, SimpleEmployee user) {
        return this.formLayoutMultipleAPIService.batchCopyDuplicateFormLayoutMultiple(copyParam, user);
    }

    @Override
    public WeaResult<Boolean> getPermissionOrViewConfig(String module, FormUser formUser, Map<String, Object> param) {
        // Wraps the boolean in a success result. An exception thrown by the setting service
        // propagates to the caller instead of becoming a failed result.
        return WeaResult.success(formBaseSettingService.getPermissionOrViewConfig(module, formUser, param));
    }

    @Override
    public boolean getPermissionOrViewConfig(FormBaseSettingSearchParam param, FormUser formUser) {
        // Same check as the module-based overload, but it takes a prepared search parameter and
        // returns the bare boolean.
        return formBaseSettingService.getPermissionOrViewConfig(param, formUser);
    }

    @Override
    public Long getVersionId(Long formId, Long formDataId, Long multipleLayoutId, boolean newLayout, SimpleEmployee user) {
        return formDataLayoutRelevanceService.getVersionId(formId, formDataId, multipleLayoutId, newLayout, user);
    }

    @Override
    public FormLayoutVersion getEBFormLayoutById(Long currentLayoutId) {
        return formLayoutService.getEBFormLayoutById(currentLayoutId);
    }

    @Override
    public List<String> getFormLayoutMultipleIdListByEntity(FormLayoutMultipleSearchEntity entity, Page<FormLayoutMultiple> page, SimpleEmployee user) {
        // Reassigning the parameter only changes the local reference. A caller that needs the
        // returned page's totals cannot read them through its own Page object unless the service
        // filled in that same instance.
        page = formLayoutMultipleService.getFormLayoutMultiplePageByEntity(entity, page, user);
        List<FormLayoutMultiple> formLayoutMultiples = page.getResult();
        if (formLayoutMultiples != null && formLayoutMultiples.size() > 0) {
            // Ids are converted to strings with DataTransUtil.null2String. A null or empty result
            // list falls through to a new empty list, so the caller never gets null.
            return formLayoutMultiples.stream().map(formLayoutMultiple -> DataTransUtil.null2String(formLayoutMultiple.getId())).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

}
