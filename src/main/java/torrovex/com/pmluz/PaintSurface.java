/*
 * Full-screen flashing light view: touches start or stop a drawing thread that alternates a blue
 * top half and a red bottom half, and a tap in the bottom-right corner toggles a looping sound.
 * The constructor measures the screen minus the ad banner, loads the button bitmaps and the sound,
 * and shows a welcome dialog. The running flag is shared between the UI thread, which sets it in
 * toggleThread, and the drawing thread, which polls it in run(); when the loop ends, run() pauses
 * the sound and redraws the start screen.
 */
package torrovex.com.pmluz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class PaintSurface extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder holder;
    private Thread thread = null;
    /**
     * Volatile because it is written on the UI thread and read by the drawing thread on every pass
     * of its loop.
     */
    public volatile boolean running = false;
    public Paint redPaint;
    public Paint bluePaint;
    private SoundPool soundPool=null;
    int soundId;
    int streamId;
    /**
     * True until the first sound tap; that tap starts the stream, and later taps only pause or
     * resume it.
     */
    boolean firstPlay=true;
    boolean playing;
    float screenHeight, screenWidth, centerY;
    public PaintSurface(Context context, AttributeSet attrs){
        super(context,attrs);

        this.context=context;

        holder = getHolder();
        playing=false;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Resources r = context.getResources();
        // leave room for the 50dp ad banner
        float px = 50 * (r.getDisplayMetrics().density);
        // For example, density 2 gives px 100, so a 1920-pixel-tall screen yields screenHeight
        // 1820 and centerY 910.
        screenHeight = (size.y - px);
        screenWidth = (size.x );
        centerY=screenHeight/2;
        bluePaint=new Paint();
        bluePaint.setTextSize(160);
        bluePaint.setColor(Color.BLUE);
        redPaint=new Paint();
        redPaint.setTextSize(120);
        redPaint.setColor(Color.RED);
        centerX=(size.x)/2;
        halfHeight=(screenHeight/2);
        offBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.soff);
        onBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.son);
        // Places the button 3 pixels in from the bottom-right corner of the drawable area; both
        // bitmaps are assumed to share the off bitmap's size.
        buttonX = screenWidth-offBitmap.getWidth()-3;
        buttonY = screenHeight-offBitmap.getHeight()-3;
        soundPool= new SoundPool(2,AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this.context, R.raw.coin, 1);
        // Not cancelable, so the start screen is first painted only when OK runs
        // WelcomeClickListener.
        new AlertDialog.Builder(this.context).setTitle("Welcome").setMessage("Welcome to the Cop Lights").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("OK",new WelcomeClickListener(this)).setCancelable(false).show();
    }

    public float centerTextX(String text, Paint paint){
        // Returns the left x that centres the text: with centerX 540 and a 400-pixel-wide text,
        // drawing starts at 340.
        return centerX - paint.measureText(text)/2;
    }


    public void toggleSound(){

        if (firstPlay){
            // Loop count -1 repeats the sound until paused; the returned streamId is what later
            // pause and resume calls target.
            streamId = soundPool.play(soundId, 1,1,0,-1,1);
            playing=true;
            firstPlay=false;
        }
        else if (playing){
            soundPool.pause(streamId);
            playing=false;
        }
        else{
            soundPool.resume(streamId);
            playing=true;
        }
    }


    public void drawStart(String s1, String s2){

        Canvas c=null;
        try {
            // lockCanvas can return null before the surface exists; the exception is swallowed,
            // and the canvas is posted only if it was locked.
            c = holder.lockCanvas(null);
            c.drawColor(Color.WHITE);
            c.drawText("START",centerTextX("START",bluePaint), centerY, bluePaint);
        }
        catch (Exception e){}
        finally{
            if (c!=null) {
                holder.unlockCanvasAndPost(c);
            }
        }
    }

    /**
     * A new thread is created on each start, once the previous one has ended; stopping only clears
     * the flag, so run() finishes its current frame, then shows the start screen.
     */
    public void toggleThread(){
        if (!running){
            // Joining waits for the previous loop to finish its current frame and its start-screen
            // redraw, so two threads never draw at once.
            if (thread != null)
                try{thread.join();}
                catch(InterruptedException e){}
            thread = new Thread(this);
            running=true;
            thread.start();
        }
        else{
            running=false;
        }
    }


    public boolean onTouchEvent(MotionEvent event){
        float x = event.getX();
        float y = event.getY();
        if ((event.getAction() & MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN){
            // the sound button sits in the bottom-right corner
            if (x>=buttonX && y >=buttonY){
                toggleSound();
            }
            else{
                toggleThread();
            }
        }
        else if ((event.getAction() & MotionEvent.ACTION_MASK)==MotionEvent.ACTION_POINTER_DOWN){
            if (x>=buttonX && y >=buttonY){
                toggleSound();
            }
            else{
                toggleThread();
            }
        }

        // Returning true consumes the event, so the view keeps receiving later touches.
        return true;
    }

    Bitmap offBitmap;
    Bitmap onBitmap;
    float buttonX;
    float buttonY;
    private float centerX;
    private float halfHeight;
     Context context;
    MainActivity activity;
    /**
     * frame cycles 0 to 5, giving three blue frames, then three red ones, each followed by a 25 ms
     * sleep.
     */
    public void run(){
        // Trace: frames 0, 1 and 2 draw blue, 3, 4 and 5 draw red, then frame wraps back to 0.
        int frame=0;

        while(running){
            Canvas c=null;
            try {
                c = holder.lockCanvas(null);
                c.drawColor(Color.WHITE);
                // three frames blue on top, then three frames red below
                if (frame < 3){
                    c.drawRect(0, 0, screenWidth, halfHeight, bluePaint);
                }
                else{
                    c.drawRect(0, centerY, screenWidth, screenHeight, redPaint);
                }
                if (playing )
                    c.drawBitmap(onBitmap,buttonX,buttonY, null);
                else
                    c.drawBitmap(offBitmap,buttonX,buttonY, null);
            }
            catch (Exception e){}
            finally{
                if (c!=null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            // With the 25 ms pause, one six-frame blue-red cycle takes at least 150 ms.
            try{Thread.sleep(25);}
            catch(InterruptedException e){}
            frame += 1;
            if (frame > 5)
                frame = 0;
        }
        // Pausing rather than stopping keeps streamId valid, so the next sound tap resumes the
        // same stream.
        if (playing){
            soundPool.pause(streamId);
            playing=false;
        }
        drawStart("",null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the sound resources once the view leaves the window.
        soundPool.release();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
