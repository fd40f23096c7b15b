/*
 * Holds one file for an upload request as a FileData that bundles the form field name, an
 * InputStream of the content, a file name and a content type. setFile replaces any earlier file.
 */
package unnamed;

import java.io.InputStream;

/**
 * @desc 文件上传接口参数封装
 */
public class UploadFileParams extends BaseParams {

    public static class FileData {
        public String formName;
        public String fileName;
        public InputStream stream;
        public String contentType;

        public FileData(String formName, InputStream stream, String fileName, String contentType) {
            this.formName = formName;
            this.stream = stream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        /**
         * A null fileName falls back to "nofilename"; an empty string is returned unchanged.
         */
        public String getFileName() {
            //没有文件名设置无名称
            if(fileName != null) {
                return fileName;
            }
            return "nofilename";
        }
    }

    /**
     * 文件数据
     */
    public FileData file;

    /**
     * 设置文件信息
     *
     * @param formName    表单字段名
     * @param stream      文件内容
     * @param fileName    文件名
     * @param contentType 内容类型
     */
    public void setFile(String formName, InputStream stream, String fileName, String contentType) {
        file = new FileData(formName, stream, fileName, contentType);
    }
}
