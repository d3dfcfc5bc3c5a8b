/*
 * Turns the last reply of a failed retry loop into an error response.
 */
package app.remote;

import com.dormevo.pos.product.bean.ApiResponse;

public final class RetryResultFactory {
    
    public static com.dormevo.pos.product.bean.ApiResponse error(BaseService.RetryCallback callback, final String lastResult) {
        return ApiResponse.error(lastResult);
    }
}
