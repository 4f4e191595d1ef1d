// Stand-in for the platform's FormService (com.zalmevel.common.form.metadata); not this product's code.
package com.zalmevel.common.form.metadata;

import java.util.List;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormService {
    /** Copies the source form and its fields into a new stored form. */
    Form copyFormByEntity(FormCopyEntity copyEntity, SimpleEmployee employee);

    Form getById(Long id);
    List<Form> queryFormByIds(List<Long> ids);
    int getFormNameCount(Form form);
    boolean checkNewForm(Long formId, SimpleEmployee employee);
    void batchUpdateFormStatusByIds(List<Long> formIds, com.zalmevel.common.form.base.FormStatus status, String tenantKey);
}
