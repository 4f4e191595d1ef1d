// Stand-in for the search service's feedback query; not this product's code.
package com.zalmevel.esearch.search.api.entity.feedback;


import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.eteams.fullsearch.client.enums.OrderbyOptEnum;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class FeedbackSearchEntity {

    private String module;
    private String creators;
    private int pageNo;
    private int pageSize;
    private Map<QueryConditionRelationEnum,List<BaseConditionEntity>> filterCondition;
    private Map<String,OrderbyOptEnum> orderByFileds;
}
