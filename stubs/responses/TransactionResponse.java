package responses;

import com.dvmms.dejapay.exception.DejavooInvalidResponseException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the response model of the Dejavoo terminal SDK (dejapay, not served by any
 * registry), read from the SPIn response XML the terminal answers with: ResultCode 0 is a success,
 * any other code a failure; a Message of "Canceled" marks a transaction cancelled on the terminal.
 */
public class TransactionResponse {

    public enum ResultCode {
        Succeeded,
        Failed
    }

    private final ResultCode resultCode;
    private final String message;
    private String xml = "";

    private TransactionResponse(ResultCode resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public static TransactionResponse parse(String xml) throws DejavooInvalidResponseException {
        String code = field(xml, "ResultCode");
        if (code == null) {
            throw new DejavooInvalidResponseException();
        }
        String message = field(xml, "Message");
        if (message == null) {
            message = field(xml, "RespMSG");
        }
        TransactionResponse response = new TransactionResponse(
                "0".equals(code.trim()) ? ResultCode.Succeeded : ResultCode.Failed,
                message != null ? message : "");
        response.xml = xml;
        return response;
    }

    private static String field(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCanceled() {
        return "Canceled".equalsIgnoreCase(message) || "Cancelled".equalsIgnoreCase(message);
    }

    /**
     * The authorisation code a sale is approved with (AuthCode), or null when there is none.
     */
    public String getAuthCode() {
        return field(xml, "AuthCode");
    }

    /**
     * The batch number a settlement answers with (BatchNum), or defaultValue when there is none.
     */
    public String getBatchNumber(String defaultValue) {
        String batch = field(xml, "BatchNum");
        return batch != null ? batch.trim() : defaultValue;
    }

    /**
     * The extra fields of the answer (the "key=value" pairs of ExtData, e.g. NumTrans, TipAmt and
     * TotalAmt of a settlement); the group names an ExtData section, "" takes them all.
     */
    public Map<String, String> getFields(String group) {
        Map<String, String> fields = new LinkedHashMap<>();
        String ext = field(xml, "ExtData");
        if (ext != null) {
            for (String pair : ext.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.startsWith(group)) {
                    fields.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return fields;
    }
}
