// Stand-in for the platform's FormLayoutMultipleServiceImpl (com.zalmevel.common.form.layout); not this product's code.
package com.zalmevel.common.form.layout;

import java.util.stream.Collectors;
import org.springframework.beans.factory.annotation.Autowired;
import java.util.ArrayList;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import java.util.List;
import java.util.Objects;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;

public class FormLayoutMultipleServiceImpl implements FormLayoutMultipleService {

    @Autowired
    protected FormEngineStore formEngineStore;
    /** One page of the matching layouts, as DTOs. */
    public com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultipleDto> getPageByEntity(FormLayoutMultipleSearchEntity entity, com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultipleDto> page, SimpleEmployee employee) {
        List<FormLayoutMultiple> all = listFormLayoutMultipleByEntity(entity, employee);
        int from = Math.min(all.size(), Math.max(0, (page.getCurrent() - 1) * page.getSize()));
        int to = Math.min(all.size(), from + page.getSize());
        page.setTotalCount(all.size());
        page.setRecords(all.subList(from, to).stream().map(FormLayoutMultipleDto::convertToDtoBuilder).collect(Collectors.toList()));
        return page;
    }
    @Override
    public FormLayoutMultiple getById(Long id) {
        return id == null ? null : formEngineStore.layouts.get(id);
    }
    @Override
    public List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity e, SimpleEmployee employee) {
        return formEngineStore.layouts.values().stream()
                .filter(l -> e.getFormId() == null || Objects.equals(e.getFormId(), l.getFormId()))
                .filter(l -> e.getLayoutIds() == null || e.getLayoutIds().isEmpty() || e.getLayoutIds().contains(l.getId()))
                .filter(l -> e.getRefId() == null || Objects.equals(e.getRefId(), l.getRefId()))
                .filter(l -> e.getTerminalType() == null || e.getTerminalType() == l.getTerminalType())
                .filter(l -> e.getLayoutType() == null || e.getLayoutType() == l.getLayoutType())
                .filter(l -> e.getIsDefault() == null || (e.getIsDefault() == 1) == l.isDefault())
                .filter(l -> e.getName() == null || e.getName().isEmpty() || (l.getName() != null && l.getName().contains(e.getName())))
                .filter(l -> e.getOperators() == null || e.getOperators().isEmpty() || (l.getOperator() != null && e.getOperators().contains(l.getOperator().getId())))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }
    @Override
    public com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity, com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> page, SimpleEmployee employee) {
        List<FormLayoutMultiple> all = listFormLayoutMultipleByEntity(entity, employee);
        boolean paged = entity.getEnablePage() == null || entity.getEnablePage();
        int from = paged ? Math.min(all.size(), Math.max(0, (page.getCurrent() - 1) * page.getSize())) : 0;
        int to = paged ? Math.min(all.size(), from + page.getSize()) : all.size();
        page.setTotalCount(all.size());
        page.setRecords(new ArrayList<>(all.subList(from, to)));
        return page;
    }
    @Override
    public void updateRefId(Long layoutId, Long refId, SimpleEmployee employee) {
        FormLayoutMultiple layout = getById(layoutId);
        if (layout != null) {
            layout.setRefId(refId);
        }
    }
    @Override
    public void updateRefIdById(Long layoutId, Long refId, SimpleEmployee employee) {
        updateRefId(layoutId, refId, employee);
    }
    @Override
    public List<FormLayoutMultiple> batchQueryNoI18n(List<Long> ids, SimpleEmployee employee) {
        List<FormLayoutMultiple> result = new ArrayList<>();
        if (ids != null) {
            ids.stream().map(this::getById).filter(Objects::nonNull).forEach(result::add);
        }
        return result;
    }
    @Override
    public void batchUpdateRefIdByParam(List<com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleUpdateParam> params) {
        if (params != null) {
            params.forEach(p -> updateRefId(p.getId(), p.getRefId(), null));
        }
    }

    @Override
    public FormLayoutMultiple getDefaultByFormId(Long formId, SimpleEmployee employee) {
        List<FormLayoutMultiple> layouts = formEngineStore.layouts.values().stream()
                .filter(l -> formId != null && Objects.equals(formId, l.getFormId()))
                .filter(l -> l.getIsDelete() == null || l.getIsDelete() == 0)
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
        return layouts.stream().filter(FormLayoutMultiple::isDefault).findFirst().orElse(layouts.isEmpty() ? null : layouts.get(0));
    }
}
