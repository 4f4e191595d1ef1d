package com.zalmevel.workflow.common.dto.tohtml;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A flow page (or part of it) rendered to html: the html, its css and js, the files it shows,
 * extra flags, and the time taken (ms).
 */
@Data
public class WfFlowPageToHtmlResultDto implements Serializable {

    private String html;

    private String css;

    private String js;

    private List<Long> fileIds;

    private Map<String, Object> otherParams;

    private long time;
}
