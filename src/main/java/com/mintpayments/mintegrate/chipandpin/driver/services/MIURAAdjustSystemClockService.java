package com.mintpayments.mintegrate.chipandpin.driver.services;

import com.mintpayments.mintegrate.deviceconnections.Connector;
import com.mintpayments.mintegrate.chipandpin.driver.util.AppLog;
import com.mintpayments.mintegrate.chipandpin.driver.util.ResponseRouter;
import com.mintpayments.mintegrate.chipandpin.driver.util.TimerScheduler;
import com.mintpayments.mintegrate.chipandpin.driver.dto.MIURAError;
import com.mintpayments.mintegrate.chipandpin.driver.request.DateTimeRequest;
import com.mintpayments.mintegrate.chipandpin.driver.response.ResponseEvent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Service to adjust the current system time of the MIURA device by reading its current date and
 * updates it with specified calendar instance
 */
public class MIURAAdjustSystemClockService extends BaseDeviceService
        implements ResponseRouter.ResponseListener {

    /**
     * Represents the current state of this service
     */
    enum AdjustClockState {
        MIURAAdjustSystemClockServiceInitial,
        MIURAAdjustSystemClockServiceStateGetDate,
        MIURAAdjustSystemClockServiceStateSetDate,
        MIURAAdjustSystemClockServiceStateComplete,
        ;

        public static AdjustClockState fromName(final String name) {
            return AdjustClockState.valueOf(AdjustClockState.class, name);
        }

        public static AdjustClockState[] allStates() {
            return (AdjustClockState[]) AdjustClockState.values().clone();
        }
    }

    ;

    /**
     * This is static, so all instances share one state.
     */
    private static AdjustClockState state;
    MIURAAdjustSystemClockServiceListener listener;
    private Calendar clock;
    private final String tag = MIURAAdjustSystemClockService.class.getSimpleName();

    /**
     * MIURAAdjustSystemClockServiceListener for this service
     */
    public static interface MIURAAdjustSystemClockServiceListener extends BaseDriverListener {
        /**
         * Invoked when clock adjustment has been completed successfully
         */
        void onSystemClockServiceCompletion();
    }

    public MIURAAdjustSystemClockService(
            final MIURAAdjustSystemClockServiceListener listener, final Connector connector) {
        super(connector);
        state = AdjustClockState.MIURAAdjustSystemClockServiceInitial;
        this.listener = listener;
    }

    /**
     * Initial handler for this service. Indicates transaction has started
     */
    private void startGetDate() {
        state = AdjustClockState.MIURAAdjustSystemClockServiceStateGetDate;
        sendGetDateRequest();
    }

    /**
     * Compares the date reported by the MIURA device with {@link MIURAAdjustSystemClockService#clock}
     * and sets the device date when they differ by more than five seconds
     */
    private void handleClockResponse(ResponseEvent event) {
        // Missing TLV values are ignored silently, and the state stays at get-date.
        if (event == null || event.getTlvData() == null || event.getTlvData().getValues() == null) {
            return;
        }

        ArrayList<String> array = event.getTlvData().getValues();
        if (array.size() > 0) {

            // The value is taken from the element right after its tag in the values list.
            int indexOf9A = array.indexOf("9A");
            String date = null;
            if (indexOf9A != -1) {
                date = array.get(indexOf9A + 1);
            }
            int indexOf9F21 = array.indexOf("9F21");
            String time = null;
            if (indexOf9F21 != -1) {
                time = array.get(indexOf9F21 + 1);
            }

            if (indexOf9A != -1 && indexOf9F21 != -1) {
                String dateString = String
                        .format("%s %s", date, time);

                // The router is stopped once both fields are present, before parsing.
                ResponseRouter.stop();

                SimpleDateFormat format = new SimpleDateFormat("yyMMdd HHmmss", Locale.US);

                try {
                    Date d = format.parse(dateString);
                    // Times are compared in whole seconds, and a difference of up to 5 either way
                    // counts as a match. For example, c - e = 5 completes, while 6 sets the date.
                    long c = clock.getTimeInMillis() / 1000;
                    long e = d.getTime() / 1000;

                    double compare = c - e;

                    boolean fiveGreater = compare > 5;
                    boolean fiveLess = compare < -5;

                    if (!fiveLess && !fiveGreater) {
                        //Times match within five seconds.. Indicate the system timer adjustment is complete with success
                        completeAdjustment();
                    } else {
                        //Times are different.. Set the current date
                        sendSetDateRequest();
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                    reportInvalidResponse();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    reportInvalidResponse();
                }

            } else {
                reportInvalidResponse();
            }
        }
    }

    /**
     * Sends a {@link DateTimeRequest} that reads the date of the MIURA and starts the
     * {@link ResponseRouter}
     */
    private void sendGetDateRequest() {

        DateTimeRequest dateTimeRequest = new DateTimeRequest();
        dateTimeRequest.prepareGetDate();

        if (connector != null) {
            connector.sendCommand(dateTimeRequest.getPacket());
        }

        // The router is started after each request and stopped when the response is handled or the
        // adjustment completes.
        ResponseRouter.start();
    }

    /**
     * Sends {@link DateTimeRequest} to set the date based current {@link MIURAAdjustSystemClockService#clock} object
     */
    private void sendSetDateRequest() {
        state = AdjustClockState.MIURAAdjustSystemClockServiceStateSetDate;

        DateTimeRequest request = new DateTimeRequest();
        request.prepareSetDate(this.clock);

        if (connector != null) {
            connector.sendCommand(request.getPacket());
        }

        ResponseRouter.start();
    }

    /**
     * Completes the system time adjustment: stops the {@link ResponseRouter}, stops listening for
     * responses and posts an {@link AdjustClockTimeoutTask}
     */
    private void completeAdjustment() {
        ResponseRouter.stop();
        super.stopListening();
        TimerScheduler.post(new AdjustClockTimeoutTask(this));
    }

    /**
     * Indicates that an invalid response from MIURA occurred. Fires the
     * {@link com.mintpayments.mintegrate.chipandpin.driver.services.MIURAAdjustSystemClockService.MIURAAdjustSystemClockServiceListener#onError(MIURAError)}
     * event
     */
    private void reportInvalidResponse() {
        // Returning to Initial makes later responses fall through the switch.
        state = AdjustClockState.MIURAAdjustSystemClockServiceInitial;

        super.stopListening();
        ResponseRouter.unregister();

        MIURAError error = new MIURAError();
        error.setErrorCode(1006);
        error.setErrorMessage("Invalid response packet.");
        listener.onError(error);
    }

    /**
     * Start adjusting the MIURA devices system time
     *
     * @param date - Calendar object of the date that the MIURA should be adjusted to
     */
    public void adjustSystemClock(Calendar date) {
        // Registration and listening are set up before startGetDate sends the request.
        ResponseRouter.register(this);
        startListening(100);
        this.clock = date;
        startGetDate();
    }

    /**
     * Stops listening for responses and unregisters from the {@link ResponseRouter}
     */
    public void closeAdjustSystemClockService() {
        super.stopListening();
        ResponseRouter.unregister();
    }

    /**
     * An event bus method. Handles {@link ResponseEvent} posts from the EventBus, and stops event
     * propagation once handled.
     */
    @Override
    public void onEvent(ResponseEvent event) {
        AppLog.log(tag, "onEvent: ");

        // The parameter is already a ResponseEvent, so this is false only for null.
        if (!(event instanceof ResponseEvent)) {
            return;
        }

        if (event.getTlvData() != null && event.getTlvData().getValues() != null) {
            AppLog.log(tag, "MIURABERTLVEvent received: " + event.getTlvData().getValues().toString());
        }

        if (!event.isSolicited()) {
            return;
        }

        EventBus.getDefault().cancelEventDelivery(event);

        if (!event.isFailed()) {
            switch (state) {
                case MIURAAdjustSystemClockServiceStateGetDate:
                    handleClockResponse(event);
                    break;
                case MIURAAdjustSystemClockServiceStateSetDate:
                    // Any further solicited response then matches no case.
                    state = AdjustClockState.MIURAAdjustSystemClockServiceStateComplete;
                    completeAdjustment();
                    break;
            }
        } else {
            this.reportInvalidResponse();
        }
    }

    /**
     * Reports a timeout error to the listener when the time expires
     */
    @Override
    public void onTimerComplete() {
        AppLog.log(tag, "Timeout occured");
        ResponseRouter.unregister();
        super.stopListening();
        MIURAError error = new MIURAError();
        error.setErrorCode(1005);
        error.setErrorMessage("Transaction cancelled due to timeout.");
        listener.onError(error);
    }
}
