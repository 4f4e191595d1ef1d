/*
 * Jackson serializer that writes a SignOrder as a JSON string holding its getValue() result.
 */
package com.zalmevel.workflow.common.constant.core.freeFlow;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;

import java.io.IOException;

public class WfcSignOrderEnumSerializer extends JsonSerializer<SignOrder> {

    @Override
    public void serialize(SignOrder value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // A null value becomes an empty string, not JSON null.
        if (value == null) {
            gen.writeString("");
            return;
        }
        // String.valueOf quotes any value type, so a getValue() of 2 is written as "2".
        gen.writeString(String.valueOf(value.getValue()));
    }
}
