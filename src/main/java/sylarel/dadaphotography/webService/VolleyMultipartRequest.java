/*
 * Builds a multipart/form-data body by hand for a Volley request and hands the decoded text reply
 * to a listener. getBody writes every text param and then every file through writePart, frames
 * each part with the boundary fixed when the request is created, and ends with the closing
 * boundary. getBodyContentType must announce that same boundary. Parts follow HashMap iteration
 * order, which is unspecified.
 */
package sylarel.dadaphotography.webService;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Request whose body is multipart/form-data of the text params and the files, each part named by
 * its map key.
 */
public class VolleyMultipartRequest extends Request<String> {

    /**
     * Fixed per request from its creation time. The boundary must not occur inside any part's
     * content, or the server would split the body at that point.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private Response.Listener<String> listener;
    private HashMap<String, String> params;
    private HashMap<String, DataPart> files;

    public VolleyMultipartRequest(int method, String url, HashMap<String, String> params, HashMap<String, DataPart> files,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Values are encoded as UTF-8 and must not be null, since getBytes is called
                    // on each one.
                    writePart(bos, "name=\"" + entry.getKey() + "\"", null, entry.getValue().getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, DataPart> entry : files.entrySet()) {
                    DataPart part = entry.getValue();
                    writePart(bos, "name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"",
                            part.getType(), part.getContent());
                }
            }
            // The closing marker carries two extra dashes. For params {a=1} and boundary B, the
            // whole body is --B, the disposition line with name a, a blank line, 1, and then
            // --B--.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void writePart(ByteArrayOutputStream bos, String disposition, String type, byte[] content) throws IOException {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n";
        // A null type leaves out the Content-Type line, as happens for every text param.
        if (type != null)
            head += "Content-Type: " + type + "\r\n";
        bos.write((head + "\r\n").getBytes("UTF-8"));
        bos.write(content);
        bos.write("\r\n".getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // Decodes with the charset named in the Content-Type header, or UTF-8 when none is
            // given. An unsupported charset name falls back to the platform default.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (IOException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this on the main thread with the decoded text.
        listener.onResponse(response);
    }

    /**
     * One file part: the name sent as filename, the raw bytes, and the MIME type for its
     * Content-Type line, which may be null.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
