package com.mintpayments.mintegrate.chipandpin.driver.services;

import com.mintpayments.mintegrate.deviceconnections.Connector;
import com.mintpayments.mintegrate.chipandpin.driver.tlv.TlvData;
import com.mintpayments.mintegrate.chipandpin.driver.util.AppLog;
import com.mintpayments.mintegrate.chipandpin.driver.util.CommandEncoder;
import com.mintpayments.mintegrate.chipandpin.driver.dto.MIURAError;
import com.mintpayments.mintegrate.chipandpin.driver.request.BaseRequest;
import com.mintpayments.mintegrate.chipandpin.driver.request.SelectFileRequest;
import com.mintpayments.mintegrate.chipandpin.driver.request.WriteFileChunkRequest;
import com.mintpayments.mintegrate.chipandpin.driver.response.ResponseEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Service responsible for writing a file to the MIURA Device. Use WriteFileListener interface to
 * receive updates from {@link MIURAWriteFileService}
 */
public class MIURAWriteFileService extends BaseDeviceService {

    /**
     * Defines {@link WriteFileListener} events
     */
    public interface WriteFileListener {

        /**
         * Invoked when the file has been written completely
         *
         * @param fileName name of the written file
         */
        void onCompleteWriteFile(String fileName);

        /**
         * Invoked when Write File encounters an error
         *
         * @param error the error that occurred
         */
        void onErrorWriteFile(MIURAError error);

        /**
         * Invoked on progress of file write with a value between 0.0 and 1.0
         */
        void onProgress(float progress);
    }

    private WriteFileListener listener;

    /**
     * Represents state of this service
     */
    enum WriteFileState {
        MIURAWriteFileServiceStateInitial,
        MIURAWriteFileServiceStateSelectFile,
        MIURAWriteFileServiceStateWriteFile,
        ;

        public static WriteFileState fromName(final String name) {
            return WriteFileState.valueOf(WriteFileState.class, name);
        }

        public static WriteFileState[] allStates() {
            return (WriteFileState[]) WriteFileState.values().clone();
        }
    }

    private final int chunkSize = 256 * 1024;   // 256 KB
    /**
     * This is static, so all instances of this service share one state.
     */
    private static WriteFileState state;
    private ByteBuffer byteBuffer;
    private StringBuffer textBuffer;
    private int offset;
    private boolean fromFile;
    private String fileName;
    private final String tag = MIURAWriteFileService.class.getSimpleName();

    /**
     * Constructs an MIURAWriteFileService object
     *
     * @param listener - listener for this service
     * @param connector - Connector object
     */
    public MIURAWriteFileService(final WriteFileListener listener, final Connector connector) {
        super(connector);
        this.listener = listener;
    }

    /**
     * Reads bytes from a file
     */
    private ByteBuffer readFile(final String filePath) {
        try {
            final File file = new File(filePath);
            // The buffer is sized to the file and its position starts at 0. Each binary chunk
            // reads from it, so chunks are taken strictly in file order.
            this.byteBuffer = ByteBuffer.allocate((int) file.length());
            FileInputStream stream = new FileInputStream(file);
            stream.read(this.byteBuffer.array());
            stream.close();
        } catch (final IOException e) {
            e.printStackTrace();
            // Reset comes before the callback so the service has already stopped listening when
            // the listener gets error 10002.
            reset();
            final MIURAError error = new MIURAError();
            error.setErrorCode(10002);
            error.setErrorMessage("File not found to read");
            listener.onErrorWriteFile(error);
            return null;
        }
        return byteBuffer;
    }

    /**
     * Sends specified request to MIURA
     */
    private void sendRequest(BaseRequest request) {
        // Without a live connection nothing is sent. The service resets and reports 1007 instead,
        // and requests, bytes and text all follow this same rule.
        if (connector == null || !connector.isConnected()) {
            this.reset();
            final MIURAError error = new MIURAError();
            error.setErrorCode(1007);
            error.setErrorMessage("Bluetooth connection lost. Please try again.");
            listener.onErrorWriteFile(error);
            return;
        }

        connector.sendCommand(request.getPacket());
    }

