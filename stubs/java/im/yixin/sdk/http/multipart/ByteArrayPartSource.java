// Stand-in for the Yixin SDK's in-memory file of a multipart body.
package im.yixin.sdk.http.multipart;

public class ByteArrayPartSource {
    final String fileName;
    final byte[] bytes;

    public ByteArrayPartSource(String fileName, byte[] bytes) {
        this.fileName = fileName;
        this.bytes = bytes;
    }
}
