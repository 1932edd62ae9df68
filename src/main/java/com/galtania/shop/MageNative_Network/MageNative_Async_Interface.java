package com.galtania.shop.MageNative_Network;

import org.json.JSONException;

/**
 * Receives the body of a finished MageNative_Async_RequestResponse, on the main thread. The body
 * is usually JSON, so implementations may throw JSONException while parsing it.
 */
public interface MageNative_Async_Interface {
    void processFinish(Object output) throws JSONException;
}
