/*
 * Holds one download's URL, file name, byte counts and State. DownloadCallback changes it in
 * place, and it travels in Intents as a Serializable. It starts as RUNNING with a total of -1, and
 * getPercent and describe derive the text that the card and the notification show.
 */
package unnamed;

import android.content.Context;

import com.elrinor.topdownloaderallvideo.R;

import java.io.Serializable;

/** One download as it travels in Intents and broadcasts: its URL, file and progress. */
public class DownloadInfo implements Serializable {

    public enum State { RUNNING, PAUSED, CANCELLED, FAILED, COMPLETED }

    private final String url;
    private String dirPath;
    private String fileName;
    private long downloaded;
    /**
     * -1 marks an unknown length, for which getPercent reports 0.
     */
    private long total = -1;
    private State state = State.RUNNING;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public long getTotal() {
        return total;
    }

    public void setProgress(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }

    public int getPercent() {
        // Multiplies before dividing, in long, so 50000 of 200000 gives 25; a total of 0 or less
        // gives 0.
        return total > 0 ? (int) (downloaded * 100 / total) : 0;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /** The state in words, for the card and the notification. */
    public String describe(Context context) {
        // RUNNING and CANCELLED both give an empty string.
        return state == State.PAUSED ? context.getString(R.string.paused_percent, getPercent())
                : state == State.COMPLETED ? context.getString(R.string.download_complete)
                : state == State.FAILED ? context.getString(R.string.download_failed) : "";
    }
}
