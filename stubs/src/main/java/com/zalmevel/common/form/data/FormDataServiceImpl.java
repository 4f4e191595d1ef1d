// Stand-in for the platform's FormDataServiceImpl (com.zalmevel.common.form.data); not this product's code.
package com.zalmevel.common.form.data;

import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** The form engine's data service class, as products inject it by class; it hands the calls to the form data service. */
@Component
public class FormDataServiceImpl {

    @Autowired
    private FormDataService formDataService;

    /** The stored data matching the search entity. */
    public List<FormData> listBySearchEntity(FormDataSearchEntity searchEntity, SimpleEmployee employee) {
        return formDataService.listBySearchEntity(searchEntity, employee);
    }
}
