/*
 * Maps raw replies from execute calls to API responses: a reply becomes a status response and a
 * failure becomes an error response, each depending only on the string passed in.
 */
package app.remote;

import com.dormevo.pos.product.bean.ApiResponse;

public final class ResultFactory {
    
    public static com.dormevo.pos.product.bean.ApiResponse status(BaseService.StatusCallback callback, final String response) {
        return ApiResponse.status(response);
    }
    
    public static com.dormevo.pos.product.bean.ApiResponse error(BaseService.StatusCallback callback, final String lastResult) {
        return ApiResponse.error(lastResult);
    }
    
}
