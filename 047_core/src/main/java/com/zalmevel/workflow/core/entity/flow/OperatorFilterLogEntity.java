/*
 * Holds two Long id lists that callers fill through the getters, since there are no setters.
 */
package com.zalmevel.workflow.core.entity.flow;

import java.util.ArrayList;
import java.util.List;

public class OperatorFilterLogEntity {
    private List<Long> departureIds;
    private List<Long> outOfSecretIds;

    public List<Long> getDepartureIds() {
        // The list is created on the first call, so this never returns null and later calls share
        // one list.
        if(departureIds == null){
            departureIds=new ArrayList<>();
        }
        return departureIds;
    }

    public List<Long> getOutOfSecretIds() {
        if(outOfSecretIds == null){
            outOfSecretIds=new ArrayList<>();
        }
        return outOfSecretIds;
    }
}
