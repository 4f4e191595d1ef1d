// Stand-in for the form engine's FdLinkageCopyService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageCopyDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageCopyService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FdLinkageCopyServiceStandIn implements FdLinkageCopyService {
    private final FormEngineStore store;

    public FdLinkageCopyServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Copies the given linkages (else the source form's) to the target form under new ids. */
    @Override
    public List<FdLinkage> copyDataList(FdLinkageCopyDto copyDto, SimpleEmployee employee) {
        List<FdLinkage> source = copyDto.getLinkageList() != null ? copyDto.getLinkageList()
                : store.fdLinkages.getOrDefault(copyDto.getSourceFormId(), new ArrayList<>());
        List<FdLinkage> copies = new ArrayList<>();
        for (FdLinkage linkage : source) {
            FdLinkage copy = new FdLinkage();
            copy.setId(store.nextId());
            copy.setFormId(copyDto.getTargetFormId());
            copy.setFdEffect(linkage.getFdEffect());
            copies.add(copy);
        }
        if (copyDto.getTargetFormId() != null) {
            store.fdLinkages.computeIfAbsent(copyDto.getTargetFormId(), k -> new CopyOnWriteArrayList<>()).addAll(copies);
        }
        return copies;
    }

    /** The param form's linkages copied to the form that the copy's relate map gives (else the same form). */
    @Override
    public List<FdLinkage> copyFormDataLinkageByFormId(com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto param, SimpleEmployee employee) {
        FdLinkageCopyDto copy = param.getFdLinkageCopy() != null ? param.getFdLinkageCopy() : new FdLinkageCopyDto();
        FdLinkageCopyDto dto = new FdLinkageCopyDto();
        dto.setSourceFormId(param.getFormId());
        String target = copy.getRelateMap() == null ? null : copy.getRelateMap().get(String.valueOf(param.getFormId()));
        dto.setTargetFormId(target != null ? Long.valueOf(target) : param.getFormId());
        dto.setRelateMap(copy.getRelateMap());
        return copyDataList(dto, employee);
    }
}
