package com.taobao.weex.bridge;

/**
 * Stand-in for the weex runtime's callback into the page's script.
 */
public interface JSCallback {
    void invoke(Object data);
}
