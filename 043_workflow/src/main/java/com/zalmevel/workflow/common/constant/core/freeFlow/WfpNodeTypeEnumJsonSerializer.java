package com.zalmevel.workflow.common.constant.core.freeFlow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import java.io.IOException;

/**
 * Writes the node type as its type code in a JSON string, e.g. APPROVE becomes "1". null becomes "".
 */
public class WfpNodeTypeEnumJsonSerializer extends JsonSerializer<WfpNodeType> {

    @Override
    public void serialize(WfpNodeType value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeString(value == null ? "" : String.valueOf(value.getType()));
    }
}
