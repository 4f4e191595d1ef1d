// Stand-in for the platform's base MobileInteractService; not this product's code.
package com.zalmevel.common.form.data.field;

import com.zalmevel.common.form.dto.field.MobileInteractDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/** Keeps the mobile-interaction entries in memory (per module and form data), in the order they were added. */
public class MobileInteractServiceImpl implements MobileInteractService {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());
    private final Map<Long, MobileInteractDto> entries = new ConcurrentHashMap<>();
    private final Map<Long, ModuleSource> modules = new ConcurrentHashMap<>();

    private static Long longOf(Object o) {
        return o == null || "".equals(String.valueOf(o)) ? null : Long.valueOf(String.valueOf(o));
    }

    /** One entry per field value; the node (refId) comes from otherParams "refId" or "nodeId". */
    @Override
    public boolean addMobileInteractData(ModuleSource module, Long versionId, Map<Long, Object> fields, Long dataId, Map<String, Object> otherParams, SimpleEmployee employee) {
        if (fields == null) {
            return false;
        }
        Map<String, Object> other = otherParams == null ? new HashMap<>() : otherParams;
        Long refId = longOf(other.containsKey("refId") ? other.get("refId") : other.get("nodeId"));
        for (Map.Entry<Long, Object> field : fields.entrySet()) {
            MobileInteractDto dto = new MobileInteractDto();
            dto.setId(IDS.incrementAndGet());
            dto.setDataId(dataId);
            dto.setFieldId(field.getKey());
            dto.setValue(field.getValue());
            dto.setRefId(refId == null ? 0L : refId);
            dto.setDetailRowId(longOf(other.get("detailRowId")));
            dto.setDataStatus(other.get("dataStatus") == null ? 0 : Integer.valueOf(String.valueOf(other.get("dataStatus"))));
            dto.setCreator(employee == null ? null : employee.getId());
            entries.put(dto.getId(), dto);
            modules.put(dto.getId(), module == null ? ModuleSource.workflow : module);
        }
        return true;
    }

    private List<MobileInteractDto> of(ModuleSource module, Long dataId) {
        return entries.values().stream()
                .filter(e -> Objects.equals(e.getDataId(), dataId) && (module == null || modules.get(e.getId()) == module))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    /** Sets the status of the data's entries (otherParams "dataStatus", else 1). */
    @Override
    public boolean modifyMobileInteractStatus(ModuleSource module, Long dataId, Map<String, Object> otherParams, SimpleEmployee employee) {
        Object status = otherParams == null ? null : otherParams.get("dataStatus");
        for (MobileInteractDto e : of(module, dataId)) {
            e.setDataStatus(status == null ? 1 : Integer.valueOf(String.valueOf(status)));
        }
        return true;
    }

    @Override
    public Map<String, Object> getMobileInteractData(ModuleSource module, Long dataId, Long fieldId, Long detailRowId, String mode, SimpleEmployee employee) {
        List<MobileInteractDto> list = of(module, dataId).stream()
                .filter(e -> fieldId == null || fieldId <= 0 || Objects.equals(fieldId, e.getFieldId()))
                .filter(e -> detailRowId == null || detailRowId <= 0 || Objects.equals(detailRowId, e.getDetailRowId()))
                .collect(Collectors.toList());
        Map<String, Object> res = new HashMap<>();
        res.put("mode", mode);
        res.put("datas", list);
        return res;
    }

    /** Deletes the data's entries; an operator above 0 limits it to that creator's entries. */
    @Override
    public boolean deleteByDataIdAndOperator(ModuleSource module, Long dataId, long operator, SimpleEmployee employee) {
        for (MobileInteractDto e : of(module, dataId)) {
            if (operator <= 0 || Objects.equals(operator, e.getCreator())) {
                entries.remove(e.getId());
                modules.remove(e.getId());
            }
        }
        return true;
    }

    @Override
    public List<MobileInteractData> getMobileInteractData(long dataId, long fieldId, SimpleEmployee employee) {
        return of(null, dataId).stream()
                .filter(e -> fieldId <= 0 || Objects.equals(fieldId, e.getFieldId()))
                .map(e -> {
                    MobileInteractData data = new MobileInteractData();
                    data.setId(e.getId());
                    return data;
                }).collect(Collectors.toList());
    }

    @Override
    public boolean deleteByIds(List<Long> ids, SimpleEmployee employee) {
        if (ids != null) {
            for (Long id : ids) {
                entries.remove(id);
                modules.remove(id);
            }
        }
        return true;
    }
}
