// Stand-in for the Yixin SDK's multipart request body, built by httpmime.
package im.yixin.sdk.http.multipart;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultipartEntity extends HttpEntityWrapper {
    public MultipartEntity(Part[] parts) {
        super(build(parts));
    }

    private static HttpEntity build(Part[] parts) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Parts go into the body in array order.
        for (Part part : parts) {
            part.addTo(builder);
        }
        return builder.build();
    }
}
