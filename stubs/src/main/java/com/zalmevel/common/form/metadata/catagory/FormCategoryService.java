// Stand-in for the platform's FormCategoryService (com.zalmevel.common.form.metadata.catagory); not this product's code.
package com.zalmevel.common.form.metadata.catagory;

import java.util.List;

public interface FormCategoryService {

    /** The categories of the example's tenant (and module when set), by sort. */
    List<FormCategory> findAll(FormCategory formCategory);
}
