package app.payload;

final class EmptyKeyPayloadB extends InventoryOperationActivity {
    EmptyKeyPayloadB(byte[] iv) {
        super(iv);
    }

    @Override
    protected final byte[] buildPayload() {
        return BaseService.toBytes("");
    }
}
