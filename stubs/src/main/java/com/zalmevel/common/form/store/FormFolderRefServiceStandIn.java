// Stand-in for the form engine's FormFolderRefService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.FormFolderRefService;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;
import java.util.stream.Collectors;

public class FormFolderRefServiceStandIn implements FormFolderRefService {
    private final FormEngineStore store;

    public FormFolderRefServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The references matching the param (form and field names by part), one page of them (all without a page). */
    @Override
    public Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam param, FormUser formUser, Page<FormFolderRef> page) {
        List<FormFolderRef> all = store.folderRefs.values().stream()
                .filter(r -> same(param.getTargetId(), r.getTargetId()) && same(param.getDataKey(), r.getDataKey())
                        && same(param.getModule(), r.getModule()) && same(param.getTenantKey(), r.getTenantKey())
                        && part(param.getFormName(), r.getFormName()) && part(param.getFieldName(), r.getFieldName()))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
        Page<FormFolderRef> result = page == null ? new Page<>(1, Math.max(all.size(), 1)) : page;
        int from = page == null ? 0 : Math.min(all.size(), Math.max(0, (result.getPageNo() - 1) * result.getPageSize()));
        int to = page == null ? all.size() : Math.min(all.size(), from + result.getPageSize());
        result.setResult(all.subList(from, to));
        result.setTotalCount(all.size());
        return result;
    }

    private static boolean same(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static boolean part(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || (value != null && value.contains(wanted));
    }

    @Override
    public Page<com.zalmevel.teams.client.doc.domain.FormFolderReference> pageFormFolderReferenceByParam(
            FormFolderRefParam param, FormUser formUser, Page<com.zalmevel.teams.client.doc.domain.FormFolderReference> page) {
        Page<FormFolderRef> refs = pageFormFolderRefByParam(param, formUser,
                page == null ? null : new Page<>(page.getPageNo(), page.getPageSize()));
        Page<com.zalmevel.teams.client.doc.domain.FormFolderReference> result = page == null ? new Page<>(1, Math.max(1, refs.getResult().size())) : page;
        List<com.zalmevel.teams.client.doc.domain.FormFolderReference> rows = new java.util.ArrayList<>();
        for (FormFolderRef ref : refs.getResult()) {
            com.zalmevel.teams.client.doc.domain.FormFolderReference reference = new com.zalmevel.teams.client.doc.domain.FormFolderReference();
            reference.setId(ref.getId());
            reference.setTargetId(ref.getTargetId());
            reference.setFormId(ref.getFormId());
            reference.setFormName(ref.getFormName());
            reference.setFieldId(ref.getFieldId());
            reference.setFieldName(ref.getFieldName());
            reference.setDataKey(ref.getDataKey());
            reference.setModule(ref.getModule());
            reference.setTenantKey(ref.getTenantKey());
            rows.add(reference);
        }
        result.setResult(rows);
        result.setTotalCount(refs.getTotalCount());
        return result;
    }
}
