// Stand-in for the platform's OpenFieldOptionService; not this product's code.
package com.zalmevel.common.form.openapi.service;

import com.zalmevel.common.form.openapi.bean.OpenFieldOption;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/** Keeps the options given to it and pages them by field and name. */
@Service
public class OpenFieldOptionServiceStandIn implements OpenFieldOptionService {

    private final List<OpenFieldOption> options = new CopyOnWriteArrayList<>();

    public void addOption(OpenFieldOption option) {
        options.add(option);
    }

    @Override
    public Page<OpenFieldOption> getFieldOption(int pageNo, int pageSize, long fieldId, String optionName,
                                                Map<String, Object> params, SimpleEmployee employee) {
        List<OpenFieldOption> all = options.stream()
                .filter(o -> o.getFieldId() != null && o.getFieldId() == fieldId)
                .filter(o -> optionName == null || (o.getName() != null && o.getName().contains(optionName)))
                .sorted(Comparator.comparingInt(OpenFieldOption::getShowOrder))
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
