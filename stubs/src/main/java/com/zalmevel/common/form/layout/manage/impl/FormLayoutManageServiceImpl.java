// Stand-in for the platform's FormLayoutManageServiceImpl (com.zalmevel.common.form.layout.manage.impl); not this product's code.
package com.zalmevel.common.form.layout.manage.impl;

import org.springframework.beans.factory.annotation.Autowired;
import java.util.Date;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.common.form.layout.manage.dto.FormLayoutManageDto;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.param.FormLayoutMultipleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.layout.manage.FormLayoutManageService;

public class FormLayoutManageServiceImpl implements FormLayoutManageService {

    @Autowired
    protected FormEngineStore formEngineStore;
    /** Stores the layout (a new id for a new one). */
    public WeaResult<FormLayoutManageDto> save(FormLayoutMultipleParam params, SimpleEmployee employee) {
        FormLayoutMultiple layout = params.getFormLayoutMultiple();
        if (layout == null) {
            return WeaResult.fail("no layout");
        }
        if (layout.getId() == null) {
            layout.setId(params.getSourceId() != null && !formEngineStore.layouts.containsKey(params.getSourceId()) ? params.getSourceId() : formEngineStore.nextId());
        }
        layout.setUpdateTime(new Date());
        if (layout.getCreateTime() == null) {
            layout.setCreateTime(layout.getUpdateTime());
        }
        formEngineStore.layouts.put(layout.getId(), layout);
        FormLayoutManageDto dto = new FormLayoutManageDto();
        dto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToDtoBuilder(layout));
        return WeaResult.success(dto);
    }
    public WeaResult<FormLayoutManageDto> delete(FormLayoutMultipleParam params, SimpleEmployee employee) {
        FormLayoutMultiple removed = params.getLayoutMultiId() == null ? null : formEngineStore.layouts.remove(params.getLayoutMultiId());
        FormLayoutManageDto dto = new FormLayoutManageDto();
        dto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToDtoBuilder(removed));
        return WeaResult.success(dto);
    }
    public WeaResult<FormLayoutManageDto> batchDelete(FormLayoutMultipleParam params, SimpleEmployee employee) {
        if (params.getLayoutMultiIds() != null) {
            params.getLayoutMultiIds().forEach(formEngineStore.layouts::remove);
        }
        return WeaResult.success(new FormLayoutManageDto());
    }
}
