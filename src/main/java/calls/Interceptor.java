/*
 * Declares an interceptor that produces a Response2 from a request chain.
 */
package calls;

public interface Interceptor {

    interface Chain {

        Request request();

        Response2 proceed(Request request);

        Call call();
    }

    Response2 intercept(Chain chain);
}
