/*
 * Stores finished videos as rows of id, title and path in a SQLite table in downloads.db at schema
 * version 1, and reads all of them back as VideoDetail objects.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrinor.topdownloaderallvideo.model.objectclass.VideoDetail;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase extends SQLiteOpenHelper {

    public DownloadDatabase(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        db.execSQL("CREATE TABLE videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addVideo(String title, String path) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("path", path);
        // Each call inserts a new row, so adding the same title and path twice gives two rows.
        getWritableDatabase().insert("videos", null, values);
    }

    public List<VideoDetail> getVideos() {
        List<VideoDetail> videos = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("videos", new String[]{"_id", "title", "path"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns are read by their position in the projection (0 id, 1 title, 2 path);
                // the last three VideoDetail values are always 0.
                videos.add(new VideoDetail(cursor.getInt(0), cursor.getString(1), cursor.getString(2), 0, 0, 0));
            }
        }
        return videos;
    }
}
