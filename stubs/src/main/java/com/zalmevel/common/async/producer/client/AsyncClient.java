// Stand-in for the platform's async message producer; not this product's code.
package com.zalmevel.common.async.producer.client;

import org.springframework.stereotype.Component;

/** Hands messages to the in-process listeners of their topic. */
@Component
public class AsyncClient {
}
