// Stand-in for the platform's FormManageService (com.zalmevel.common.form.formmanage.service); not this product's code.
package com.zalmevel.common.form.formmanage.service;

public interface FormManageService {

    /** One page of the stored forms that match the search. */
    com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.metadata.Form> getManageFormPage(com.zalmevel.common.form.searchentity.FormSearchEntity searchEntity, com.zalmevel.teams.domain.user.SimpleEmployee employee, com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.metadata.Form> page);
}
