/*
 * Robolectric tests that start MainActivity from its launcher intent and swap the surface's holder
 * for one that draws into a bitmap, keeping a copy of every posted frame. Touches and dialog
 * clicks drive the app, and pixel samples at fixed points check what each frame shows. Drawing and
 * ad loading finish after the triggering call returns, so waitFor polls while idling the main
 * looper. The StreamIds shadow makes stream ids differ from sound ids, so pause and resume can be
 * checked against the id that play returned.
 */
package torrovex.com.pmluz;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.media.SoundPool;
import android.os.Looper;
import android.view.*;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdView;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/**
 * Native graphics mode makes Canvas drawing produce real bitmap pixels, which the colour checks
 * read. StreamIds replaces Robolectric's SoundPool shadow in every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainActivityTest.StreamIds.class)
public class MainActivityTest {
    /** Stream ids unlike the sound ids, as on a device; keeps the ids that pause and resume get. */
    @Implements(SoundPool.class)
    public static class StreamIds extends ShadowSoundPool {
        /**
         * Vector keeps the adds and the test's later reads synchronized.
         */
        final List<Integer> paused = new Vector<>(), resumed = new Vector<>();
        @Implementation @Override
        protected int _play(int id, float left, float right, int priority, int loop, float rate, int player) {
            // A superclass result of 1 for the first coin play becomes stream 101, the id the
            // pause and resume assertions expect.
            return 100 + super._play(id, left, right, priority, loop, rate, player);
        }
        @Implementation protected void pause(int stream) { paused.add(stream); }
        @Implementation protected void resume(int stream) { resumed.add(stream); }
    }

    /**
     * Sound-button colours for on and off, always sampled at (223, 323).
     */
    private static final int SON = Color.rgb(0x2E, 0x7D, 0x32), SOFF = Color.rgb(0x61, 0x61, 0x61);
    private MainActivity activity;
    private PaintSurface surface;
    private LinearLayout adMob;
    /**
     * Synchronized because frames are posted by the drawing side while the test thread polls the
     * size.
     */
    private final List<Bitmap> frames = Collections.synchronizedList(new ArrayList<>());

    /** Starts the app as a launcher does, from the manifest's launcher intent. */
    @Before
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("torrovex.com.pmluz");
        // Starts whichever class the manifest's launcher entry names, so the test fails if
        // MainActivity is not the launcher.
        Class<MainActivity> start = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(start, intent).setup().get();
        surface = activity.paintSurface;
        adMob = activity.findViewById(R.id.adMob);
    }

    /**
     * Reads a private PaintSurface field by reflection, first writing it when value is non-null.
     * Passing null is a pure read, so null can never be written.
     */
    private Object field(String name, Object value) throws Exception {
        Field field = PaintSurface.class.getDeclaredField(name);
        field.setAccessible(true);
        if (value != null) field.set(surface, value);
        return field.get(surface);
    }

    /** Gives the surface a holder whose canvas draws into a bitmap; each posted frame is kept. */
    private void drawIntoBitmap() throws Exception {
        // The 320 x 420 size matches the asserted screenHeight of 420, so (10, 10) is the top and
        // (10, 410) the bottom.
        Bitmap bitmap = Bitmap.createBitmap(320, 420, Bitmap.Config.ARGB_8888);
        field("holder", new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
            // Every frame redraws the same bitmap, so without this copy all kept frames would show
            // the last drawing.
            @Override public void unlockCanvasAndPost(Canvas c) { frames.add(bitmap.copy(bitmap.getConfig(), false)); }
        });
    }

    /**
     * Throws if no frame has been posted yet, which is why callers wait on the frame count first.
     */
    private Bitmap last() { return frames.get(frames.size() - 1); }

    private void tap(float x, float y, int action) {
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private AlertDialog dialog() { return (AlertDialog) ShadowAlertDialog.getLatestDialog(); }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted, such as the dismissal, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper each turn so posted main-thread
        // work can run, and fails with "timed out" once past the deadline.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** White, with no button, and blue START text just above the vertical center. */
    private static boolean isStart(Bitmap frame) {
        boolean text = false;
        // Any blue pixel on row 200 counts as the START text.
        for (int x = 0; x < 320; x++) text |= frame.getPixel(x, 200) == Color.BLUE;
        // White at (223, 323) means no sound button is drawn.
        return text && frame.getPixel(10, 10) == Color.WHITE && frame.getPixel(10, 410) == Color.WHITE
                && frame.getPixel(223, 323) == Color.WHITE;
    }

    @Test
    public void launchShowsFullScreenSurfaceAboveAdStripAndWelcome() {
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(420f, surface.screenHeight, 0);
        assertEquals(0, ((ViewGroup) adMob.getParent()).indexOfChild(surface));
        assertTrue(dialog().isShowing());
        assertFalse(shadowOf(dialog()).isCancelable());
    }

    @Test
    public void welcomeOkDrawsStartAndStartsAdLoad() throws Exception {
        drawIntoBitmap();
        AlertDialog welcome = dialog();
        click(welcome, AlertDialog.BUTTON_POSITIVE);
        assertFalse(welcome.isShowing());
        assertTrue(isStart(last()));
        // Assumes no other child was added to the strip before the ad.
        waitFor(() -> adMob.getChildCount() == 1);
    }

    @Test
    public void adLoadTaskAddsAdViewToStrip() throws Exception {
        new AdLoadTask(activity).execute();
        // The strip is still empty right after execute, which shows the ad view is added later.
        assertEquals(0, adMob.getChildCount());
        waitFor(() -> adMob.getChildCount() > 0);
        assertTrue(adMob.getChildAt(0) instanceof AdView);
    }

    @Test
    public void tapFlashesBlueTopThenRedBottomUntilNextTap() throws Exception {
        drawIntoBitmap();
        tap(160, 100, ACTION_DOWN);
        // Expects three frames with blue at the top, then three with red at the bottom, all with
        // the button in its off colour.
        waitFor(() -> frames.size() >= 6);
        for (int i = 0; i < 6; i++) {
            assertEquals(i < 3 ? Color.BLUE : Color.WHITE, frames.get(i).getPixel(10, 10));
            assertEquals(i < 3 ? Color.WHITE : Color.RED, frames.get(i).getPixel(10, 410));
            assertEquals(SOFF, frames.get(i).getPixel(223, 323));
        }
        // sound turned on while flashing shows son; stopping pauses it
        tap(surface.buttonX, surface.buttonY, ACTION_DOWN);
        // Waits for at least two more frames, so at least one is drawn after sound was switched
        // on.
        int next = frames.size() + 1;
        waitFor(() -> frames.size() > next);
        assertEquals(SON, last().getPixel(223, 323));
        // a further finger (pointer index 1) stops the loop
        tap(160, 100, ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        waitFor(() -> isStart(last()));
        assertFalse(surface.playing);
        // 101 is the stream id from play, not the sound id, so the pause used the stream.
        assertEquals(List.of(101), ((StreamIds) Shadow.extract(field("soundPool", null))).paused);
    }

    @Test
    public void soundButtonPlaysCoinLoopingThenPausesAndResumes() throws Exception {
        StreamIds pool = Shadow.extract(field("soundPool", null));
        tap(surface.buttonX, surface.buttonY, ACTION_DOWN);
        assertTrue(surface.playing);
        assertEquals(-1, pool.getResourcePlaybacks(R.raw.coin).get(0).loop);
        // A pointer-down on the button toggles sound just as a first touch does.
        tap(surface.buttonX, surface.buttonY, ACTION_POINTER_DOWN);
        assertFalse(surface.playing);
        tap(surface.buttonX, surface.buttonY, ACTION_DOWN);
        assertTrue(surface.playing);
        // Turning sound back on resumes the paused stream rather than playing the coin again, so
        // there is still one playback.
        assertEquals(1, pool.getResourcePlaybacks(R.raw.coin).size());
        assertEquals(List.of(101), pool.paused);
        assertEquals(List.of(101), pool.resumed);
        // only the corner is the button
        assertFalse(surface.running);
        tap(surface.buttonX - 1, surface.buttonY, ACTION_DOWN);
        assertTrue(surface.running);
        // Clears the flag that the off-button tap set.
        surface.running = false;
    }

    @Test
    public void backKeyAsksToExitAndOnlyYesEndsActivity() {
        // Starts the surface running, so the test can show that No leaves it running and only Yes
        // stops it.
        surface.toggleThread();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = dialog();
        click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertTrue(surface.running);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Each back press builds a fresh dialog.
        assertNotSame(exit, dialog());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(surface.running);
        assertTrue(activity.isFinishing());
    }
}
