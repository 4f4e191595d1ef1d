// Stand-in for the platform's FormLayoutMultipleAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleCopyDto;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleCopyParam;
import java.util.IdentityHashMap;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import java.util.Map;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;

public interface FormLayoutMultipleAPIService {
    List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee);

    com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity, com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> page, SimpleEmployee employee);
    FormLayoutMultiple getDefaultByFormId(Long formId, SimpleEmployee employee);
    List<LayoutComponentEntity> initComponent(List<Component> components, LayoutType layoutType, SimpleEmployee employee);
    FormLayoutMultiple getDefaultByFormId(Long formId, TerminalType terminalType, boolean needI18n, SimpleEmployee employee);
    Map<Long, Long> batchCopyFormLayoutMultiple(FormLayoutMultipleCopyParam copyParam, SimpleEmployee employee);
    FormLayoutMultipleCopyDto batchCopy(FormLayoutMultipleCopyParam copyParam, SimpleEmployee employee);
    FormLayoutMultiple getById(Long id);
    /** field id (as text) -> the form's view setting of that field, for the fields the permissions list (all when none). */
    Map<String, com.zalmevel.common.form.relate.view.FormViewRelateConfig> getViewConfigMergeFieldPermission(Long formId, Long layoutId, int type, List<Long> permissionIds, SimpleEmployee employee);
    void updateIsDelete(Long id, Integer isDelete, SimpleEmployee employee);
    IdentityHashMap<Long, Long> batchCopyDuplicateFormLayoutMultiple(FormLayoutMultipleCopyParam copyParam, SimpleEmployee employee);
    FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple formLayout, com.zalmevel.common.form.metadata.Form form, SimpleEmployee employee);
    /** A stored copy of the layout, with the condition's name and description when set. */
    FormLayoutMultiple copyFormLayoutMultipleById(Long id, FormLayoutMultiple condition, SimpleEmployee employee);
}
