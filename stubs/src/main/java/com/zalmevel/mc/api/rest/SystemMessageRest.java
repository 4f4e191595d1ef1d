// Stand-in for the message center's synchronous message RPC interface; not this product's code.
package com.zalmevel.mc.api.rest;

/** The message center's synchronous interface (the workflow code holds a reference but sends through AsyncSystemMessageRest). */
public interface SystemMessageRest {
}
