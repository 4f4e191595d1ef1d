// Stand-in for the search service's feedback result item; not this product's code.
package com.zalmevel.esearch.search.api.entity.et;


import java.time.LocalDateTime;
import java.util.Map;
import lombok.Data;

@Data
public class ETResultFeedback extends ETResultBase {

    private long id;
    private String addTime;
    private long targetId;
    private String targetName;
    private Map<String, Object> commentor;
}
