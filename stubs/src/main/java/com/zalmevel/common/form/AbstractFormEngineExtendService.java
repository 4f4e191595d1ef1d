// Stand-in for the platform's AbstractFormEngineExtendService (com.zalmevel.common.form); not this product's code.
package com.zalmevel.common.form;

import com.zalmevel.common.form.param.FormCopyParam;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.FormEngineExtendService;

public abstract class AbstractFormEngineExtendService implements FormEngineExtendService {

    /** Extension points of the form engine: by default nothing is changed. */
    public void resetCopyForm(FormCopyParam copyParam, SimpleEmployee employee) {
    }
    public PageLayoutEntity resetPageLayout(FormViewAttrParam params, SimpleEmployee employee) {
        return params.getPageLayout();
    }
    public PageLayoutEntity resetPrintPageLayout(FormViewAttrParam params, SimpleEmployee employee) {
        return params.getPageLayout();
    }

    /** The business object a form data belongs to; by default data belong to none. */
    public Long getObjectIdByDataId(Long dataId, SimpleEmployee employee) {
        return null;
    }
}
