// Stand-in for the authorization-responsibility service's request to copy a responsibility table; not this product's code.
package com.zalmevel.authresp.common.dto.table;

import java.io.Serializable;
import java.util.Map;

/** Copy the table of sourceId to saveAsSourceId; replacesDatas maps old node, link and condition ids to new ones. */
public class WAuthRespCopyRespTableDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private long sourceId;
    private long saveAsSourceId;
    private Map<Long, Long> replacesDatas;

    public long getSourceId() { return sourceId; }
    public void setSourceId(long sourceId) { this.sourceId = sourceId; }
    public long getSaveAsSourceId() { return saveAsSourceId; }
    public void setSaveAsSourceId(long saveAsSourceId) { this.saveAsSourceId = saveAsSourceId; }
    public Map<Long, Long> getReplacesDatas() { return replacesDatas; }
    public void setReplacesDatas(Map<Long, Long> replacesDatas) { this.replacesDatas = replacesDatas; }
}
