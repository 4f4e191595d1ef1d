// Stand-in for the platform's BusinessRestImpl (com.zalmevel.common.form.api.defimpl.biz); not this product's code.
package com.zalmevel.common.form.api.defimpl.biz;

import java.util.ArrayList;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessField;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;

/** Base business-data service: reads the records kept in its own in-memory store. */
public class BusinessRestImpl implements BusinessRest {

    protected final FormRestFactory.MemoryBusinessRest store = new FormRestFactory.MemoryBusinessRest();

    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        return store.getBusinessData(param);
    }

    /** The module's business fields; the base has none of its own. */
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {
        return new ArrayList<>();
    }
    public List<BusinessData> listBusinessDatas(BusinessDataParam param) {
        List<BusinessData> result = new ArrayList<>();
        if (param.getDataIds() != null) {
            for (String dataId : param.getDataIds()) {
                BusinessDataParam one = new BusinessDataParam();
                one.setDataId(dataId);
                one.setValueKeys(param.getValueKeys());
                BusinessData data = store.getBusinessData(one);
                if (data != null) {
                    data.setDataId(dataId);
                    result.add(data);
                }
            }
        }
        return result;
    }
    /** Keeps the values of the business data under its data id. */
    public WeaResult updateBusinessData(BusinessDataParam param, BusinessData businessData) {
        if (businessData.getValueMap() != null) {
            businessData.getValueMap().forEach((k, v) -> store.put(param.getDataId(), k, v));
        }
        return WeaResult.success(true);
    }
    public Map<String, RelateData> getRelateDataInfo(SearchRelateEntity entity, SimpleEmployee employee) {
        return new HashMap<>();
    }
}
