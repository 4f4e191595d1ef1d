// Stand-in for the platform's FreeFormService (com.zalmevel.common.form); not this product's code.
package com.zalmevel.common.form;

public interface FreeFormService {
}
