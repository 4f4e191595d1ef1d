// Stand-in for the form engine's complex-field service; not this product's code.
package com.zalmevel.common.form.metadata.complex;

import java.util.List;

public interface ComplexFieldService {
    List<ComplexField> queryByIds(List<Long> ids);

    ComplexField getById(Long id);
}
