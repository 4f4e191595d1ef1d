/*
 * Carries two int intervene settings in a Serializable bean annotated with ElogTransform for table
 * wfp_apply_flowset. With only the implicit constructor, both fields start at 0 and are filled by
 * their setters.
 */
package com.zalmevel.workflow.engine.applyset.dto.transfer;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

@ElogTransform(tablename="wfp_apply_flowset", name="干预设置", labelId=158157)
public class WfpFlowInterveneLogDTO implements Serializable {
    @ElogTransform(name="干预意见为空时仍在意见区留痕", labelId=158857,valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int interveneKeepTrace;
    /**
     * Unlike the field above, this annotation has no labelId, and its value map likewise covers
     * only 0 and 1.
     */
    @ElogTransform(name="干预后自动处理", valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    private int autoDoneIntervene;

    public int getInterveneKeepTrace() {
        return interveneKeepTrace;
    }

    public void setInterveneKeepTrace(int interveneKeepTrace) {
        this.interveneKeepTrace = interveneKeepTrace;
    }

    public int getAutoDoneIntervene() {
        return autoDoneIntervene;
    }

    public void setAutoDoneIntervene(int autoDoneIntervene) {
        this.autoDoneIntervene = autoDoneIntervene;
    }
}
