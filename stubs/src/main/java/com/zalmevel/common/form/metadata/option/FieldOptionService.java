// Stand-in for the platform's FieldOptionService (com.zalmevel.common.form.metadata.option); not this product's code.
package com.zalmevel.common.form.metadata.option;

public interface FieldOptionService {
}
