package org.ixrolio.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.ixrolio.util.StreamUtil;

/**
 * Streams a payload as a multipart file part with its content type, file name and length.
 */
public class HttpPayloadContentBody extends AbstractContentBody
{
    private HttpPayload payload;

    public HttpPayloadContentBody(HttpPayload payload)
    {
        super(ContentType.parse(payload.getContentType()));

        this.payload = payload;
    }

    @Override
    public String getFilename()
    {
        return payload.getFilename();
    }

    /**
     * The payload stream is left open: HttpUtilEx closes it after the request.
     */
    @Override
    public void writeTo(OutputStream out) throws IOException
    {
        StreamUtil.copyStreams(payload.getStream(), out, true, false);
    }

    @Override
    public String getTransferEncoding()
    {
        return MIME.ENC_BINARY;
    }

    @Override
    public long getContentLength()
    {
        return payload.getLength();
    }
}
