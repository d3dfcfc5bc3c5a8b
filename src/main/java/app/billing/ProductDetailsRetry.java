/*
 * A Runnable that ProductDetailsListener posts after a backoff delay. It repeats a product details
 * query through ProductDetailsListener.retryQuery, carrying the retry count the listener saw.
 */
package app.billing;

import java.util.List;

public final class ProductDetailsRetry implements Runnable {
    public final ProductDetailsListener owner;
    /**
     * Holds the product type that ProductDetailsListener passes in.
     */
    public final String sku;
    public final List skus;
    public final b3.i_2 listener;
    public final int retryCount;

    public ProductDetailsRetry(ProductDetailsListener productDetailsListener, String str, List list, b3.i_2 productDetailsCallback, int i) {
        this.owner = productDetailsListener;
        this.sku = str;
        this.skus = list;
        this.listener = productDetailsCallback;
        this.retryCount = i;
    }

    @Override
    public final void run() {
        ProductDetailsListener.retryQuery(this.owner, this.sku, this.skus, this.listener, this.retryCount);
    }
}
