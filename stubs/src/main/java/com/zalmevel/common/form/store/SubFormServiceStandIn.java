// Stand-in for the form engine's SubFormService; not this product's code.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.SubFormParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class SubFormServiceStandIn implements SubFormService {
    private final FormEngineStore store;

    public SubFormServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public List<SubForm> listSubFormByOrder(SubFormParam param, SimpleEmployee employee) {
        return store.subForms.values().stream()
                .filter(s -> param.getFormId() == null || (s.getForm() != null && Objects.equals(param.getFormId(), s.getForm().getId())))
                .filter(s -> param.getSubFormIds() == null || param.getSubFormIds().isEmpty() || param.getSubFormIds().contains(s.getId()))
                .filter(s -> param.getHasDel() == null || param.getHasDel() || !s.isDelete())
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    @Override
    public List<SubForm> getSubFormListbyFormId(Long formId, Integer isDel, SimpleEmployee employee) {
        return store.subForms.values().stream()
                .filter(s -> s.getForm() != null && java.util.Objects.equals(s.getForm().getId(), formId))
                .filter(s -> isDel == null || (isDel != 0 && isDel != 1) || s.isDelete() == (isDel == 1))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(java.util.stream.Collectors.toList());
    }

    @Override
    public List<SubForm> listSubFormByIds(List<Long> ids, SimpleEmployee employee) {
        List<SubForm> res = new java.util.ArrayList<>();
        if (ids != null) {
            ids.stream().map(id -> id == null ? null : store.subForms.get(id)).filter(java.util.Objects::nonNull).forEach(res::add);
        }
        return res;
    }
}
