/*
 * Fetches a URL over HTTP through a gateway. fetch rewrites the URL's host to the gateway address,
 * passes the real host in X-Online-Host, sends the stored headers and any post data, and retries
 * on redirects for a few attempts. It then gathers the response headers and reads the body into a
 * Response. run advances a progress gauge until fetch sets finished, so it needs its own thread
 * while fetch runs. The outcome is read from response.status, 2 for a 200 body and 3 otherwise,
 * and getResponseText decodes the body.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Gauge;

public final class HttpLoader implements Runnable {

    /**
     * Replaced at the start of each fetch; when status is 2, content holds the body.
     */
    private Response response;
    /**
     * Set when fetch ends; run's loop stops on it.
     */
    private boolean finished = false;
    /**
     * Each entry is a two-element String array of name and value, kept in insertion order.
     */
    private Vector requestHeaders = null;
    /**
     * Filled by fetch from the final connection, in the same name and value layout.
     */
    private Vector responseHeaders = null;
    /**
     * Written whenever it is non-null, even for a GET.
     */
    private byte[] postData = null;
    // Shows the fetch's progress while run() goes on a thread of its own.
    private Gauge gauge = new Gauge(null, false, 10, 0);

    public HttpLoader() {
        this.response = new Response((byte) 0);
    }

    public final String getResponseText() {
        String responseText = null;
        // Only a successful fetch yields text; otherwise the result is null.
        if (this.response.status == 2) {
            // A content type naming utf-8 in any case, such as text/html; charset=UTF-8, is
            // decoded as UTF-8. Anything else uses the platform default encoding.
            if (this.response.contentType == null
                    || this.response.contentType.toLowerCase().indexOf("utf-8") == -1) {
                responseText = new String(this.response.content);
            } else {
                try {
                    responseText = new String(this.response.content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    responseText = null;
                }
            }
        }
        return responseText;
    }

    public final void run() {
        try {
            while (!this.finished) {
                // The gauge runs 0 to 10, one step per 100 ms, wrapping to 0 at the top so it
                // keeps moving during long fetches.
                if (this.gauge.getValue() >= this.gauge.getMaxValue()) {
                    this.gauge.setValue(0);
                }
                this.gauge.setValue(this.gauge.getValue() + 1);
                Thread.sleep(100L);
            }
            // When the fetch is finished the gauge is filled and labelled as done.
            this.gauge.setValue(this.gauge.getMaxValue());
            this.gauge.setLabel("已经完成");
        } catch (InterruptedException e) {
            // run cannot declare InterruptedException, so it is rethrown unchecked with its
            // message.
            throw new RuntimeException(e.getMessage());
        }
    }

    public final boolean addHeader(String key, String value) {
        if (this.requestHeaders == null) {
            this.requestHeaders = new Vector();
        }
        // Duplicates are kept and all are sent in order; the method always returns true.
        String[] headerData = new String[2];
        headerData[0] = key;
        headerData[1] = value;
        this.requestHeaders.addElement(headerData);
        return true;
    }

    public final void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public final boolean removeHeader(String headerKey) {
        if (this.requestHeaders == null) {
            return false;
        }
        // Names match case-insensitively, and only the first match is removed.
        String tempKey = headerKey.toLowerCase();
        for (int i = 0; i < this.requestHeaders.size(); i++) {
            String[] headerInfo = (String[]) this.requestHeaders.elementAt(i);
            if (headerInfo != null && headerInfo.length > 1 && headerInfo[0].toLowerCase().equals(tempKey)) {
                this.requestHeaders.removeElementAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * A maxLength above 0 caps the bytes read, while 0 or less reads everything. Returns 2
     * whatever the outcome, so callers must check response.status.
     */
    public final int fetch(String url, boolean isPostMethod, int maxLength) {
        int redirectedCount = 0;
        this.response.status = 1;
        this.response = new Response((byte) 0);
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            while (true) {
                // The WAP gateway; the wap.gateway system property points it elsewhere.
                String onlineHost = System.getProperty("wap.gateway") != null ? System.getProperty("wap.gateway") : "10.0.0.172:80";
                String targetUrl = null;
                String originalUrl = url;
                int terminatorIndex = url.toLowerCase().indexOf("/", 7);
                StringBuffer urlBuilder = null;
                if (terminatorIndex == -1) {
                    targetUrl = originalUrl.substring(7);
                } else {
                    targetUrl = originalUrl.substring(7, terminatorIndex);
                }
                //把地址中的主机替换为代理地址
                String sourceStr = targetUrl;
                String replacementStr = onlineHost;
                String original = url;
                int sourceLength = sourceStr.length();
                int currentPos = 0;
                while (true) {
                    if (currentPos + sourceLength <= original.length()) {
                        int indexOfSource = original.indexOf(sourceStr, currentPos);
                        if (!(indexOfSource == -1)) {
                            urlBuilder = new StringBuffer(String.valueOf(original.substring(0, indexOfSource)));
                            urlBuilder.append(replacementStr);
                            original = urlBuilder.append(original.substring(currentPos = indexOfSource + sourceLength, original.length())).toString();
                        } else {
                            originalUrl = original;
                            break;
                        }
                    } else {
                        originalUrl = original;
                        break;
                    }
                }
                // Mode 3 is Connector.READ_WRITE, and true asks for timeout exceptions.
                httpConnection = (HttpConnection) Connector.open(originalUrl, 3, true);

                httpConnection.setRequestProperty("X-Online-Host", targetUrl);
                if (this.requestHeaders != null) {
                    for (int i = 0; i < this.requestHeaders.size(); i++) {
                        String[] headerEntry = (String[]) this.requestHeaders.elementAt(i);
                        httpConnection.setRequestProperty(headerEntry[0], headerEntry[1]);
                    }
                }
                if (isPostMethod) {
                    httpConnection.setRequestMethod("POST");
                    httpConnection.setRequestProperty("Content-Type", "text/plain");
                    // Content-Length matches the post bytes, or 0 when none are set.
                    httpConnection.setRequestProperty("Content-Length", Integer.toString(this.postData == null ? 0 : this.postData.length));
                } else {
                    httpConnection.setRequestMethod("GET");
                }
                if (this.postData != null) {
                    outputStream = httpConnection.openOutputStream();
                    outputStream.write(this.postData);
                    outputStream.close();
                }
                // Reading header fields or the response code sends the request, so every request
                // header and the post data must be set before this point.
                this.response.contentType = httpConnection.getHeaderField("Content-Type");
                this.response.responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();
                if (this.response.contentType == null) {
                    this.response.contentType = "";
                }
                // A redirect switches to the Location URL.
                if (this.response.responseCode == 307
                        || this.response.responseCode == 302
                        || this.response.responseCode == 301) {
                    url = httpConnection.getHeaderField("Location");
                }
                // Redirects and other non-200 codes share the count and give up on the fourth
                // attempt: counts 0, 1 and 2 continue, and 3 breaks.
                if (this.response.responseCode == 200
                        || redirectedCount++ >= 3) {
                    break;
                }
                // A non-200 connection is closed before the next attempt; the one kept at the
                // break is closed in finally.
                if (httpConnection != null) {
                    httpConnection.close();
                }
            }
            this.responseHeaders = new Vector();
            int headIndex = 0;
            while (true) {
                // Header indices run from 0 until the key is null, and they come from the last
                // connection, whether or not it was a redirect.
                String headerField = httpConnection.getHeaderFieldKey(headIndex);
                String headerValue = httpConnection.getHeaderField(headIndex);
                if (headerField == null) {
                    break;
                }
                String[] headerEntry = new String[2];
                headerEntry[0] = headerField;
                headerEntry[1] = headerValue;
                this.responseHeaders.addElement(headerEntry);
                headIndex++;
            }
            this.response.responseCode = httpConnection.getResponseCode();
            if (this.response.responseCode == 200) {
                inputStream = httpConnection.openInputStream();
                int totalRead = 0;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                // HttpConnection is a ContentConnection; getLength gives -1 when no length was
                // reported.
                int contentLength = (int) ((ContentConnection) httpConnection).getLength();
                int rawByte = 0;
                if (contentLength != -1) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int numRead = inputStream.read(buffer);
                        if (numRead == -1) {
                            break;
                        }
                        dataOutputStream.write(buffer, 0, numRead);
                        totalRead += numRead;
                        // The cap is checked only after each buffer read, so the body can pass
                        // maxLength: with maxLength 1500 and full 1024-byte reads, reading stops
                        // at 2048.
                        if (maxLength > 0 && totalRead >= maxLength) {
                            break;
                        }

                    }
                } else {
                    // With no known length, the body is read a byte at a time and the cap is
                    // exact.
                    while (true) {
                        rawByte = inputStream.read();
                        if (rawByte == -1) {
                            break;
                        }
                        dataOutputStream.write(rawByte);
                        totalRead++;
                        if (maxLength > 0 && totalRead >= maxLength) {
                            break;
                        }
                    }
                }
                this.response.content = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
                byteArrayOutputStream.close();
                this.response.status = 2;
            } else {
                // Any other final code, such as a fourth redirect, marks failure.
                this.response.status = 3;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O error also marks failure and leaves content null.
            this.response.status = 3;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConnection != null) {
                try {
                    httpConnection.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Set after a failure too, which ends run's progress loop.
        this.finished = true;
        return 2;
    }
}
