// Stand-in for the Yixin SDK's text part of a multipart body.
package im.yixin.sdk.http.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class StringPart extends Part {
    private final String value;
    private final String charset;

    public StringPart(String name, String value, String charset) {
        super(name);
        this.value = value;
        this.charset = charset;
    }

    @Override
    void addTo(MultipartEntityBuilder builder) {
        // Each text part is sent as text/plain in the given charset.
        builder.addTextBody(name, value, ContentType.create("text/plain", charset));
    }
}
