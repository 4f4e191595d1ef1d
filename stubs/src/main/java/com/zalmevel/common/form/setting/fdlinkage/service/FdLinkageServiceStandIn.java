// Stand-in for the platform's field linkage service (the linkages of the form engine's store); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class FdLinkageServiceStandIn implements FdLinkageService {

    private final FormEngineStore store;

    public FdLinkageServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public List<FdLinkage> listQueryByParam(FdLinkageDto param, SimpleEmployee employee) {
        return store.fdLinkages.getOrDefault(param.getFormId(), new ArrayList<>()).stream()
                .filter(l -> param.getRefId() == null || param.getRefId().equals(l.getRefId()))
                .filter(l -> param.getModule() == null || l.getModule() == null || param.getModule().equals(l.getModule()))
                .filter(l -> param.getLinkageTypeList() == null || param.getLinkageTypeList().isEmpty() || param.getLinkageTypeList().contains(l.getLinkageType()))
                .collect(Collectors.toList());
    }

    @Override
    public void delBatchFormDataLink(List<Long> ids, String operate, SimpleEmployee employee) {
        if (ids == null || ids.isEmpty() || !"delete".equals(operate)) {
            return;
        }
        store.fdLinkages.values().forEach(list -> list.removeIf(l -> ids.contains(l.getId())));
    }
}
