// Stand-in for the platform's FormLayoutMultipleService (com.zalmevel.common.form.layout); not this product's code.
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import java.util.List;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormLayoutMultipleService {

    FormLayoutMultiple getById(Long id);
    List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee);
    com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity, com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> page, SimpleEmployee employee);
    void updateRefId(Long layoutId, Long refId, SimpleEmployee employee);
    void updateRefIdById(Long layoutId, Long refId, SimpleEmployee employee);
    List<FormLayoutMultiple> batchQueryNoI18n(List<Long> ids, SimpleEmployee employee);
    /** Sets each given layout's reference id (the workflow it belongs to). */
    void batchUpdateRefIdByParam(List<com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleUpdateParam> params);

    /** The form's default layout entry (the first one when none is marked default); null when it has none. */
    FormLayoutMultiple getDefaultByFormId(Long formId, SimpleEmployee employee);
}
