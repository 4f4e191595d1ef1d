// Stand-in for the platform's FormSourceCodeService (com.zalmevel.common.form.source.code); not this product's code.
package com.zalmevel.common.form.source.code;

public interface FormSourceCodeService {
}
