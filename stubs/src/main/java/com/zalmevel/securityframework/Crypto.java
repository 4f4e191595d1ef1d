// Stand-in for the platform security service's crypto client; not this product's code.
package com.zalmevel.securityframework;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the RPC random values it is given in memory, one per RPC name. */
@Component
public class Crypto {

    private static final Map<String, String> RPC_RANDS = new ConcurrentHashMap<>();

    /** Saves the random value of an RPC name; answers a JSON text with "result" and "msg". */
    public String saveRpcRand(String rpcName, String rpcRand) {
        JSONObject json = new JSONObject();
        if (rpcName == null || rpcRand == null) {
            json.put("result", false);
            json.put("msg", "rpcName and rpcRand are required");
        } else {
            RPC_RANDS.put(rpcName, rpcRand);
            json.put("result", true);
            json.put("msg", "");
        }
        return json.toJSONString();
    }
}
