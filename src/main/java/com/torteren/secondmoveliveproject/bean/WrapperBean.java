package com.torteren.secondmoveliveproject.bean;

/**
 * The server's reply envelope: code 0 is success, msg the server's message, data the payload.
 * Kotlin callers that do not care about the payload type use WrapperBean<*>.
 */
public class WrapperBean<T> {
    public int code;
    public String msg;
    /**
     * Whatever T parses to. It is null when the reply carries no data.
     */
    public T data;
}
