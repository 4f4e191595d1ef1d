// Stand-in bean for the platform's OpenFormDataVerifyService; not this product's code.
package com.zalmevel.common.form.openapi.service;

import org.springframework.stereotype.Service;

/** The platform's open-API form data checker; the product only injects it. */
@Service
public class OpenFormDataVerifyServiceStandIn implements OpenFormDataVerifyService {
}
