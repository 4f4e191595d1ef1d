// Stand-in for the platform's OpenFormDataVerifyService (com.zalmevel.common.form.openapi.service); not this product's code.
package com.zalmevel.common.form.openapi.service;

public interface OpenFormDataVerifyService {
}
