// Stand-in for the platform's FormTableFieldService (com.zalmevel.common.form.physical.service); not this product's code.
package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormTableFieldService {

    /** One page of the fields that match the search. */
    Page<FormTableField> pageBySearchEntity(FormFieldSearchEntity searchEntity, Page<FormTableField> page, SimpleEmployee employee);
}
