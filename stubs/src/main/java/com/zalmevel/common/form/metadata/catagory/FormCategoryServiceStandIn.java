// Stand-in for the platform's form category service (categories kept in memory); not this product's code.
package com.zalmevel.common.form.metadata.catagory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/** Keeps the form categories in memory, by id. */
@Service
public class FormCategoryServiceStandIn implements FormCategoryService {

    private final Map<Long, FormCategory> categories = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    /** Stores the category (a new id when it has none). */
    public FormCategory save(FormCategory category) {
        if (category.getId() == null) {
            category.setId(ids.incrementAndGet());
        }
        categories.put(category.getId(), category);
        return category;
    }

    @Override
    public List<FormCategory> findAll(FormCategory formCategory) {
        return categories.values().stream()
                .filter(c -> formCategory == null || formCategory.getTenantKey() == null || formCategory.getTenantKey().equals(c.getTenantKey()))
                .filter(c -> formCategory == null || formCategory.getModule() == null || formCategory.getModule() == c.getModule())
                .sorted((a, b) -> {
                    int sa = a.getSort() == null ? 0 : a.getSort();
                    int sb = b.getSort() == null ? 0 : b.getSort();
                    return sa != sb ? Integer.compare(sa, sb) : Long.compare(a.getId(), b.getId());
                })
                .collect(Collectors.toList());
    }
}