    /**
     * Sets the current state based on WriteFileState parameter
     */
    private void setState(WriteFileState mState) {
        state = mState;
    }

    /**
     * Send the specified bytes to MIURA
     */
    private void sendBytes(byte[] bytes) {
        if (connector == null || !connector.isConnected()) {
            this.reset();
            final MIURAError error = new MIURAError();
            error.setErrorCode(1007);
            error.setErrorMessage("Bluetooth connection lost. Please try again.");
            listener.onErrorWriteFile(error);
            return;
        }

        // Raw bytes go out only in file mode, and sendText only in text mode, so a call with the
        // other mode sends nothing.
        if (fromFile) {
            connector.sendCommand(bytes);
        }
    }

    /**
     * Send the specified text to MIURA by converting to bytes
     */
    private void sendText(String text) {
        if (connector == null || !connector.isConnected()) {
            this.reset();
            final MIURAError error = new MIURAError();
            error.setErrorCode(1007);
            error.setErrorMessage("Bluetooth connection lost. Please try again.");
            listener.onErrorWriteFile(error);
            return;
        }

        if (!fromFile) {
            connector.sendCommand(CommandEncoder.encode(text));
        }
    }

    /**
     * Writes next chunk of binary data to MIURA. Once complete calls to listener onCompleteWriteFile.
     * Invoked when current request is complete.
     */
    private void writeNextBinaryChunk() {
        // Capacity equals the file length because the buffer was allocated to exactly that size.
        int length = byteBuffer.capacity();

        if (offset < length) {
            //Report progress of this operation
            if (offset > 0) {
                // Progress is reported before every chunk except the first. For example, a
                // 614400-byte file reports 262144/614400 ≈ 0.43 and then 524288/614400 ≈ 0.85, and
                // 1.0 on completion.
                float progress = (float) offset / (float) length;
                listener.onProgress(progress);
            }

            int last = 0;   // Whether this is the final chunk (0=not end, 1=end)
            int remainder;  // Length of the current chunk
            byte[] bytes;

            // The test is strict, so a remainder of exactly chunkSize is sent as the last chunk. A
            // 524288-byte file sends a full chunk at 0, then the final chunk at 262144.
            if (offset + chunkSize < length) {
                bytes = new byte[chunkSize];
                byteBuffer.get(bytes, 0, chunkSize);
                remainder = chunkSize;
            } else {
                bytes = new byte[length - offset];
                byteBuffer.get(bytes, 0, length - offset);
                remainder = length - offset;
                last = 1;
            }

            /* Create and send request with specified parameters. */
            WriteFileChunkRequest request = new WriteFileChunkRequest();
            request.setChunk(offset, remainder, last == 1);
            // The chunk header request goes out before its payload.
            sendRequest(request);
            if (!fromFile) {
                return;
            }
            // On the last chunk this steps past length. That is what makes the next successful
            // response take the completion branch.
            offset += chunkSize;
            sendBytes(bytes);
        } else {
            // Reset runs before the callbacks, so listening has stopped and the offset is back to
            // 0 when the listener is told.
            this.reset();
            listener.onProgress(1f);
            listener.onCompleteWriteFile(fileName);
        }
    }

    /**
     * Writes next chunk of text data to MIURA. Once complete calls to listener onCompleteWriteFile.
     * Invoked when current request is complete.
     */
    private void writeNextTextChunk() {
        // For text, length, offset and chunkSize count characters, not bytes.
        int length = textBuffer.length();
        if (offset < length) {
            //Report progress of this operation
            if (offset > 0) {
                float progress = (float) offset / (float) length;
                listener.onProgress(progress);
            }

            int last = 0;   // Whether this is the final chunk (0=not end, 1=end)
            int remainder;  // Length of the current chunk

            StringBuffer buffer = new StringBuffer();

            if (offset + chunkSize < length) {
                buffer.append(textBuffer.substring(offset, offset + chunkSize));
                remainder = chunkSize;
            } else {
                last = 1;
                buffer.append(textBuffer.substring(offset, length));
                remainder = length - offset;
            }

            /* Create and send request with specified parameters. */
            WriteFileChunkRequest request = new WriteFileChunkRequest();
            // The chunk length passed here is the character count of the substring.
            request.setChunk(offset, remainder, (boolean) (last == 1));
            sendRequest(request);
            if (connector == null || !connector.isConnected()) {
                return;
            }
            offset += chunkSize;
            sendText(buffer.toString());
        } else {
            this.reset();
            listener.onProgress(1f);
            listener.onCompleteWriteFile(fileName);
        }
    }

