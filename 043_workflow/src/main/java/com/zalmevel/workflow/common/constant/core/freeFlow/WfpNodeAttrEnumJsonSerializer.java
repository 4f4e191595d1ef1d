package com.zalmevel.workflow.common.constant.core.freeFlow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;

import java.io.IOException;

/**
 * Writes the node attribute as its code in a JSON string, e.g. FORK_START becomes "1". null becomes "".
 */
public class WfpNodeAttrEnumJsonSerializer extends JsonSerializer<WfpNodeAttr> {

    @Override
    public void serialize(WfpNodeAttr value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeString(value == null ? "" : String.valueOf(value.getCode()));
    }
}
