package com.dormevo.pos.product.bean;

/**
 * Result of a service call: a status code ("1" is success, any other value names the error) and
 * the data that a successful call returns.
 */
public class ApiResponse<T> {

    private String status;
    private T data;

    public ApiResponse() {
    }

    public static <T> ApiResponse<T> success() {
        return success(null);
    }

    public static <T> ApiResponse<T> success(T data) {
        ApiResponse<T> response = new ApiResponse<>();
        response.status = "1";
        response.data = data;
        return response;
    }

    /**
     * A result that carries the error code given and no data.
     */
    public static <T> ApiResponse<T> error(String status) {
        ApiResponse<T> response = new ApiResponse<>();
        response.status = status;
        return response;
    }

    /**
     * A result whose status is the server's reply as it came.
     */
    public static <T> ApiResponse<T> status(String status) {
        ApiResponse<T> response = new ApiResponse<>();
        response.status = status;
        return response;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApiResponse [status=" + status + ", data=" + data + "]";
    }
}
