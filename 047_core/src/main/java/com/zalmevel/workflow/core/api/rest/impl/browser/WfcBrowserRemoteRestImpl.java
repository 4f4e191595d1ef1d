/*
 * Turns browser-button data IDs into display entities for the remote browser service. For each
 * request parameter, the query reloads the user by ID and picks a lookup from the browser type.
 * Form and form-field IDs are parsed as longs, converted through BrowserConverter, and mapped to
 * BrowserEntity objects. Each entity carries the ID as a string and the name as its content.
 * Results are grouped in a map keyed by browser type string.
 */
package com.zalmevel.workflow.core.api.rest.impl.browser;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.workflow.application.form.browser.util.BrowserConverter;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 浏览按钮远程接口RestImpl
 */
@Service("workflowCore_WfcBrowserRemoteRestImpl")
public class WfcBrowserRemoteRestImpl implements RemoteBrowserService {
    private static final Logger LOGGER = LoggerFactory.getLogger(WfcBrowserRemoteRestImpl.class);
    @Autowired
    private BrowserConverter browserConverter;

    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> param) {
        // Null or empty input gives an empty map rather than null.
        if (param == null || param.isEmpty()) {
            LOGGER.warn("WfcBrowserRemoteRestImpl param was null");
            return new HashMap<>();
        }
        HashMap<String, List<BrowserEntity>> res = new HashMap<>();
        for (BrowserParam browserParam : param) {
            // The user is reloaded through OrgUtil from the ID in the parameter, rather than using
            // the parameter's user object directly.
            WeaUser user = OrgUtil.getUser(browserParam.getUser().getId());
            String browserType = browserParam.getBrowserType();
            List<String> dataIds = browserParam.getDataIds();
            List<BrowserEntity> entities = getBrowserEntities(dataIds, browserType, user);
            // The map is keyed only by browser type, so a later parameter with the same type
            // replaces the earlier one. For example, two FORM parameters with IDs [1] and [2]
            // return only the entities for [2].
            res.put(browserType, entities);
        }
        return res;
    }

    /**
     * Returns an empty list when the IDs are null or empty, when the type string matches no
     * FormBrowserTypeEnum, or for any enum value other than FORM and FORM_FIELD. Each branch
     * builds a new list, so the result is never null.
     */
    public List<BrowserEntity> getBrowserEntities(List<String> dataIds, String browserType, WeaUser user) {
        List<BrowserEntity> res = new ArrayList<>();
        if (dataIds == null || dataIds.isEmpty()) {
            return res;
        }
        FormBrowserTypeEnum formBrowserEnum = FormBrowserTypeEnum.getFormBrowserEnum(browserType);
        if (formBrowserEnum == null) {
            return res;
        }
        switch (formBrowserEnum) {
            case FORM:
                res = getFormBrowserEntity(dataIds, user);
                break;
            case FORM_FIELD:
                res = getFormFieldBrowserEntity(dataIds, user);
                break;
            default:
                break;
        }
        return res;
    }

    private List<BrowserEntity> getFormFieldBrowserEntity(List<String> fieldIds, WeaUser user) {
        List<BrowserEntity> res = new ArrayList<>();
        // This method has no null or empty guard of its own and relies on getBrowserEntities
        // having rejected those cases. Each ID must parse as a long. A value such as "abc" throws
        // NumberFormatException, which propagates out of queryBrowserByParam.
        List<Long> ids = fieldIds.stream().map(Long::parseLong).collect(Collectors.toList());
        List<WfFormFieldEntity> fields = browserConverter.convertFormFields(ids, user);
        if (fields == null || fields.isEmpty()) {
            return res;
        }
        for (WfFormFieldEntity field : fields) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setDataId(field.getId() + "");
            browserEntity.setContent(field.getName());
            // Field entities also carry the field's delete flag. Form entities built below do not
            // set it.
            browserEntity.setIsDelete(field.isDelete());
            res.add(browserEntity);
        }
        return res;
    }

    /**
     * Same mapping as the field lookup, but it checks for null or empty IDs again and sets no
     * delete flag.
     */
    private List<BrowserEntity> getFormBrowserEntity(List<String> formIds, WeaUser user) {
        ArrayList<BrowserEntity> res = new ArrayList<>();
        if (formIds == null || formIds.isEmpty()) {
            return res;
        }
        List<Long> ids = formIds.stream().map(Long::parseLong).collect(Collectors.toList());
        List<WfFormEntity> forms = browserConverter.conversionForm(ids, user);
        if (forms == null || forms.isEmpty()) {
            return res;
        }
        for (WfFormEntity form : forms) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setDataId(form.getId() + "");
            browserEntity.setContent(form.getName());
            res.add(browserEntity);
        }
        return res;
    }
}
