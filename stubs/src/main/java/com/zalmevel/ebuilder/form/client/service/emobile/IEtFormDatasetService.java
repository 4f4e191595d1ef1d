// Stand-in for the e-builder form engine's dataset RPC interface; not this product's code.
package com.zalmevel.ebuilder.form.client.service.emobile;

import com.zalmevel.ebuilder.form.client.entity.field.ModuleField;

import java.util.List;
import java.util.Map;

public interface IEtFormDatasetService {

    /** The fields of an e-builder form. */
    List<ModuleField> getFields(String appId, long formId, String module, boolean includeSys);

    /** The records of a form matching the query (URL-safe Base64 of the Query JSON), as {"list": [...]}. */
    Map<String, Object> getDatas(long formId, String appId, String query, String extra);
}
