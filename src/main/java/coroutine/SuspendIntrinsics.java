/*
 * Exposes the shared suspended-coroutine marker through a static getter.
 */
package coroutine;

class SuspendIntrinsics extends CoroutineBase {
    public static Object getSuspended() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