    /**
     * Creates and sends SelectFileRequest to MIURA
     */
    private void sendSelectFileRequest() {
        // The device must answer this with a 6F-tagged TLV before any chunk is written.
        BaseRequest request = new SelectFileRequest(
                SelectFileRequest.SelectFileMode.MIURASelectFilePacketModeTruncate,
                fileName);

        sendRequest(request);
    }

    /**
     * Writes the file to the MIURA device found at the local system at the specified path. Files are
     * chunked when written
     */
    public void writeFromFile(final String fileName, final String filePath) {
        fromFile = true;
        textBuffer = new StringBuffer();
        this.fileName = fileName;
        // readFile has already reset and notified the listener, so return without listening or
        // sending.
        if (readFile(filePath) == null) {
            return;
        }
        // Listening starts only after a successful read, so a read failure never leaves the
        // service subscribed.
        super.startListening(101);
        // The state is set before the request so that its response is handled as the select-file
        // reply.
        setState(WriteFileState.MIURAWriteFileServiceStateSelectFile);
        sendSelectFileRequest();
    }

    /**
     * Writes the file to the MIURA device from the string
     */
    public void writeFromText(final String fileName, final String text) {
        // fromFile is left unchanged. It is false on a new instance and after every reset, which
        // selects the text path.
        this.textBuffer = new StringBuffer();
        this.textBuffer.append(text);

        this.fileName = fileName;
        super.startListening(101);
        setState(WriteFileState.MIURAWriteFileServiceStateSelectFile);
        sendSelectFileRequest();
    }

    /**
     * Resets the internal state.
     */
    public void reset() {
        offset = 0;
        this.fromFile = false;
        super.stopListening();
    }

    /**
     * An event bus method. Handles {@link ResponseEvent} posts from the EventBus, and stops event
     * propagation once handled.
     */
    @Override
    public void onEvent(final ResponseEvent event) {
        AppLog.log(tag, "onEvent: ");
        AppLog.log(tag, "state: " + state);

        // Unsolicited events are returned without cancelling, so other subscribers still receive
        // them.
        if (!event.isSolicited()) {
            AppLog.log(tag, "Unsolicited.. Returning");
            return;
        }

        // Cancelling stops lower-priority EventBus subscribers from also handling this solicited
        // response.
        EventBus.getDefault().cancelEventDelivery(event);

        if (!event.isFailed()) {
            switch (state) {
                case MIURAWriteFileServiceStateSelectFile:
                    TlvData tlv = event.getTlvData();
                    // A reply without the 6F tag does nothing. The state stays at select-file and
                    // no chunk is sent.
                    if (tlv != null && tlv.getTag() == TlvData.TlvTag.SIX_F) {
                        setState(WriteFileState.MIURAWriteFileServiceStateWriteFile);
                        if (!fromFile) {
                            writeNextTextChunk();
                        } else {
                            writeNextBinaryChunk();
                        }
                    }
                    break;
                // Each successful chunk response triggers the next chunk, or completion once the
                // offset reaches the length.
                case MIURAWriteFileServiceStateWriteFile:
                    if (!fromFile) {
                        writeNextTextChunk();
                    } else {
                        writeNextBinaryChunk();
                    }
                    break;
            }
        } else {
            // Any failed response ends the write: the service resets and reports 2000.
            reset();
            fromFile = false;
            final MIURAError error = new MIURAError();
            error.setErrorCode(2000);
			error.setErrorMessage("MIURA Command Fail");
            listener.onErrorWriteFile(error);
        }
    }
}
