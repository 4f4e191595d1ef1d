// Stand-in for the platform's PrintWebAdvancedVO (com.zalmevel.print.bean.domain.web); not this product's code.
package com.zalmevel.print.bean.domain.web;

import java.util.List;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import lombok.Data;

@Data
public class PrintWebAdvancedVO {

    private String dataTitle;
    private List<FormDataDetail> dataDetails;
    private List<SimpleRelevance> simpleRelevanceList;
}
