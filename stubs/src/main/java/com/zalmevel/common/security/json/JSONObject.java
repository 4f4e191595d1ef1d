// Stand-in for the platform security library's JSON object; not this product's code.
package com.zalmevel.common.security.json;

import java.util.Map;

public class JSONObject extends com.alibaba.fastjson.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }
}
