// Stand-in for the platform's OpenFieldOptionService; not this product's code.
package com.zalmevel.common.form.openapi.service;

import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.openapi.bean.OpenFieldOption;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/** Pages the options that the form stand-in holds for a field (not deleted), by their order, narrowed by name. */
@Service
public class OpenFieldOptionServiceStandIn implements OpenFieldOptionService {

    private final FormEngineStore store;

    public OpenFieldOptionServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public Page<OpenFieldOption> getFieldOption(int pageNo, int pageSize, long fieldId, String optionName,
                                                Map<String, Object> params, SimpleEmployee employee) {
        List<OpenFieldOption> all = store.options.values().stream()
                .filter(o -> Objects.equals(o.getFieldId(), fieldId) && !o.isDelete())
                .filter(o -> optionName == null || (o.getName() != null && o.getName().contains(optionName)))
                .sorted(Comparator.comparing((FieldOption o) -> o.getOrder() == null ? Long.MAX_VALUE : o.getOrder()).thenComparing(FieldOption::getId))
                .map(o -> {
                    OpenFieldOption option = new OpenFieldOption();
                    option.setId(o.getId());
                    option.setFieldId(o.getFieldId());
                    option.setName(o.getName());
                    option.setValue(o.getValueKey());
                    option.setShowOrder(o.getOrder() == null ? 0 : o.getOrder().intValue());
                    return option;
                })
                .collect(Collectors.toList());
        int page = Math.max(pageNo, 1);
        int size = Math.max(pageSize, 1);
        Page<OpenFieldOption> result = new Page<>(page, size);
        int from = Math.min((page - 1) * size, all.size());
        result.setResult(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        result.setTotalCount(all.size());
        return result;
    }
}
