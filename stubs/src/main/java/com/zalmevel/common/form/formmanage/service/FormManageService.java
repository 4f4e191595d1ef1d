// Stand-in for the platform's FormManageService (com.zalmevel.common.form.formmanage.service); not this product's code.
package com.zalmevel.common.form.formmanage.service;

public interface FormManageService {

    /** One page of the stored forms that match the search. */
    com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.metadata.Form> getManageFormPage(com.zalmevel.common.form.searchentity.FormSearchEntity searchEntity, com.zalmevel.teams.domain.user.SimpleEmployee employee, com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.metadata.Form> page);

    /** Whether the forms may be deleted (and why not). */
    com.zalmevel.common.form.formmanage.entity.FormDeleteCheckInfo deleteCheckInfo(java.util.List<Long> formIds, com.zalmevel.teams.domain.user.SimpleEmployee employee);

    /** Marks the forms deleted. */
    void deleteManageForm(java.util.List<Long> ids, com.zalmevel.teams.domain.user.SimpleEmployee employee);

    /** Stores a new or changed form. */
    com.zalmevel.common.form.metadata.Form saveManageForm(com.zalmevel.common.form.metadata.Form form, com.zalmevel.teams.domain.user.SimpleEmployee employee, java.util.Map<String, Object> customParam);

    /** Sets the stored form's status to the given one; returns a message. */
    String updateManageFormStatus(com.zalmevel.common.form.metadata.Form form, com.zalmevel.teams.domain.user.SimpleEmployee employee);

    /** Copies a form (with its fields and options) under a new name. */
    com.zalmevel.common.form.metadata.Form copyManageForm(com.zalmevel.common.form.formmanage.entity.FormCopyParamEntity paramEntity);
}
