// Stand-in for the form engine's FormViewLinkageCopyService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.service.FormViewLinkageCopyService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FormViewLinkageCopyServiceStandIn implements FormViewLinkageCopyService {
    private final FormEngineStore store;

    public FormViewLinkageCopyServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Copies the given view linkages (else the source form's) to the target form under new ids. */
    @Override
    public List<FormViewLinkage> copyDataList(FdViewLinkageCopyParam copyParam, SimpleEmployee employee) {
        List<FormViewLinkage> source = copyParam.getViewLinkageList() != null ? copyParam.getViewLinkageList()
                : store.viewLinkages.getOrDefault(copyParam.getSourceFormId(), new ArrayList<>());
        List<FormViewLinkage> copies = new ArrayList<>();
        for (FormViewLinkage linkage : source) {
            FormViewLinkage copy = new FormViewLinkage();
            copy.setId(store.nextId());
            copy.setFormId(copyParam.getTargetFormId());
            copy.setFdEffect(linkage.getFdEffect());
            copies.add(copy);
        }
        if (copyParam.getTargetFormId() != null) {
            store.viewLinkages.computeIfAbsent(copyParam.getTargetFormId(), k -> new CopyOnWriteArrayList<>()).addAll(copies);
        }
        return copies;
    }
}
