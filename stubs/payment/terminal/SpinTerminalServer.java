package payment.terminal;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for a Dejavoo payment terminal on the network (a device, not at hand here). It listens
 * where the gateway's URL points (127.0.0.1 in tests) on the terminal's port 22000 and answers
 * GET /cgi.html?TerminalTransaction=<request> with the SPIn response for the request it got:
 * the reference and register ids echoed, ResultCode 0 and "Approved"; a request without an
 * AuthKey is refused with ResultCode 2. An approved sale also answers, as a card presented at the
 * terminal, an AuthCode and the card's type and last four digits in ExtData.
 * GET /cgi.html?Printer=... is acknowledged.
 */
public class SpinTerminalServer extends NanoHTTPD {

    public static final int PORT = 22000;

    /** The last TerminalTransaction request received, as sent. */
    private volatile String lastRequest;

    public SpinTerminalServer() {
        super("127.0.0.1", PORT);
    }

    public String getLastRequest() {
        return lastRequest;
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!"/cgi.html".equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        Map<String, List<String>> params = session.getParameters();
        if (params.containsKey("Printer")) {
            return newFixedLengthResponse(Response.Status.OK, "text/xml", "<xmp><Printer>OK</Printer></xmp>");
        }
        List<String> values = params.get("TerminalTransaction");
        if (values == null || values.isEmpty()) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "");
        }
        String request = values.get(0);
        lastRequest = request;
        boolean authorised = field(request, "AuthKey") != null;
        StringBuilder xml = new StringBuilder("<xmp><response>");
        append(xml, "RefId", field(request, "RefId"));
        append(xml, "RegisterId", field(request, "RegisterId"));
        append(xml, "TransType", field(request, "TransType"));
        append(xml, "ResultCode", authorised ? "0" : "2");
        append(xml, "RespMSG", authorised ? "Approved" : "Invalid AuthKey");
        append(xml, "Message", authorised ? "Approved" : "Invalid AuthKey");
        if (authorised && "Sale".equals(field(request, "TransType"))) {
            append(xml, "AuthCode", "123456");
            append(xml, "ExtData", "Amount=" + field(request, "Amount") + ",CardType=VISA,AcntLast4=4242");
        }
        if ("Settle".equals(field(request, "TransType"))) {
            append(xml, "BatchNum", "1");
        }
        xml.append("</response></xmp>");
        return newFixedLengthResponse(Response.Status.OK, "text/xml", xml.toString());
    }

    private static String field(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static void append(StringBuilder xml, String tag, String value) {
        if (value != null) {
            xml.append('<').append(tag).append('>').append(value).append("</").append(tag).append('>');
        }
    }
}
