/*
 * Holds the result string of a server reply, which is only ever set.
 */
package com.valnonix.newmoove.api;

public class BaseResponse {
    private String result;

    public void setResult(String result) {
        this.result = result;
    }
}
