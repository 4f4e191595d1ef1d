// Stand-in for the platform's WeaverCasProperties (com.zalmevel.common.cas.client.properties); not this product's code.
package com.zalmevel.common.cas.client.properties;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/** The CAS client settings; casClientPrefix is the address prefix put before links sent out (empty: none). */
@Data
@Component
public class WeaverCasProperties {

    @Value("${zalmevel.cas.client.prefix:}")
    private String casClientPrefix;
}
