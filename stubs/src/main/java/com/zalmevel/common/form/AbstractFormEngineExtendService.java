// Stand-in for the platform's AbstractFormEngineExtendService (com.zalmevel.common.form); not this product's code.
package com.zalmevel.common.form;

import com.zalmevel.common.form.FormEngineExtendService;

public abstract class AbstractFormEngineExtendService implements FormEngineExtendService {
}
