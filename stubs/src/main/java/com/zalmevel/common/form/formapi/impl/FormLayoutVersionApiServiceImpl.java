// Stand-in for the platform's base FormLayoutVersionApiService; not this product's code.
package com.zalmevel.common.form.formapi.impl;

import com.zalmevel.common.form.formapi.FormLayoutVersionApiService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Builds the layout version to show from the given page layout; without one, the stored current layout version
 * of the form named in customParam "formId" (FormEngineStore).
 */
public class FormLayoutVersionApiServiceImpl implements FormLayoutVersionApiService {

    @Autowired
    protected FormEngineStore formEngineStore;

    @Override
    public FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee) {
        if (params == null) {
            return null;
        }
        if (params.getPageLayout() != null) {
            FormLayoutVersion version = new FormLayoutVersion();
            version.setPageLayouts(new ArrayList<>(Collections.singletonList(params.getPageLayout())));
            Object formId = params.getCustomParam() == null ? null : params.getCustomParam().get("formId");
            if (formId != null) {
                version.setFormId(Long.valueOf(String.valueOf(formId)));
            }
            return version;
        }
        Object formId = params.getCustomParam() == null ? null : params.getCustomParam().get("formId");
        return formId == null ? null : formEngineStore.layoutVersions.get(Long.valueOf(String.valueOf(formId)));
    }

    @Override
    public FormLayoutVersion initStyleLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee) {
        return initLayoutByViewAttr(params, employee);
    }
}
