// Stand-in for the platform's FormDataInvoiceService (com.zalmevel.common.form.data.invoice); not this product's code.
package com.zalmevel.common.form.data.invoice;

public interface FormDataInvoiceService {
}
