// Stand-in for the Yixin SDK's file part of a multipart body: a file on disk or bytes in memory.
package im.yixin.sdk.http.multipart;

import java.io.File;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class FilePart extends Part {
    private final String fileName;
    private final File file;
    private final ByteArrayPartSource source;
    private final ContentType contentType;

    public FilePart(String name, String fileName, File file, String contentType, String charset) {
        super(name);
        this.fileName = fileName;
        this.file = file;
        this.source = null;
        this.contentType = ContentType.create(contentType, charset);
    }

    public FilePart(String name, ByteArrayPartSource source, String contentType, String charset) {
        super(name);
        this.fileName = source.fileName;
        this.file = null;
        this.source = source;
        this.contentType = ContentType.create(contentType, charset);
    }

    @Override
    void addTo(MultipartEntityBuilder builder) {
        // A file on disk is sent if one was given. Otherwise the source's bytes are sent, under
        // the file name taken from the source at construction.
        if (file != null) {
            builder.addBinaryBody(name, file, contentType, fileName);
        } else {
            builder.addBinaryBody(name, source.bytes, contentType, fileName);
        }
    }
}
