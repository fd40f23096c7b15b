package unnamed;

/**
 * Multipart upload parameters of a bean.
 */
public class UploadParams {
    /** One file part of the form. */
    public static class Part {
        public String fieldName;
        public String fileName;
        public String mimeType;
        public byte[] data;
    }
}
