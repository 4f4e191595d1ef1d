package com.zalmevel.workflow.common.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a JSON value as an int, accepting numbers, numeric text and booleans (true is 1).
 * Anything else gives 0.
 */
public class IntDeserializer extends JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        if (p == null) {
            return 0;
        }
        String value = DataTransUtil.null2String(p.getValueAsString()).trim();
        if ("true".equalsIgnoreCase(value)) {
            return 1;
        }
        if ("false".equalsIgnoreCase(value)) {
            return 0;
        }
        return DataTransUtil.getIntValue(value, 0);
    }
}
