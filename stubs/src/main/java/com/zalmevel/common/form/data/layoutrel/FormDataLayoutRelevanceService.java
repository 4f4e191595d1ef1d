// Stand-in for the platform's FormDataLayoutRelevanceService (com.zalmevel.common.form.data.layoutrel); not this product's code.
package com.zalmevel.common.form.data.layoutrel;

public interface FormDataLayoutRelevanceService {
}
