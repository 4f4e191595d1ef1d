// Stand-in for the platform's RocketMQ async producer; not this product's code.
package com.zalmevel.common.async.producer.client.impl;

import com.zalmevel.common.async.producer.client.AsyncClient;

/** The async client when messages go through RocketMQ; this program has no broker and uses AsyncClient itself. */
public class RocketMQClient extends AsyncClient {
}
