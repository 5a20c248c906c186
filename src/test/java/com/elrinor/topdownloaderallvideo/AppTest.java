/*
 * Runs the app under Robolectric against a local HttpServer that serves 200000 seeded random
 * bytes, driving the real activity, popup, card, list and DownloadService through their intents.
 * Every ACTION_UPDATE broadcast is recorded by URL in states, and waitFor polls that map while
 * running the main looper, so tests can follow downloads to their final states. Each test gets a
 * fresh instance, server and activity, and stop releases any held responses and shuts the server
 * down.
 */
package com.elrinor.topdownloaderallvideo;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.elrinor.topdownloaderallvideo.model.objectclass.VideoDetail;
import com.elrinor.topdownloaderallvideo.service.DownloadService;
import com.elrinor.topdownloaderallvideo.view.customview.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import unnamed.*;
import unnamed.DownloadInfo.State;

/**
 * The app's jobs against a file server on 127.0.0.1 that honours Range, answers 404 under /missing
 * and can hold a GET back after holdAt bytes until released.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
  final Application app = RuntimeEnvironment.getApplication();
  final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
  /**
   * The default download folder, where tests look for finished files and leftover parts.
   */
  final File folder = new File(Environment.getExternalStorageDirectory(), "GreenVideos");
  /**
   * The last state broadcast for each URL, written by the receiver and read by waitFor.
   */
  final Map<String, State> states = new ConcurrentHashMap<>();
  final byte[] body = new byte[200_000];
  /**
   * The Range header of the latest GET, so a resume test can check what was asked for.
   */
  volatile String range;
  /**
   * Each permit lets one held response send the rest of its bytes; it starts with 0 permits, so
   * holds block.
   */
  final Semaphore release = new Semaphore(0);
  /**
   * Port 0 lets the system choose a free port, which url reads back.
   */
  final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
  volatile boolean honourRange = true;
  /**
   * With 0 the body goes out in one piece; above 0 the server sends that many bytes from the
   * offset, then waits for a permit.
   */
  volatile int holdAt;
  ServiceController<DownloadService> service;
  /**
   * Built while the fields initialise, so every test starts with a resumed MainActivity and its
   * views.
   */
  final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  final PopupDownloadsView popup = activity.findViewById(R.id.popup);
  final BetterViewAnimator animator = (BetterViewAnimator) activity.findViewById(R.id.tv_empty).getParent();

  public AppTest() throws IOException {
    // A fixed seed gives the same body on every run, so downloaded files can be compared byte for
    // byte.
    new Random(7).nextBytes(body);
    // A thread pool lets a held response block without stalling other requests.
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", this::serve);
    server.start();
    // Registered on the application, so it hears every update whatever view is on screen.
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        DownloadInfo item = (DownloadInfo) intent.getSerializableExtra(DownloadCallback.EXTRA_ITEM);
        states.put(item.getUrl(), item.getState());
      }
    }, new IntentFilter(DownloadCallback.ACTION_UPDATE));
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    // 100 MB free by default, so the space rules never refuse an ordinary download.
    free(100);
  }

  private void serve(HttpExchange exchange) throws IOException {
    String range = exchange.getRequestHeaders().getFirst("Range");
    // Keeps only the digits of the header, so "bytes=50000-" gives 50000; with honourRange off the
    // offset stays 0 and the whole body is sent again.
    int from = range != null && honourRange ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
    if (exchange.getRequestURI().getPath().startsWith("/missing")) {
      // A length of -1 sends headers with no body.
      exchange.sendResponseHeaders(404, -1);
    } else if (exchange.getRequestMethod().equals("HEAD")) {
      exchange.getResponseHeaders().add("Content-Length", "" + body.length);
      // The HEAD reply carries the body's length, which MainActivity shows as the size.
      exchange.sendResponseHeaders(200, -1);
    } else {
      this.range = range;
      // 206 answers a partial request and 200 otherwise; the length is what remains, so 150000
      // after an offset of 50000.
      exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
      try (OutputStream out = exchange.getResponseBody()) {
        if (holdAt > 0) {
          // Sends holdAt bytes from the offset and flushes them so the client receives them, then
          // blocks until a permit arrives.
          out.write(body, from, holdAt);
          out.flush();
          release.acquireUninterruptibly();
          from += holdAt;
        }
        out.write(body, from, body.length - from);
      } catch (IOException e) {
        // the client hung up
      }
    }
    exchange.close();
  }

  @After
  public void stop() {
    // Nine permits are more than any test holds, so no server thread is left blocked.
    release.release(9);
    server.stop(0);
  }

  String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
  }

  /**
   * Polls every 5 ms for up to 10 s, running main-looper work each time so that posts and
   * broadcasts are delivered.
   */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
  }

  void waitFor(String url, State state) throws InterruptedException {
    waitFor(() -> states.get(url) == state);
  }

  static void idle() {
    // Moves the main looper's clock on by a second, letting animations and delayed posts finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /**
   * Starts another MainActivity the way a share from another app would.
   */
  static MainActivity share(String link) {
    Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, link).setType("text/plain");
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  static void free(int mb) {
    // mb * 256 free blocks of Robolectric's 4 KiB make mb MiB, which getAvailableSpaceMb then
    // reports.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, mb * 256, mb * 256);
  }

  /** Hands the intents sent to DownloadService on to it, as Android does. */
  void deliver() {
    if (service == null) {
      // Created once per test, so all of a test's intents go to the same service instance.
      service = Robolectric.buildService(DownloadService.class).create();
    }
    // Drains every queued start intent, in order.
    for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
      service.withIntent(intent).startCommand(0, 0);
    }
  }

  /** With hold, the server holds the download after holdAt bytes. */
  DownloadInfo start(String name, boolean hold) throws InterruptedException {
    // 50000 bytes is a quarter of the body.
    holdAt = hold ? 50_000 : 0;
    DownloadInfo item = new DownloadInfo(url(name));
    DownloadService.startDownload(app, item);
    deliver();
    // Without hold this returns at once; with it, it waits until the part file holds exactly
    // holdAt bytes, so the download is known to be midway.
    waitFor(() -> !hold || new File(folder, name + "downloading").length() == holdAt);
    return item;
  }

  void assertDownloaded(String name) throws Exception {
    assertArrayEquals(body, Files.readAllBytes(new File(folder, name).toPath()));
    assertFalse(new File(folder, name + "downloading").exists());
  }

  static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  String text(int id) {
    return text(activity.findViewById(id));
  }

  /**
   * Shares a link and waits for the HEAD result to fill the popup, then downloads: the popup
   * slides away after the click, and the service intent is delivered by hand.
   */
  @Test
  public void aSharedLinkIsOfferedWithItsNameAndSizeAndDownloadedFromThePopup() throws Exception {
    MainActivity activity = share(url("videos/clip.mp4"));
    TextView title = activity.findViewById(R.id.title_view);
    waitFor(() -> title.length() > 0);
    assertEquals("clip.mp4", text(title));
    // 200000 bytes in SI units.
    assertEquals("200.0 kB", text(activity.findViewById(R.id.size_view)));
    activity.findViewById(R.id.download_button).performClick();
    idle();
    // A negative Y means the popup has moved up out of its place.
    assertTrue(activity.findViewById(R.id.popup).getTranslationY() < 0);
    deliver();
    waitFor(url("videos/clip.mp4"), State.COMPLETED);
  }

  void send(String action) {
    // Builds the action the service expects, so "pause_all" becomes "...:action_pause_all".
    app.startService(new Intent(app, DownloadService.class).setAction("com.elrinor.topdownloaderallvideo:action_" + action));
    deliver();
  }

  /**
   * Covers a cancel while held, pause-all and cancel-all on two held downloads, and destroying the
   * service.
   */
  @Test
  public void cancelCancelAllPauseAllAndDestroy() throws Exception {
    DownloadInfo item = start("cancel.mp4", true);
    // The service saves the running URLs as the queue in preferences.
    assertEquals(Collections.singleton(item.getUrl()), prefs.getStringSet("download_queue", null));
    DownloadService.cancelDownload(app, item);
    deliver();
    assertEquals(Collections.emptySet(), prefs.getStringSet("download_queue", null));
    // Releasing the held response lets the cancelled task's loop end, delete the part and report
    // CANCELLED.
    release.release();
    waitFor(item.getUrl(), State.CANCELLED);
    assertEquals(0, folder.list().length);
    start("one.mp4", true);
    start("two.mp4", true);
    send("pause_all");
    // Both held responses are released so that each loop gets to see its pause flag.
    release.release(2);
    waitFor(url("one.mp4"), State.PAUSED);
    waitFor(url("two.mp4"), State.PAUSED);
    send("cancel_all");
    waitFor(url("one.mp4"), State.CANCELLED);
    waitFor(url("two.mp4"), State.CANCELLED);
    assertEquals(0, folder.list().length);
    start("three.mp4", true);
    // Destroying the service pauses the running download rather than cancelling it.
    service.destroy();
    release.release();
    waitFor(url("three.mp4"), State.PAUSED);
  }

  /**
   * The first download leaves one notification; with the setting off, the second adds none, so the
   * count stays at 1.
   */
  @Test
  public void notificationsFollowTheirSetting() throws Exception {
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    waitFor(start("loud.mp4", false).getUrl(), State.COMPLETED);
    assertEquals(1, shadowOf(manager).size());
    // commit writes at once, so the next update already reads false.
    prefs.edit().putBoolean("notification_show", false).commit();
    waitFor(start("quiet.mp4", false).getUrl(), State.COMPLETED);
    assertEquals(1, shadowOf(manager).size());
  }

  /**
   * A 404 from the test server and a refused connection on port 1 both end as FAILED, with no file
   * left in the folder.
   */
  @Test
  public void unreachableOrFailingServersEndAsFailed() throws Exception {
    start("missing/gone.mp4", false);
    DownloadService.startDownload(app, new DownloadInfo("http://127.0.0.1:1/closed.mp4"));
    deliver();
    waitFor(url("missing/gone.mp4"), State.FAILED);
    waitFor("http://127.0.0.1:1/closed.mp4", State.FAILED);
    assertEquals(0, folder.list().length);
  }

  /** Returns the message shown. */
  String download(String url, long size) {
    // Binds the video, checks that the popup is in place, taps download, and gives back the latest
    // toast, or null if none was shown.
    popup.bindVideo(new VideoItem(url, size, "video"));
    idle();
    assertEquals(0, popup.getTranslationY(), 0);
    popup.findViewById(R.id.download_button).performClick();
    idle();
    return ShadowToast.getTextOfLatestToast();
  }

  /**
   * Tries each rule in turn: low space, full space, a path under Android/data, Wi-Fi only, then a
   * denied write permission, which also requests that permission. None of them starts the service.
   */
  @Test
  public void eachRuleRefusesWithItsMessage() {
    free(40);
    // 45 MiB asked for with 40 MiB free; the next case asks for 120 MiB with 100 MiB free.
    assertEquals(app.getString(R.string.space_low), download(url("a.mp4"), 45L << 20));
    free(100);
    assertEquals(app.getString(R.string.space_full), download(url("a.mp4"), 120L << 20));
    AppPreferences.setDownloadPath(app, "/sdcard/Android/data/" + app.getPackageName());
    assertEquals(app.getString(R.string.full_memory), download(url("a.mp4"), 1));
    prefs.edit().putBoolean("wifi_only", true).commit();
    assertEquals(app.getString(R.string.turn_wifi), download(url("a.mp4"), 1));
    shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
    assertEquals(app.getString(R.string.error_no_write_permission), download(url("a.mp4"), 1));
    assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    assertNull(shadowOf(app).getNextStartedService());
  }

  /**
   * A segment link such as seg-1.ts is refused with an alert and no toast, and the alert's
   * positive button hides the popup.
   */
  @Test
  public void segmentsAreRefusedWithADialogThatHidesThePopup() {
    assertNull(download("http://127.0.0.1/seg-1.ts", 1));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(app.getString(R.string.alert_title_failure), text(dialog.findViewById(R.id.alertTitle)));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(popup.getTranslationY() < 0);
    assertNull(shadowOf(app).getNextStartedService());
  }

  /**
   * x is action * 900, so the swipe goes down at 0, moves to 1800 and lifts at 900; the popup must
   * still be visible and not moved.
   */
  @Test
  public void hideSlidesOutAndASwipeNeverDismisses() {
    popup.bindVideo(new VideoItem(url("a.mp4"), 1, "video"));
    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
      popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action * 900, 5, 0));
    }
    assertEquals(View.VISIBLE, popup.getVisibility());
    assertEquals(0, popup.getTranslationX(), 0);
    popup.findViewById(R.id.btn_hide).performClick();
    idle();
    assertTrue(popup.getTranslationY() < 0);
  }

  /**
   * Clicks, runs the main looper for a second, then hands any resulting service intents over.
   */
  void tap(int id) {
    activity.findViewById(id).performClick();
    idle();
    deliver();
  }

  /**
   * Pauses a held download from the card and checks the paused text against the part's size, then
   * resumes it without a hold and checks the file and the Range that was sent.
   */
  void pauseAndResumeOnTheCard(String name) throws Exception {
    start(name, true);
    View card = activity.findViewById(R.id.card);
    waitFor(card::isShown);
    assertEquals(name, text(R.id.tvName));
    // The total is known from Content-Length, 200000 bytes.
    assertTrue(text(R.id.tvDownloadPerSize).endsWith(" / 200.0 kB"));
    tap(R.id.btnDownload);
    // The pause flag is only seen once the held read returns.
    release.release();
    waitFor(url(name), State.PAUSED);
    long part = new File(folder, name + "downloading").length();
    // For example, a 50000-byte part shows "Paused at 25%".
    assertEquals("Paused at " + part * 100 / body.length + "%", text(R.id.txt_pause_percent));
    // The resumed request is served in full, without a hold.
    holdAt = 0;
    tap(R.id.btnDownload);
    waitFor(url(name), State.COMPLETED);
    assertEquals(View.GONE, card.getVisibility());
    assertDownloaded(name);
    assertEquals("bytes=" + part + "-", range);
  }

  @Test
  public void theCardShowsTheDownloadAndItsButtonPausesAndResumesItWithRange() throws Exception {
    pauseAndResumeOnTheCard("card.mp4");
  }

  @Test
  public void aServerThatIgnoresRangeRestartsTheDownload() throws Exception {
    // The client still sends "bytes=part-", but the server answers 200, so the task restarts from
    // 0 and truncates the part, and the file still matches.
    honourRange = false;
    pauseAndResumeOnTheCard("restart.mp4");
  }

  /**
   * Before any download the list shows its empty view; after two downloads the list holds both
   * files.
   */
  @Test
  public void downloadsEndInTheFolderAndTheListWhichShowsItsEmptyStateBefore() throws Exception {
    assertEquals(R.id.tv_empty, animator.getDisplayedChildId());
    assertEquals("GreenVideos", text(R.id.txt_path));
    tap(R.id.ll_path);
    assertEquals(AppPreferences.getDownloadPath(app), ShadowToast.getTextOfLatestToast());
    start("b.mp4", false);
    start("A.mp4", false);
    waitFor(url("b.mp4"), State.COMPLETED);
    waitFor(url("A.mp4"), State.COMPLETED);
    assertDownloaded("A.mp4");
    RecyclerView list = activity.findViewById(R.id.rv_my_studio_list);
    assertEquals(list, animator.getCurrentView());
    // Lays out the list by hand so its rows are created and can be read.
    list.layout(0, 0, 500, 500);
    // Rows show the name without its extension.
    assertEquals("A", text(list.getChildAt(0)));
    assertEquals("b", text(list.getChildAt(1)));
  }

  /**
   * setDisplayedChildId throws IllegalArgumentException for an id that is not one of the
   * animator's children.
   */
  @Test(expected = IllegalArgumentException.class)
  public void theAnimatorRefusesAnIdThatIsNotItsChild() {
    animator.setDisplayedChildId(R.id.card);
  }

  @Test
  public void videoDetailsSortByTitleIgnoringCaseAndTravelInParcels() {
    VideoDetail a = new VideoDetail(1, "a", "/v/a.mp4", 1, 2, 3);
    // "a" sorts before "B" only when case is ignored, because 'B' comes before 'a' in plain order.
    assertTrue(a.compareTo(new VideoDetail(2, "B", "/v/b.mp4", 0, 0, 0)) < 0);
    assertEquals(1, new VideoDetail(Integer.MIN_VALUE, "0", "/v/0.mp4", 0, 0, 0).compareTo(a));
    // A VideoDetail written to a Parcel and read back through CREATOR must equal the original.
    Parcel parcel = Parcel.obtain();
    a.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    assertEquals(a, VideoDetail.CREATOR.createFromParcel(parcel));
  }
}
