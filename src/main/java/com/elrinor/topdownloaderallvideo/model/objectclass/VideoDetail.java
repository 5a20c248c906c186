/*
 * Holds one video's media-store data (id, title, path, pixel size, duration) and carries it
 * between Android components as a Parcel. The Parcel constructor reads the fields in the same
 * order that writeToParcel writes them, so the two must change together. Natural ordering is
 * case-insensitive by title, while equals and hashCode compare all six fields.
 */
package com.elrinor.topdownloaderallvideo.model.objectclass;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDetail implements Parcelable, Comparable<VideoDetail> {

    /**
     * Android finds this static field by its name when it unparcels the class; the raw
     * createFromParcel and newArray pass the work to the typed helpers.
     */
    public static final Parcelable.Creator<VideoDetail> CREATOR = new Creator() {
        public VideoDetail createDetail(Parcel source) {
            return new VideoDetail(source);
        }

        public VideoDetail[] createDetailArray(int size) {
            return new VideoDetail[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createDetail(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createDetailArray(size);
        }
    };
    private int videoId;
    private String title;
    private String path;
    private int width;
    private int height;
    private long duration;

    @Override
    public int compareTo(VideoDetail another) {
        return compareByTitle(another);
    }

    public VideoDetail(int videoId, String title, String path, int width, int height, long duration) {
        this.videoId = videoId;
        this.title = title;
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    /**
     * The reads must keep writeToParcel's order, or each field picks up another field's bytes.
     */
    protected VideoDetail(Parcel in) {
        this.videoId = in.readInt();
        this.title = in.readString();
        this.path = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
    }

    public int getVideoId() {
        return videoId;
    }

    public String getFileName() {
        // Returns the text between the last slash and the last dot, so "/sdcard/Movies/clip.mp4"
        // gives "clip"; a path with no dot, or with its last dot before its last slash, makes
        // substring throw.
        return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentUri() {
        return "content://media/external/video/media/" + getVideoId();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoDetail that = (VideoDetail) o;

        if (videoId != that.videoId) return false;
        if (width != that.width) return false;
        if (height != that.height) return false;
        if (duration != that.duration) return false;
        // Titles and paths are compared null-safely: two nulls are equal, and null against a value
        // is not.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return path != null ? path.equals(that.path) : that.path == null;

    }

    @Override
    public int hashCode() {
        int result = videoId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        // Folds the 64-bit duration into an int by XORing its high and low halves.
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        return result;
    }

    public int compareByTitle(VideoDetail fileDetail) {
        // A receiver whose id is Integer.MIN_VALUE sorts after the other item and never looks at
        // titles.
        if (videoId == Integer.MIN_VALUE) {
            return 1;
        }
        // The comparison ignores case, so "Clip" and "clip" compare as 0 here even though equals
        // treats them as different.
        return this.title.compareToIgnoreCase(fileDetail.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VideoDetail{");
        sb.append("id=").append(videoId);
        sb.append(", title='").append(title).append('\'');
        sb.append(", path='").append(path).append('\'');
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", duration=").append(duration);
        sb.append('}');
        return sb.toString();
    }
}
