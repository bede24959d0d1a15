// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// a failed request (no connection, HTTP error status, a body that is not JSON).
package com.tencent.RxRetrofitHttp.exception;

public class ApiException extends Exception {
    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
