/*
 * Serves Drive requests from memory for tests: serve reads the whole body, takes the account from
 * the bearer token and, under the server's lock, hands the request to upload, list, create or the
 * delete branch, while paths and content let a test read back what was stored. One counter,
 * nextId, numbers both files and upload sessions, and an upload session stays in uploads from the
 * request that begins it until the PUT that completes it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import com.google.api.client.util.DateTime;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the Google Drive v3 service that com.dormevo.ixvovex.util.GoogleDriveHelper talks
 * to through the Drive client library. It runs on this machine and keeps each account's files in
 * memory: files.list with the query terms the app writes (name=, mimeType=, trashed=,
 * 'id' in parents), files.create (metadata only, or with content by resumable upload), files.update
 * of content by resumable upload, and files.delete. The account is the one named by the bearer token
 * of the sign-in stand-in (com.google.android.gms.auth.GoogleAuthUtil). startLocal() points the
 * app's Drive client at it through the system property "app.drive.rootUrl".
 */
public class DriveServerStandIn extends NanoHTTPD {

    private static final String TOKEN_PREFIX = "Bearer standin.";
    private static final String UPLOAD_PATH = "/upload/drive/v3/files";
    private static final String FILES_PATH = "/drive/v3/files";

    private static final class DriveFile {
        String id;
        String owner;
        String name;
        String mimeType;
        List<String> parents = new ArrayList<>();
        long modifiedTime;
        byte[] content = new byte[0];
    }

    /** An upload begun and not yet complete: the file it creates or updates, and the bytes so far. */
    private static final class UploadSession {
        String owner;
        String fileId;
        JsonObject metadata;
        String contentType;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    private final Gson gson = new Gson();
    private final Map<String, DriveFile> files = new LinkedHashMap<>();
    private final Map<String, UploadSession> uploads = new HashMap<>();
    private int nextId = 1;

    private DriveServerStandIn() {
        super("127.0.0.1", 0);
    }

    /**
     * Starts the stand-in on a free local port and points the app's Drive client at it.
     */
    public static DriveServerStandIn startLocal() throws IOException {
        DriveServerStandIn server = new DriveServerStandIn();
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("app.drive.rootUrl", "http://127.0.0.1:" + server.getListeningPort() + "/");
        return server;
    }

    @Override
    public void stop() {
        super.stop();
        System.clearProperty("app.drive.rootUrl");
    }

    /** The account's files that are no folders, each as "folder name/file name". */
    public synchronized List<String> paths(String account) {
        List<String> paths = new ArrayList<>();
        for (DriveFile file : files.values()) {
            if (file.owner.equals(account) && !file.mimeType.endsWith(".folder")) {
                paths.add(pathOf(file));
            }
        }
        return paths;
    }

    /** The content of the account's file at "folder name/file name", or null. */
    public synchronized byte[] content(String account, String path) {
        for (DriveFile file : files.values()) {
            if (file.owner.equals(account) && path.equals(pathOf(file))) {
                return file.content;
            }
        }
        return null;
    }

