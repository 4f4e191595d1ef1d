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

    /** The highest sort of the tenant's forms of the module and ownership (0 when there are none). */
    int queryMaxSort(ModuleSource module, FormType formType, SimpleEmployee user);

    /** How many live forms of the tenant match the example's name, ownership and module. */
    int getFormCount(Form formParam, String tenantKey);

    /** Moves the form to the given sort. */
    void sortSelf(Long id, int newSort);

    /** The live company forms of the example's tenant (and module), by sort, cut to the page. */
    List<Form> getCompanyFixedForms(Form form, com.zalmevel.teams.core.orm.mybatis.Page<Form> page);

    /** The categories, each holding the live forms of the example's tenant filed under it. */
    List<com.zalmevel.common.form.metadata.catagory.FormCategory> assembleCateAndForm(List<com.zalmevel.common.form.metadata.catagory.FormCategory> formCategories, Form form);

    /** Counts one more use of the given kind for the form. */
    void updateAllCount(Long id, String type);

    /** A stored copy of the form (new id, the given name, ownership and module) with copies of its fields. */
    Form copyForm(Long formId, String formName, FormType formType, ModuleSource module, Form formNew, SimpleEmployee user, ModuleSource sourceModule);

    /** The user's right on the form: "edit" for its creator and for company forms of the user's tenant, "view" for others, "" when there is no such form. */
    String queryFormAuthByFormId(Long formId, SimpleEmployee user);

    /** Fills the page with the tenant's live forms whose name contains the keywords. */
    void queryKeywords(FormParameter formParam, com.zalmevel.teams.core.orm.mybatis.Page<Form> page);

    /** Fills the page with the personal forms of the example's operator (and tenant). */
    void getPersonalForms(Form form, com.zalmevel.teams.core.orm.mybatis.Page<Form> page);

    /** The form when it is deleted; null otherwise. */
    Form getDelById(Long id);

    /** The stored live forms matching the example's id, name, tenant, module and ownership. */
    List<Form> queryForm(Form form);
}
