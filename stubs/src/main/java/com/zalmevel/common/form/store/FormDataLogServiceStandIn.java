// Stand-in for the form engine's FormDataLogService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.FormDataRecordLog;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps a change record of the data: for each old detail, its old content and the stored data's current one. */
public class FormDataLogServiceStandIn implements FormDataLogService {
    private final FormEngineStore store;

    public FormDataLogServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public Long sendSimpleFormDataLogMessage(OperationType operationType, FormDataDto oldFormData, List<FormDataDetailDto> oldDetails, SimpleEmployee employee) {
        if (oldFormData == null || oldFormData.getDataId() == null) {
            return null;
        }
        FormData current = store.formData.get(oldFormData.getDataId());
        List<FormDataLog> logs = new ArrayList<>();
        if (oldDetails != null) {
            for (FormDataDetailDto old : oldDetails) {
                FormDataLog log = new FormDataLog();
                FormField field = store.fields.get(old.getFieldId());
                if (field == null) {
                    field = new FormField();
                    field.setId(old.getFieldId());
                }
                log.setFormField(field);
                log.setFieldName(field.getTitle());
                log.setContent(old.getContent());
                if (current != null) {
                    current.getDataDetails().stream()
                            .filter(d -> d.getFormField() != null && Objects.equals(d.getFormField().getId(), old.getFieldId()))
                            .map(FormDataDetail::getContent).findFirst().ifPresent(log::setNewContent);
                }
                logs.add(log);
            }
        }
        FormDataRecordLog record = new FormDataRecordLog();
        record.setId(store.nextId());
        record.setFormDataId(oldFormData.getDataId());
        record.setOperationType(operationType);
        record.setOperator(employee == null ? null : employee.getId());
        record.setCreateTime(new Date());
        record.setFormDataLogs(logs);
        store.dataLogs.computeIfAbsent(oldFormData.getDataId(), k -> new CopyOnWriteArrayList<>()).add(record);
        return record.getId();
    }

    @Override
    public void getByFormDataIds(List<Long> formDataIds, com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.data.log.FormDataLog> page, List<Long> fieldIds, SimpleEmployee employee) {
        List<com.zalmevel.common.form.data.log.FormDataLog> all = new java.util.ArrayList<>();
        if (formDataIds != null) {
            for (Long dataId : formDataIds) {
                List<com.zalmevel.common.form.data.log.FormDataRecordLog> records = new java.util.ArrayList<>(store.dataLogs.getOrDefault(dataId, new java.util.ArrayList<>()));
                records.sort((a, b) -> Long.compare(b.getId(), a.getId()));
                for (com.zalmevel.common.form.data.log.FormDataRecordLog record : records) {
                    if (record.getFormDataLogs() == null) {
                        continue;
                    }
                    record.getFormDataLogs().stream()
                            .filter(l -> fieldIds == null || fieldIds.isEmpty() || (l.getFormField() != null && fieldIds.contains(l.getFormField().getId())))
                            .forEach(all::add);
                }
            }
        }
        if (page == null) {
            return;
        }
        int size = page.getPageSize() <= 0 ? all.size() : page.getPageSize();
        int from = Math.min(all.size(), Math.max(0, (page.getPageNo() - 1) * size));
        page.setResult(new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        page.setTotalCount(all.size());
    }
}
