// Stand-in for the platform's form engine (form filters of a request); not this product's code.
package com.zalmevel.common.form.stat.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.stereotype.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reads the form filter of a request's params ("formParam": {"formId"}, "filterFormDatas", "orderFormDatas"). */
@Component
public class FilterFormDataService {

    public FilterFormDataSearchParam findFilterFormDataSearchParam(Map<String, Object> params, SimpleEmployee employee) {
        if (params == null || params.get("formParam") == null) {
            return null;
        }
        FilterFormDataSearchParam param = new FilterFormDataSearchParam();
        param.setParams(params);
        Object formParam = params.get("formParam");
        JSONObject form = formParam instanceof String ? JSON.parseObject((String) formParam) : (JSONObject) JSON.toJSON(formParam);
        if (form != null) {
            FilterFormDataSearchParam.FormParam fp = new FilterFormDataSearchParam.FormParam();
            fp.setFormId(form.getLong("formId"));
            param.setFormParam(fp);
            param.setFormId(fp.getFormId());
        }
        param.setFilterFormDataList(read(params.get("filterFormDatas")));
        param.setOrderFormDataList(read(params.get("orderFormDatas")));
        return param;
    }

    private static List<FilterFormDataParam> read(Object value) {
        if (value == null) {
            return new ArrayList<>();
        }
        String json = value instanceof String ? (String) value : JSON.toJSONString(value);
        try {
            List<FilterFormDataParam> list = JSON.parseArray(json, FilterFormDataParam.class);
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    @org.springframework.beans.factory.annotation.Autowired(required = false)
    private com.zalmevel.common.form.store.FormEngineStore formEngineStore;

    /**
     * Like findFilterFormDataSearchParam; a form given only by its id ("formId" or "sformId") also makes a
     * search parameter (with no filter rows). Null when no form is given.
     */
    public FilterFormDataSearchParam findSimpleFilterFormDataSearchParam(Map<String, Object> params, SimpleEmployee employee) {
        FilterFormDataSearchParam param = findFilterFormDataSearchParam(params, employee);
        if (param != null || params == null) {
            return param;
        }
        Object formId = params.get("formId") != null ? params.get("formId") : params.get("sformId");
        if (formId == null || String.valueOf(formId).trim().isEmpty()) {
            return null;
        }
        param = new FilterFormDataSearchParam();
        param.setParams(params);
        FilterFormDataSearchParam.FormParam fp = new FilterFormDataSearchParam.FormParam();
        fp.setFormId(Long.valueOf(String.valueOf(formId).trim()));
        param.setFormParam(fp);
        param.setFormId(fp.getFormId());
        param.setFilterFormDataList(new ArrayList<>());
        param.setOrderFormDataList(new ArrayList<>());
        return param;
    }

    /** The form a browser field (control) of the module relates to: its sub form id, else its form id; null when unknown. */
    public String findRelateFormId(String controlId, com.zalmevel.common.form.metadata.ModuleSource module, SimpleEmployee employee) {
        if (formEngineStore == null || controlId == null || !controlId.trim().matches("-?\\d+")) {
            return null;
        }
        com.zalmevel.common.form.metadata.field.FormField field = formEngineStore.fields.get(Long.valueOf(controlId.trim()));
        if (field == null) {
            return null;
        }
        Long formId = field.getsFormId() != null ? field.getsFormId() : field.getFormId();
        return formId == null ? null : String.valueOf(formId);
    }
}
