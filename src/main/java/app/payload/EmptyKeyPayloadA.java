package app.payload;

final class EmptyKeyPayloadA extends InventoryOperationActivity {
    EmptyKeyPayloadA(byte[] iv) {
        super(iv);
    }

    @Override
    protected final byte[] buildPayload() {
        return BaseService.toBytes("");
    }
}
