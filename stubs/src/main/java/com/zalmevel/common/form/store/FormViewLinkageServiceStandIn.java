// Stand-in for the form engine's FormViewLinkageService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public class FormViewLinkageServiceStandIn implements FormViewLinkageService {
    private final FormViewLinkageCopyServiceStandIn copier;

    public FormViewLinkageServiceStandIn(FormEngineStore store) {
        this.copier = new FormViewLinkageCopyServiceStandIn(store);
    }

    /** Copies the given view linkages (else the source form's) to the target form under new ids. */
    @Override
    public List<FormViewLinkage> copyList(FdViewLinkageCopyParam param, SimpleEmployee employee) {
        return copier.copyDataList(param, employee);
    }
}
