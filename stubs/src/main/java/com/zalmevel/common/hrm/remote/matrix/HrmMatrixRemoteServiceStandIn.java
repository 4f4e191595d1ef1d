// Stand-in for the HR platform's matrix service; not this product's code.
// Keeps the matrices in memory (per tenant): their condition and value columns and their rows;
// a row holds, per column id, the ids it contains. Queries filter the rows.
package com.zalmevel.common.hrm.remote.matrix;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixBrowserDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixRemoteBatchDataDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueDataDto;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixBuildBrowserParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteBatchDataParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueConfigListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueDataListParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class HrmMatrixRemoteServiceStandIn implements HrmMatrixRemoteService {

    /** One matrix: its columns and rows (row: column id -> ids held). */
    public static class Matrix {
        public Long id;
        public String name;
        public String type;
        public final List<HrmMatrixConditionConfigDto> conditions = new CopyOnWriteArrayList<>();
        public final List<HrmMatrixValueConfigDto> values = new CopyOnWriteArrayList<>();
        public final List<Map<Long, List<String>>> rows = new CopyOnWriteArrayList<>();
    }

    private static final Map<String, Map<Long, Matrix>> STORE = new ConcurrentHashMap<>();

    /** Adds or replaces a matrix of a tenant (what the HR side would hold). */
    public static void putMatrix(String tenantKey, Matrix matrix) {
        STORE.computeIfAbsent(String.valueOf(tenantKey), k -> new ConcurrentHashMap<>()).put(matrix.id, matrix);
    }

    private static Matrix matrix(String tenantKey, Long matrixId) {
        Map<Long, Matrix> m = STORE.get(String.valueOf(tenantKey));
        return m == null || matrixId == null ? null : m.get(matrixId);
    }

    private static List<Matrix> matrices(String tenantKey, List<Long> ids) {
        Map<Long, Matrix> m = STORE.getOrDefault(String.valueOf(tenantKey), new ConcurrentHashMap<>());
        return m.values().stream().filter(x -> ids == null || ids.contains(x.id)).collect(Collectors.toList());
    }

    @Override
    public List<HrmMatrixValueDataDto> getMatrixValueDataList(String tenantKey, Long matrixId, HrmMatrixValueDataListParam param) {
        List<HrmMatrixValueDataDto> result = new ArrayList<>();
        Matrix matrix = matrix(tenantKey, matrixId);
        if (matrix == null || param == null) {
            return result;
        }
        for (Map<Long, List<String>> row : matrix.rows) {
            if (!matches(row, param.getAndConditionList())) {
                continue;
            }
            for (String id : row.getOrDefault(param.getValueConfigId(), new ArrayList<>())) {
                HrmMatrixValueDataDto dto = new HrmMatrixValueDataDto();
                dto.setRelateId(Long.valueOf(id));
                if (!result.contains(dto)) {
                    result.add(dto);
                }
            }
        }
        return result;
    }

    private static boolean matches(Map<Long, List<String>> row, List<HrmMatrixValueDataListParam.Condition> conditions) {
        if (conditions == null) {
            return true;
        }
        for (HrmMatrixValueDataListParam.Condition c : conditions) {
            List<String> wanted = new ArrayList<>();
            if (c.getConditionRelateIdList() != null) {
                c.getConditionRelateIdList().forEach(v -> wanted.add(String.valueOf(v)));
            }
            if (c.getNewConditionRelateIdList() != null) {
                wanted.addAll(c.getNewConditionRelateIdList());
            }
            List<String> held = row.getOrDefault(c.getConditionConfigId(), new ArrayList<>());
            if (held.stream().noneMatch(wanted::contains)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<HrmMatrixRemoteBatchDataDto> batchGetMatrixValueDataList(String tenantKey, List<HrmMatrixRemoteBatchDataParam> params) {
        List<HrmMatrixRemoteBatchDataDto> result = new ArrayList<>();
        if (params != null) {
            for (HrmMatrixRemoteBatchDataParam p : params) {
                HrmMatrixRemoteBatchDataDto dto = new HrmMatrixRemoteBatchDataDto();
                dto.setBusiId(p.getBusiId());
                dto.setDataDtoList(getMatrixValueDataList(tenantKey, p.getMatrixId(), p.getListParam()));
                result.add(dto);
            }
        }
        return result;
    }

    @Override
    public List<HrmMatrixConditionConfigDto> getMatrixConditionConfigList(String tenantKey, Long matrixId, List<Long> idList) {
        Matrix matrix = matrix(tenantKey, matrixId);
        if (matrix == null) {
            return new ArrayList<>();
        }
        return matrix.conditions.stream().filter(c -> idList == null || idList.contains(c.getId())).collect(Collectors.toList());
    }

    @Override
    public List<HrmMatrixListResult> getMatrixList(String tenantKey, HrmMatrixListParam param) {
        List<HrmMatrixListResult> result = new ArrayList<>();
        for (Matrix m : matrices(tenantKey, param == null ? null : param.getIdList())) {
            HrmMatrixListResult r = new HrmMatrixListResult();
            r.setId(m.id);
            r.setName(m.name);
            r.setType(m.type);
            result.add(r);
        }
        return result;
    }

    @Override
    public List<HrmMatrixBrowserDto> buildMatrixBrowser(String tenantKey, HrmMatrixBuildBrowserParam param) {
        List<HrmMatrixBrowserDto> result = new ArrayList<>();
        for (Matrix m : matrices(tenantKey, param == null ? null : param.getIdList())) {
            HrmMatrixBrowserDto r = new HrmMatrixBrowserDto();
            r.setId(m.id);
            r.setName(m.name);
            r.setType(m.type);
            result.add(r);
        }
        return result;
    }

    @Override
    public List<HrmMatrixValueConfigDto> getMatrixValueConfigList(String tenantKey, Long employeeId, Long matrixId, HrmMatrixValueConfigListParam param) {
        Matrix matrix = matrix(tenantKey, matrixId);
        if (matrix == null) {
            return new ArrayList<>();
        }
        List<Long> ids = param == null ? null : param.getIdList();
        return matrix.values.stream().filter(v -> ids == null || ids.stream().anyMatch(i -> Objects.equals(i, v.getId()))).collect(Collectors.toList());
    }
}
