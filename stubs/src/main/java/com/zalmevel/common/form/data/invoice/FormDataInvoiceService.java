// Stand-in for the platform's FormDataInvoiceService (com.zalmevel.common.form.data.invoice); not this product's code.
package com.zalmevel.common.form.data.invoice;

import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataInvoiceService {

    boolean isHasInvoice(Long formDataId, SimpleEmployee employee);
}
