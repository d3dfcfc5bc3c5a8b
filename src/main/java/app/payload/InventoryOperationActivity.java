package app.payload;

/**
 * Base of the payload pieces: each is made with its IV and builds its payload bytes.
 */
abstract class InventoryOperationActivity {
    protected final byte[] iv;

    InventoryOperationActivity(byte[] iv) {
        this.iv = iv;
    }

    protected abstract byte[] buildPayload();
}
