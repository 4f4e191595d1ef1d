// Stand-in for the platform's data-source service; not this product's code.
package com.zalmevel.ebuilder.datasource.api.service;

import com.zalmevel.ebuilder.datasource.api.entity.ExecuteSqlEntity;

import java.util.Map;

/** Runs a data set's SQL; the answer holds "count" and "records" (a list of rows). */
public interface DataSetService {

    Map<String, Object> executeSql(ExecuteSqlEntity entity);
}
