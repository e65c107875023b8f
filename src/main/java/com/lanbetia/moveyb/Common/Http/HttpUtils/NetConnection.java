/*
 * Sends a multipart/form-data POST to one URL and returns the reply body as text. upload builds
 * the body by hand: one text part per params entry, then one file part per path, then the closing
 * boundary, with file bytes streamed through copy. It then checks the status code and reads the
 * response with copy again. post and postfile build the same request.
 */
package com.lanbetia.moveyb.Common.Http.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * 阻塞式 multipart/form-data 上传(在子线程中调用)：params 逐个作为文本字段，
 * filePaths 中每个文件作为一个名为 "file" 的文件字段。返回服务器应答正文，失败(异常或非 2xx)返回 null。
 */
public class NetConnection {

    private static final String LINE_END = "\r\n";
    private static final String FILE_FIELD_NAME = "file";

    /**
     * Set once in the constructor; each upload call opens a new connection to it.
     */
    private final String url;

    public NetConnection(String url) {
        this.url = url;
    }

    /**
     * 发帖：文本字段加 0~9 张图片
     */
    public String post(Map<String, String> params, ArrayList<String> filePaths) {
        return upload(params, filePaths);
    }

    /**
     * 上传头像：文本字段加一张图片
     */
    public String postfile(Map<String, String> params, ArrayList<String> filePaths) {
        return upload(params, filePaths);
    }

    private String upload(Map<String, String> params, ArrayList<String> filePaths) {
        // A random boundary makes it unlikely that the delimiter also appears inside a field value
        // or inside a file's bytes.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            // doOutput must be set before getOutputStream, or the request body cannot be written.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream out = connection.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is "--boundary", a Content-Disposition header, a blank line
                    // and then the value, with every line ended by CRLF.
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END
                            + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (filePaths != null) {
                for (String path : filePaths) {
                    File file = new File(path);
                    // The type is guessed from the file extension; unknown extensions fall back to
                    // application/octet-stream.
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + FILE_FIELD_NAME + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + LINE_END
                            + LINE_END).getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        // The file is copied in 8 KB chunks rather than read into one array.
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    // This CRLF ends the file data, so the next "--boundary" starts on its own
                    // line.
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The final boundary with a trailing "--" marks the end of the multipart body.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // getResponseCode sends the request if needed and blocks until the status line
            // arrives.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(in, body);
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any exception, such as a missing file or a network error, is printed and turned into
            // the same null as a non-2xx reply.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
