package com.dormevo.ixvovex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;
import com.dvmms.dejapay.exception.DejavooThrowable;
import com.dvmms.dejapay.exception.DejavooTransportNotConnectedException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import callbacks.ResponseListener;
import payment.terminal.SpinTerminalServer;
import responses.TransactionResponse;

/**
 * Void and tip adjust of a card payment go to the Dejavoo terminal as
 * GET {gateway url}:22000/cgi.html?TerminalTransaction=...; the terminal's answer comes back
 * through the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DejavooTerminalTest {

    /**
     * Started in startTerminal and stopped in stopTerminal. The last test also stops it early.
     */
    private SpinTerminalServer terminal;

    @Before
    public void startTerminal() throws Exception {
        terminal = new SpinTerminalServer();
        terminal.start();
    }

    @After
    public void stopTerminal() {
        terminal.stop();
    }

    /**
     * The URL is a bare host, and the port comes from the client. authKey may be null, as in the
     * tip adjust test.
     */
    private static PaymentGateway gateway(String authKey) {
        PaymentGateway gateway = new PaymentGateway();
        gateway.setUrl("127.0.0.1");
        gateway.setAuthenticationKey(authKey);
        gateway.setRegisterId("7");
        return gateway;
    }

    /**
     * These values appear in the sent XML: amount 25.5 is formatted as 25.50, the tip as 3.25, and
     * the reference and last four digits as given.
     */
    private static OrderPayment cardPayment() {
        OrderPayment payment = new OrderPayment();
        payment.setAmount(25.5);
        payment.setGratuityAmount(3.25);
        payment.setTransactionRequestId("A1B2C3");
        payment.setAcntLast4("4242");
        return payment;
    }

    /** Sends through the program's client and waits for the one answer. */
    private static Object[] send(DejaPayGateway gateway, transaction.TransactionRequest request) throws Exception {
        // A one-element array lets the anonymous listener store its result. It ends up holding
        // either a TransactionResponse or a DejavooThrowable.
        final Object[] result = new Object[1];
        gateway.createClient().sendRequest(request, new ResponseListener<TransactionResponse>() {
            @Override
            public void onResponse(TransactionResponse response) {
                result[0] = response;
            }

            @Override
            public void onError(DejavooThrowable throwable) {
                result[0] = throwable;
            }
        });
        // Polls up to 200 times at 25 ms, about 5 seconds in all. Each round idles the main looper
        // so that listener callbacks posted there get to run.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the terminal", result[0]);
        return result;
    }

    @Test
    public void voidOfACardPaymentIsApprovedByTheTerminal() throws Exception {
        DejaPayGateway gateway = new DejaPayGateway(gateway("KEY9"));
        Object answer = send(gateway, gateway.createVoidRequest(cardPayment()))[0];

        // A failure here would throw ClassCastException if the listener got an error instead of a
        // response.
        TransactionResponse response = (TransactionResponse) answer;
        assertEquals(TransactionResponse.ResultCode.Succeeded, response.getResultCode());
        assertFalse(response.isCanceled());
        String sent = terminal.getLastRequest();
        assertTrue(sent, sent.contains("<TransType>Void</TransType>"));
        // The amount 25.5 is written with two decimals as "25.50".
        assertTrue(sent, sent.contains("<Amount>25.50</Amount>"));
        assertTrue(sent, sent.contains("<RefId>A1B2C3</RefId>"));
        assertTrue(sent, sent.contains("<RegisterId>7</RegisterId>"));
    }

    @Test
    public void tipAdjustSendsTheGratuityAndARefusalIsAFailure() throws Exception {
        // With a null authentication key, the terminal still answers, but the result code is
        // Failed rather than an error callback.
        DejaPayGateway gateway = new DejaPayGateway(gateway(null));
        Object answer = send(gateway, gateway.createTipAdjustRequest(cardPayment()))[0];

        assertEquals(TransactionResponse.ResultCode.Failed, ((TransactionResponse) answer).getResultCode());
        String sent = terminal.getLastRequest();
        assertTrue(sent, sent.contains("<TransType>TipAdjust</TransType>"));
        assertTrue(sent, sent.contains("<Tip>3.25</Tip>"));
        assertTrue(sent, sent.contains("<AcntLast4>4242</AcntLast4>"));
    }

    @Test
    public void settleRequestsCarryNoAmountAndAFreshReference() {
        DejaPayGateway gateway = new DejaPayGateway(gateway("KEY9"));
        // Both settle requests are only built and turned into XML. Nothing is sent.
        String first = gateway.createSettleRequest().toXml();
        String second = gateway.createSettleRequest().toXml();

        assertTrue(first, first.contains("<TransType>Settle</TransType>"));
        assertFalse(first, first.contains("<Amount>"));
        // Two settle requests built from the same gateway must produce different XML.
        assertFalse(first.equals(second));
    }

    @Test
    public void noTerminalAtTheAddressIsReportedAsNotConnected() throws Exception {
        // Stopping the server before sending leaves nothing listening on the terminal port.
        // stopTerminal calls stop again after the test.
        terminal.stop();
        DejaPayGateway gateway = new DejaPayGateway(gateway("KEY9"));
        Object answer = send(gateway, gateway.createVoidRequest(cardPayment()))[0];

        // With no listener, onError receives a DejavooTransportNotConnectedException instead of
        // onResponse receiving a response.
        assertTrue(String.valueOf(answer), answer instanceof DejavooTransportNotConnectedException);
    }
}
