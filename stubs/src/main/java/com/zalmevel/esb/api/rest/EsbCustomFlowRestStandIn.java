// Stand-in for the platform ESB custom-flow RPC service (kept in this process); not this product's code.
package com.zalmevel.esb.api.rest;

import com.zalmevel.esb.common.sdk.customForm.CustFieldDto;
import com.zalmevel.esb.common.sdk.customForm.actionFlow.ActionFlowQueryDto;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/** Keeps the output parameters of the action flows in memory. */
@Service
public class EsbCustomFlowRestStandIn implements EsbCustomFlowRest {

    private final List<CustFieldDto> fields = new CopyOnWriteArrayList<>();

    public void addOutCustomField(CustFieldDto field) {
        fields.add(field);
    }

    @Override
    public List<CustFieldDto> getOutCustomFields(ActionFlowQueryDto query) {
        List<CustFieldDto> matched = fields.stream()
                .filter(f -> query.getApplicationId() == null || query.getApplicationId().equals(f.getApplicationId()))
                .filter(f -> query.getFieldType() == null || query.getFieldType().equalsIgnoreCase(f.getFieldType()))
                .filter(f -> query.getParamId() == null || query.getParamId().isEmpty() || query.getParamId().contains(f.getId()))
                .collect(Collectors.toList());
        int pageSize = query.getPageSize() == null || query.getPageSize() <= 0 ? matched.size() : query.getPageSize();
        int from = query.getPageNo() == null || query.getPageNo() <= 0 ? 0 : query.getPageNo() * pageSize;
        if (from >= matched.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(matched.subList(from, Math.min(matched.size(), from + pageSize)));
    }
}
