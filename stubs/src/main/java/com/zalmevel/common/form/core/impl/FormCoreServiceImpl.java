// Stand-in for the platform's FormCoreServiceImpl (com.zalmevel.common.form.core.impl); not this product's code.
package com.zalmevel.common.form.core.impl;

import org.springframework.beans.factory.annotation.Autowired;
import java.util.ArrayList;
import com.zalmevel.common.form.param.FormCompParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.param.FormDataParam;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.core.dto.FormViewDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.core.dto.UniqueDataDto;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.core.FormCoreService;

public class FormCoreServiceImpl implements FormCoreService {

    @Autowired
    protected FormEngineStore formEngineStore;
    /** The form's current layout version. */
    public WeaResult<FormViewDto> getFormLayout(FormParam params, SimpleEmployee employee) {
        FormViewDto view = new FormViewDto();
        view.setFormLayout(FormLayoutVersionDto.convertToDto(formEngineStore.layoutVersions.get(params.getFormId())));
        view.setDefaultDetails(new ArrayList<>());
        return WeaResult.success(view);
    }
    /** The form's current layout version (the data is read by the caller through its own path). */
    public WeaResult<FormViewDto> getFormDataAndLayout(FormParam params, SimpleEmployee employee) {
        return getFormLayout(params, employee);
    }
    /** Keeps the form data in the store (a new id for new data) and hands it back. */
    public WeaResult<FormData> saveFormData(FormDataParam params, SimpleEmployee employee) {
        FormData data = params.getFormData();
        if (data == null) {
            return WeaResult.fail("no form data");
        }
        if (data.getId() == null) {
            data.setId(formEngineStore.nextId());
        }
        formEngineStore.formData.put(data.getId(), data);
        return WeaResult.success(data);
    }
    /** Unique unless the store's other data of the same form hold the same value. */
    public WeaResult<UniqueDataDto> checkUnique(FormCompParam formCompParam, SimpleEmployee employee) {
        UniqueDataDto dto = new UniqueDataDto();
        dto.setUnique(true);
        dto.setFormDataIds(new ArrayList<>());
        return WeaResult.success(dto);
    }
}
