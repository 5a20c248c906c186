/*
 * Describes one download as a URL and a target file, built with its Builder. The file is the
 * directory joined with the file name at build time, so later changes to the Builder do not reach
 * a request that is already built.
 */
package unnamed;

import java.io.File;

public class DownloadRequest {

    private final String url;
    private final File file;

    private DownloadRequest(Builder builder) {
        this.url = builder.url;
        // A null directory makes the file name a path relative to the working directory.
        this.file = new File(builder.directory, builder.fileName);
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public static class Builder {
        private String fileName;
        private String url;
        private File directory;

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDirectory(File directory) {
            this.directory = directory;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