    private String pathOf(DriveFile file) {
        DriveFile parent = file.parents.isEmpty() ? null : files.get(file.parents.get(0));
        return (parent == null ? "" : parent.name) + "/" + file.name;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            byte[] body = readBody(session);
            String auth = session.getHeaders().get("authorization");
            if (auth == null || !auth.startsWith(TOKEN_PREFIX)) {
                return error(Response.Status.UNAUTHORIZED, "Login Required");
            }
            String owner = auth.substring(TOKEN_PREFIX.length());
            String method = session.getMethod().name();
            String override = session.getHeaders().get("x-http-method-override");
            if (override != null) {
                method = override;
            }
            String uri = session.getUri();
            synchronized (this) {
                if (uri.startsWith(UPLOAD_PATH)) {
                    return upload(session, method, uri.substring(UPLOAD_PATH.length()), owner, body);
                } else if (uri.equals(FILES_PATH) && method.equals("GET")) {
                    return list(owner, session.getParms().get("q"));
                } else if (uri.equals(FILES_PATH) && method.equals("POST")) {
                    DriveFile file = create(owner, parseJson(body), null);
                    return json(toJson(file));
                } else if (uri.startsWith(FILES_PATH + "/") && method.equals("DELETE")) {
                    DriveFile file = owned(owner, uri.substring(FILES_PATH.length() + 1));
                    if (file == null) {
                        return error(Response.Status.NOT_FOUND, "File not found");
                    }
                    // Real Drive also deletes every descendant the user owns when a folder is
                    // deleted; here only this one entry goes, so its children stay and pathOf then
                    // gives them a leading "/" with no folder name.
                    files.remove(file.id);
                    return newFixedLengthResponse(Response.Status.NO_CONTENT, null, "");
                }
            }
            return error(Response.Status.NOT_FOUND, method + " " + uri);
        } catch (IllegalArgumentException e) {
            return error(Response.Status.BAD_REQUEST, e.getMessage());
        } catch (IOException e) {
            return error(Response.Status.INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * A resumable upload: POST (create) or PATCH (update of the file id in the path) begins it and
     * answers with the session's address; PUT sends the content, answered with the file once the
     * last byte of Content-Range has arrived and with 308 before that.
     */
    private Response upload(IHTTPSession session, String method, String rest, String owner,
                            byte[] body) {
        if (method.equals("PUT")) {
            UploadSession upload = uploads.get(session.getParms().get("upload_id"));
            if (upload == null || !upload.owner.equals(owner)) {
                return error(Response.Status.NOT_FOUND, "No such upload");
            }
            upload.received.write(body, 0, body.length);
            String range = session.getHeaders().get("content-range");
            String total = range == null ? null : range.substring(range.lastIndexOf('/') + 1);
            if (total != null && !total.equals("*") && Long.parseLong(total) > upload.received.size()) {
                Response more = newFixedLengthResponse(Status308.RESUME_INCOMPLETE, null, "");
                more.addHeader("Range", "bytes=0-" + (upload.received.size() - 1));
                return more;
            }
            uploads.remove(session.getParms().get("upload_id"));
            DriveFile file;
            if (upload.fileId == null) {
                file = create(owner, upload.metadata, upload.contentType);
            } else {
                // The metadata sent with a PATCH upload is not applied to an existing file in this
                // stub, so a new name or parent is lost, unlike real Drive, whose files.update
                // applies it along with the content.
                file = owned(owner, upload.fileId);
                if (file == null) {
                    return error(Response.Status.NOT_FOUND, "File not found");
                }
            }
            file.content = upload.received.toByteArray();
            file.modifiedTime = System.currentTimeMillis();
            return json(toJson(file));
        }
        // Real Drive also accepts media and multipart uploads; this stub answers any uploadType
        // other than resumable with 400.
        if (!"resumable".equals(session.getParms().get("uploadType"))) {
            return error(Response.Status.BAD_REQUEST, "Only resumable uploads are served");
        }
        UploadSession upload = new UploadSession();
        upload.owner = owner;
        upload.metadata = parseJson(body);
        upload.contentType = session.getHeaders().get("x-upload-content-type");
        if (method.equals("PATCH") && rest.startsWith("/")) {
            upload.fileId = rest.substring(1);
            if (owned(owner, upload.fileId) == null) {
                return error(Response.Status.NOT_FOUND, "File not found");
            }
        } else if (!method.equals("POST") || !rest.isEmpty()) {
            return error(Response.Status.NOT_FOUND, method + " " + UPLOAD_PATH + rest);
        }
        String uploadId = String.valueOf(nextId++);
        uploads.put(uploadId, upload);
        Response begun = newFixedLengthResponse(Response.Status.OK, null, "");
        begun.addHeader("Location", "http://127.0.0.1:" + getListeningPort() + UPLOAD_PATH
                + "?uploadType=resumable&upload_id=" + uploadId);
        return begun;
    }

    /**
     * Every match comes back in one reply: pageSize is ignored and no nextPageToken is ever set,
     * unlike real Drive, which pages long lists.
     */
    private Response list(String owner, String q) {
        JsonArray found = new JsonArray();
        for (DriveFile file : files.values()) {
            if (file.owner.equals(owner) && (q == null || matches(file, q))) {
                found.add(toJson(file));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("kind", "drive#fileList");
        reply.add("files", found);
        return json(reply);
    }

    private DriveFile create(String owner, JsonObject metadata, String contentType) {
        DriveFile file = new DriveFile();
        file.id = "f" + nextId++;
        file.owner = owner;
        file.name = metadata.has("name") ? metadata.get("name").getAsString() : "Untitled";
        file.mimeType = metadata.has("mimeType") ? metadata.get("mimeType").getAsString()
                : contentType != null ? contentType : "application/octet-stream";
        if (metadata.has("parents")) {
            for (JsonElement parent : metadata.getAsJsonArray("parents")) {
                file.parents.add(parent.getAsString());
            }
        }
        file.modifiedTime = System.currentTimeMillis();
        files.put(file.id, file);
        return file;
    }

    private DriveFile owned(String owner, String id) {
        DriveFile file = files.get(id);
        return file != null && file.owner.equals(owner) ? file : null;
    }

    /**
     * Every field is always written and any fields parameter is ignored, while real Drive v3 by
     * default returns only kind, id, name and mimeType.
     */
    private static JsonObject toJson(DriveFile file) {
        JsonObject json = new JsonObject();
        json.addProperty("kind", "drive#file");
        json.addProperty("id", file.id);
        json.addProperty("name", file.name);
        json.addProperty("mimeType", file.mimeType);
        JsonArray parents = new JsonArray();
        file.parents.forEach(parents::add);
        json.add("parents", parents);
        json.addProperty("modifiedTime", new DateTime(file.modifiedTime).toStringRfc3339());
        json.addProperty("size", String.valueOf(file.content.length));
        return json;
    }

    /** Every term joined by "and" must hold. */
    private static boolean matches(DriveFile file, String q) {
        for (String term : splitTerms(q)) {
            term = term.trim();
            if (term.endsWith(" in parents")) {
                if (!file.parents.contains(unquote(term.substring(0, term.length() - 11)))) {
                    return false;
                }
                continue;
            }
            int eq = term.indexOf('=');
            String field = eq < 0 ? term : term.substring(0, eq).trim();
            String value = eq < 0 ? "" : term.substring(eq + 1).trim();
            boolean holds;
            if (field.equals("name")) {
                holds = file.name.equals(unquote(value));
            } else if (field.equals("mimeType")) {
                holds = file.mimeType.equals(unquote(value));
            } else if (field.equals("trashed")) {
                // Deleted files are removed at once, so no file is in the trash.
                holds = !Boolean.parseBoolean(value);
            } else {
                // Real Drive accepts more query forms than this stub does, such as contains or !=;
                // a term like "name contains 'x'" has no "=", so it lands here and the request
                // answers 400.
                throw new IllegalArgumentException("Invalid Value: " + term);
            }
            if (!holds) {
                return false;
            }
        }
        return true;
    }

    /** Splits the query at each " and " that is not inside a quoted value. */
    private static List<String> splitTerms(String q) {
        List<String> terms = new ArrayList<>();
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < q.length(); i++) {
            char c = q.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && q.startsWith(" and ", i)) {
                terms.add(q.substring(start, i));
                start = i + 5;
                i += 4;
            }
        }
        terms.add(q.substring(start));
        return terms;
    }

    /** 'it\'s' gives it's: a backslash keeps the character after it. */
    private static String unquote(String value) {
        value = value.trim();
        if (value.length() < 2 || !value.startsWith("'") || !value.endsWith("'")) {
            throw new IllegalArgumentException("Invalid Value: " + value);
        }
        StringBuilder text = new StringBuilder();
        for (int i = 1; i < value.length() - 1; i++) {
            char c = value.charAt(i);
            text.append(c == '\\' ? value.charAt(++i) : c);
        }
        return text.toString();
    }

    /** The request body, read whole: fixed length or chunked, gzip unpacked. */
    private static byte[] readBody(IHTTPSession session) throws IOException {
        Map<String, String> headers = session.getHeaders();
        InputStream in = session.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
                if (size == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailer lines
                    }
                    break;
                }
                body.write(readFully(in, size));
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length").trim())));
        }
        byte[] bytes = body.toByteArray();
        if ("gzip".equalsIgnoreCase(headers.get("content-encoding")) && bytes.length > 0) {
            try (InputStream unzipped = new GZIPInputStream(new java.io.ByteArrayInputStream(bytes))) {
                return unzipped.readAllBytes();
            }
        }
        return bytes;
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = in.readNBytes(size);
        if (bytes.length < size) {
            throw new IOException("Body ended early");
        }
        return bytes;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private JsonObject parseJson(byte[] body) {
        return body.length == 0 ? new JsonObject()
                : gson.fromJson(new String(body, java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);
    }

    private Response json(JsonObject reply) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(reply));
    }

    private Response error(Response.IStatus status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status.getRequestStatus());
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return newFixedLengthResponse(status, "application/json", gson.toJson(reply));
    }

    /** 308, which the resumable upload protocol answers while content is still missing. */
    private enum Status308 implements Response.IStatus {
        RESUME_INCOMPLETE;

        @Override
        public String getDescription() {
            return "308 Resume Incomplete";
        }

        @Override
        public int getRequestStatus() {
            return 308;
        }
    }
}
