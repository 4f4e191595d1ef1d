// Stand-in for the platform's SelectItemMapService (com.zalmevel.teams.datamodelclient.dataset.sqlView); not this product's code.
package com.zalmevel.teams.datamodelclient.dataset.sqlView;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.teams.datamodelclient.customselect.entity.SelectEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/** Select-item source that a module offers to the data model: its forms, their choice fields and options. */
public interface SelectItemMapService {

    IPage<Map<String, Object>> getList(String keyword, Integer pageNo, Integer pageSize, SimpleEmployee employee);

    IPage<Map<String, Object>> getFormList(Long appTemplateId, String keyword, Integer pageNo, Integer pageSize, SimpleEmployee employee);

    IPage<Map<String, Object>> getFormSelectItem(Long appTemplateId, Long formId, String keyword, Integer pageNo, Integer pageSize, SimpleEmployee employee);

    List<SelectEntity> getSelectEntityByFieldId(Long fieldId, SimpleEmployee employee);
}
