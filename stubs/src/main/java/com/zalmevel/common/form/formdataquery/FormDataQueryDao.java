// Stand-in for the platform's form engine (saved form data queries); not this product's code.
package com.zalmevel.common.form.formdataquery;

import org.springframework.stereotype.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Saved form data queries by id, kept in this process. */
@Component
public class FormDataQueryDao {
    private final Map<Long, FormDataQuery> queries = new ConcurrentHashMap<>();

    public void save(FormDataQuery query) {
        queries.put(query.getId(), query);
    }

    public FormDataQuery getById(Long id) {
        return id == null ? null : queries.get(id);
    }
}
