/*
 * One shared instance keeps one Task per URL in a concurrent map and runs each task on a cached
 * thread pool, which init must create before download is called. pause and cancel only set a
 * task's stop flag. The copy loop checks that flag between buffers, and finish reports PAUSED,
 * CANCELLED, FAILED or COMPLETED through the task's DownloadCallback. A restart makes a new Task
 * that waits for the paused one to finish before it resumes from the part file's length.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DownloadInfo.State;

/** Fetches files over HTTP on worker threads, one per URL; a paused one resumes with a Range request. */
public class VideoDownloader {

    private static final VideoDownloader INSTANCE = new VideoDownloader();

    /**
     * Keyed by URL. A paused task stays here so that a restart can chain to it; a task leaves on
     * completion, failure or cancel.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private ExecutorService executor;

    public static VideoDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call creates the pool; later calls keep the existing one.
     */
    public synchronized void init(Context context) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public void download(DownloadRequest request, String url, DownloadCallback callback) {
        Task old = tasks.get(url);
        // A task still RUNNING for the URL makes this call do nothing; otherwise any old, paused
        // task becomes the new task's previous.
        if (old == null || old.stop != State.RUNNING) {
            Task task = new Task(request, url, callback, old);
            tasks.put(url, task);
            executor.execute(task);
        }
    }

    public void pause(String url) {
        Task task = tasks.get(url);
        // Only a running task is marked; its thread notices the flag before its next read and then
        // reports PAUSED.
        if (task != null && task.stop == State.RUNNING) {
            task.stop = State.PAUSED;
        }
    }

    /** Stops the download and deletes its part, whether it runs or is paused. */
    public void cancel(String url) {
        // With the entry removed, a later download of this URL starts without a previous task to
        // wait for.
        Task task = tasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }

    public void pauseAll() {
        for (String url : tasks.keySet()) {
            pause(url);
        }
    }

    public void cancelAll() {
        // ConcurrentHashMap's key view allows the removals that cancel makes during the loop.
        for (String url : tasks.keySet()) {
            cancel(url);
        }
    }

    /**
     * Lists the URLs whose tasks are still RUNNING; paused tasks are left out.
     */
    public List<String> getDownloadQueue() {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, Task> entry : tasks.entrySet()) {
            if (entry.getValue().stop == State.RUNNING) {
                urls.add(entry.getKey());
            }
        }
        return urls;
    }

    private class Task implements Runnable {
        final DownloadRequest request;
        final String url;
        final DownloadCallback callback;
        /** The paused task of the same URL, which must let go of the part first. */
        Task previous;
        /**
         * volatile because pause and cancel write it from other threads while run reads it in its
         * loop.
         */
        volatile State stop = State.RUNNING;
        /**
         * Counted down in finish. The next task for the URL waits on it, and cancel uses it to
         * tell a finished task from a running one.
         */
        final CountDownLatch finished = new CountDownLatch(1);
        long done;
        long total = -1;

        Task(DownloadRequest request, String url, DownloadCallback callback, Task previous) {
            this.request = request;
            this.url = url;
            this.callback = callback;
            this.previous = previous;
        }

        /**
         * Synchronized with finish, so exactly one of the two reports CANCELLED. For an already
         * finished task, such as a paused one, cancel deletes the part and reports it here; for a
         * running task, run's own finish does it once the loop sees the flag.
         */
        synchronized void cancel() {
            stop = State.CANCELLED;
            if (finished.getCount() == 0) {
                finish(null);
            }
        }

        @Override
        public void run() {
            File file = request.getFile();
            Exception error = null;
            try {
                if (previous != null) {
                    // Waits until the paused task has closed its stream to the part, so the length
                    // read next is final.
                    previous.finished.await();
                    previous = null;
                }
                // The part's current length is where the download resumes; File.length gives 0
                // when the file does not exist.
                done = file.length();
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                if (done > 0) {
                    // A 50000-byte part asks for "bytes=50000-", the rest of the file.
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                // Any other status, such as 404, ends as FAILED through the catch below.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                // A server that ignores Range sends the whole file again: start over.
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                }
                long length = connection.getContentLengthLong();
                // Content-Length counts only what this response sends, so the bytes already on
                // disk are added: 150000 more after 50000 makes 200000; no length keeps -1.
                total = length < 0 ? -1 : done + length;
                long reported = 0;
                // Appends when resuming and truncates when starting from 0.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // The flag is checked before each read, so a pause or cancel ends the loop
                    // after at most one more buffer.
                    while (stop == State.RUNNING && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is reported at most every 300 ms; the first buffer reports at
                        // once because reported starts at 0.
                        if (System.currentTimeMillis() - reported > 300) {
                            reported = System.currentTimeMillis();
                            callback.update(State.RUNNING, done, total);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | InterruptedException e) {
                error = e;
            }
            finish(error);
        }

        private synchronized void finish(Exception error) {
            finished.countDown();
            if (stop == State.CANCELLED) {
                request.getFile().delete();
            } else if (stop == State.RUNNING) {
                // The two-argument remove drops the entry only while it still maps to this task,
                // not to a newer one.
                tasks.remove(url, this);
            }
            // A stop flag outranks the outcome and reports PAUSED or CANCELLED; otherwise an error
            // gives FAILED and no error gives COMPLETED.
            callback.update(stop != State.RUNNING ? stop : error != null ? State.FAILED : State.COMPLETED, done, total);
        }
    }
}
