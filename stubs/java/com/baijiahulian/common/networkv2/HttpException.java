/*
 * Stand-in for the BJY network library: a failed request with its HTTP code.
 */
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
