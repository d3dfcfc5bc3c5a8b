package payment.transport;

/**
 * Transport for printer and transaction requests.
 */
interface Transport {

    /**
     * Each method returns a new call that has not started. Nothing is sent until enqueue.
     */
    CallWrapper<String> postPrinter(String data);

    CallWrapper<String> postTransaction(String data);

}
