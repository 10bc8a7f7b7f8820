// Stand-in for the Yixin SDK's multipart part: one named field of a MultipartEntity.
package im.yixin.sdk.http.multipart;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public abstract class Part {
    protected final String name;

    protected Part(String name) {
        this.name = name;
    }

    abstract void addTo(MultipartEntityBuilder builder);
}
