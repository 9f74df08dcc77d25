package com.norrenex.mars3dlivewallpaper.gllivewallpaper;

import android.opengl.GLES20;
import android.view.SurfaceHolder;

import com.norrenex.lib_ui_base.common.CrashLog;
import com.norrenex.mars3dlivewallpaper.mainrender.MainWallpaperRenderer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.opengles.GL10;

/**
 * Render loop for one wallpaper engine. Callers on other threads only set flags under the
 * sGLThreadManager monitor and notify. This thread takes a snapshot of those flags under the same
 * monitor, then calls the renderer outside it. The manager is a per-instance object, so the lock
 * is not shared between GLThread instances.
 */
class GLThread extends Thread {
    private boolean bEnableLog = false;
    private final GLThreadManager sGLThreadManager = new GLThreadManager();
    private volatile boolean mPaused = false;

    GLThread(MainWallpaperRenderer renderer,
             EGLConfigChooser chooser,
             EGLContextFactory contextFactory,
             EGLWindowSurfaceFactory surfaceFactory,
             GLWrapper wrapper,
             int contextClientVersion) {
        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: constructor begin");}
        mDone = false;
        mWidth = 0;
        mHeight = 0;
        // Starting with mRequestRender set and the mode continuous means a frame is drawn as soon
        // as a surface, EGL and a positive size are all present.
        mRequestRender = true;
        mRenderMode = RENDERMODE_CONTINUOUSLY;
        mRenderer = renderer;
        mEGLConfigChooser = chooser;
        mEGLContextFactory = contextFactory;
        mEGLWindowSurfaceFactory = surfaceFactory;
        mGLWrapper = wrapper;
        mEGLContextClientVersion = contextClientVersion;
        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: constructor end");}
    }

    /**
     * Runs on the calling thread, not on the GL thread.
     */
    public void ShutdownRenderer()
    {
        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: ShutdownRenderer begin");}
        mRenderer.Shutdown();
        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: ShutdownRenderer end");}
    }

    @Override
    public void run() {
        // The counter starts at 1 and is static, so every GLThread created in the process gets a
        // distinct suffix.
        setName("GLThread " + getId() + " - " +
                threadCounter.getAndIncrement());

        try
        {
            guardedRun();
        }
        catch (InterruptedException e) {
            // fall thru and exit normally
        } finally {
            // Runs on every exit path, including interruption. It sets mDone and wakes the
            // monitor, so surfaceDestroyed and requestExitAndWait stop waiting.
            sGLThreadManager.threadExiting(this);
        }
    }

    private static final AtomicLong threadCounter = new AtomicLong(1);

    /**
     * Caller must hold the sGLThreadManager monitor. The mHaveEgl check makes repeated calls
     * harmless, which is needed because the pause, no-surface and exit paths can each call it.
     */
    private void stopEglLocked() {
        if (mHaveEgl) {
            mHaveEgl = false;
            mEglHelper.destroySurface();
            sGLThreadManager.releaseEglSurface(this);
        }
    }

    private void guardedRun() throws InterruptedException {
        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: guardedRun begin");}
        mEglHelper = new EglHelper(mEGLConfigChooser,
                mEGLContextFactory,
                mEGLWindowSurfaceFactory,
                mGLWrapper,
                mEGLContextClientVersion
        );

        GL10 gl = null;
        // Both start true so the first drawable pass delivers onSurfaceCreated and
        // onSurfaceChanged.
        boolean tellRendererSurfaceCreated = true;
        boolean tellRendererSurfaceChanged = true;

        /*
         * This is the GL thread's main loop, we go until
         * asked to quit.
         */
        long mnPreviousFrameStartedTimeMs = 0;
        // Makes the clear-and-swap on pause happen once per pause rather than on every wakeup
        // while paused.
        boolean bDidRenderOrPause = false;
        // Kept across passes: a pass that acquires EGL may run queued events first, and the
        // surface is then created on the next drawing pass.
        boolean needStart = false;

        try {
            while (!isDone())
            {
                /*
                 * Update the asynchronous state (window size)
                 */
                int w = 0;
                int h = 0;
                boolean changed = false;
                boolean config_changed = false;
                boolean eventsWaiting = false;
                boolean scroll_changed = false;
                boolean scale_changed = false;
                boolean double_tap = false;
                boolean scroll_end = false;
                boolean scale_end = false;
                boolean offset_changed = false;
                int xPixelOffset = 0;
                int yPixelOffset = 0;
                float fScrollX = 0.0f;
                float fScrollY = 0.0f;
                float xOffset = 0.0f;
                float yOffset = 0.0f;
                float xOffsetStep = 0.0f;
                float yOffsetStep = 0.0f;
                float fScale = 1.0f;

                boolean bDidJustPause = false;
                // Everything between here and the end of the block reads shared state. Renderer
                // callbacks and queued events run only after the monitor is released, so callers
                // posting input are never blocked behind a frame.
                synchronized (sGLThreadManager) {

                    while (true) {
                        if (mPaused) {
                            if (bDidRenderOrPause){
                                //This ensures we are not rendering garbage to the screen when paused
                                bDidJustPause = true;
                                bDidRenderOrPause = false;
                                // Runs on this thread while holding the monitor. It relies on the
                                // surface from the previous frame still being current, which is
                                // why it comes before stopEglLocked.
                                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                                mEglHelper.swap();
                            }

                            stopEglLocked();
                        }

                        // Do we need to give up the EGL surface?
                        if (!mHasSurface) {
                            if (!mWaitingForSurface) {
                                stopEglLocked();
                                // Setting this and notifying is what releases a caller blocked in
                                // surfaceDestroyed.
                                mWaitingForSurface = true;
                                sGLThreadManager.notifyAll();
                            }
                        } else {
                            if (!mHaveEgl) {
                                if (sGLThreadManager.tryAcquireEglSurface(this)) {
                                    mHaveEgl = true;
                                    mEglHelper.start();
                                    // A freshly started EGL must produce a frame even in
                                    // when-dirty mode. needStart defers surface creation until the
                                    // monitor is released.
                                    mRequestRender = true;
                                    needStart = true;
                                }
                            }
                        }

                        // Have we been told to stop or pause?
                        if (mDone) {
                            if(bEnableLog ){CrashLog.Log("----> ----> GLThread: guardedRun mDone break");}
                            break;
                        }
                        // Queued events take priority over drawing. The snapshot flags are not
                        // cleared on the event path, so pending input stays set and is delivered
                        // on the next drawing pass.
                        if (!mEventsWaiting) {
                            // Do we have work to do?
                            if (mPaused || !mHasSurface || !mHaveEgl || (mWidth <= 0) || (mHeight <= 0)) {

                            } else if (!mRequestRender && (mRenderMode == RENDERMODE_WHEN_DIRTY)) {

                            } else {
                                /*
                                 * Get the new size and offsets if they have changed
                                 * (surface recreated, etc).
                                 */
                                h = mHeight;
                                w = mWidth;
                                changed = mSizeChanged;
                                mSizeChanged = false;
                                mRequestRender = false;
                                config_changed = mConfigurationChanged;
                                mConfigurationChanged = false;
                                double_tap = mDoubleTap;
                                mDoubleTap = false;
                                scroll_changed = mScrollChanged;
                                fScrollX = mfScrollX;
                                fScrollY = mfScrollY;
                                mScrollChanged = false;
                                scale_changed = mScaleChanged;
                                fScale = mfScale;
                                mScaleChanged = false;
                                scale_end = mScaleEnd;
                                mScaleEnd = false;
                                scroll_end = mScrollEnd;
                                mScrollEnd = false;
                                offset_changed = mOffsetChanged;
                                xOffset = mfXOffset;
                                yOffset =  mfYOffset;
                                xOffsetStep = mfXOffsetStep;
                                yOffsetStep = mfYOffsetStep;
                                xPixelOffset = miXPixelOffset;
                                yPixelOffset = miYPixelOffset;
                                mOffsetChanged = false;

                                // First drawing pass after the surface returns: force surface
                                // recreation and wake surfaceDestroyed or any other waiter.
                                if (mHasSurface && mWaitingForSurface) {
                                    changed = true;
                                    mWaitingForSurface = false;

                                    sGLThreadManager.notifyAll();
                                }

                                // Called before every drawn frame, and onPaused before every wait,
                                // so the renderer sees these repeatedly, not only on real pause
                                // transitions.
                                mRenderer.onResume();
                                break;
                            }

                            mRenderer.onPaused();

                            // Nothing to render: wait until some state changes and we are notified,
                            // then check the requirements again.
                            sGLThreadManager.wait();
                        }
                        else {
                            eventsWaiting = true;

                            scroll_end = false;
                            scale_end = false;
                            offset_changed = false;
                            xPixelOffset = 0;
                            yPixelOffset = 0;
                            fScrollX = 0.0f;
                            fScrollY = 0.0f;
                            xOffset = 0.0f;
                            yOffset = 0.0f;
                            xOffsetStep = 0.0f;
                            yOffsetStep = 0.0f;
                            double_tap = false;
                            fScale = 1.0f;

                            mEventsWaiting = false;
                            break;
                        }
                    }
                } // end of synchronized(sGLThreadManager)
                /*
				 * Handle queued events and SurfaceView related notifications when the resource passes the
				 * point when it is safe to render.
*/
                if (!mDone){//mDone may have been set to true in this chain of events, abort.
                    // Events run without the monitor held, draining the queue until it is empty or
                    // mDone is set. The continue re-evaluates render state before any frame is
                    // drawn.
                    if (eventsWaiting){
                        //Process all events until we complete the queue or are told to stop.
                        do
                        {
                            Runnable r = getEvent();
                            if (r == null) {
                                break;
                            }
                            // Note, we don't call run() while synchronized so
                            // the events can do their thing async without stalling any renders.
                            r.run();
                        }
                        while (!isDone());

                        //Go back to the top of the loop, which exits if we are done.
                        continue;
                    }

                    // A newly acquired EGL context needs its surface created and the renderer notified.
                    if (needStart) {
                        needStart = false;
                        tellRendererSurfaceCreated = true;
                        // Creating the surface also triggers onSurfaceChanged with the size taken
                        // in this pass.
                        changed = true; //Trigger the following onSurfaceChanged listener.
                    }

                    if (changed) {
                        //We create the gl surface now. It'll be passed to the listener below for drawing.
                        gl = (GL10) mEglHelper.createSurface(mHolder);
                        tellRendererSurfaceChanged = true;
                        config_changed = false; //onSurfaceChanged below covers the new configuration.
                    }

                    //Once the egl surface is created and on the first resume, the listener triggers here for initial opengl-related stuff.
                    if (tellRendererSurfaceCreated) {
                        mRenderer.onSurfaceCreated(gl, mEglHelper.mEglConfig);
                        tellRendererSurfaceCreated = false;
                    }

                    //Again, if the egl surface is created and if we have a different size, the listener triggers here
                    if (tellRendererSurfaceChanged) {
                        mRenderer.onSurfaceChanged(gl, w, h);
                        tellRendererSurfaceChanged = false;
                    }

                    if ((w > 0) && (h > 0)) {
                        //Let other things happen before we render, if necessary
                        if (bDidJustPause)
                        {
                            mRenderer.onPaused();
                        }
                        // Cleared when the surface was just recreated, so the renderer gets either
                        // onSurfaceChanged or this call, not both.
                        if (config_changed) {
                            mRenderer.onConfigurationChanged(w, h);
                        }
                        if (double_tap)
                        {
                            mRenderer.onDoubleTap();
                        }
                        if (scroll_changed)
                        {
                            mRenderer.onScrollChanged(fScrollX,fScrollY);
                        }
                        if (scroll_end)
                        {
                            mRenderer.onScrollEnd();
                        }
                        if (scale_end)
                        {
                            mRenderer.onScaleEnd();
                        }
                        if (scale_changed)
                        {
                            mRenderer.onScaleChanged(fScale);
                        }
                        if (offset_changed)
                        {
                            mRenderer.onOffsetsChanged(xOffset,yOffset,xOffsetStep,yOffsetStep,xPixelOffset,yPixelOffset);
                        }

                        //By design, we render once and swap the buffers once per loop here once everything needed is complete
                        mRenderer.onDrawFrame(gl);
                        mEglHelper.swap();

                        bDidRenderOrPause = true;

                        // Throttle the frame rate when the renderer requests an economy delay.
                        long tNumOfMsDelayNeeded = mRenderer.GetEconomyDelay();
                        if (tNumOfMsDelayNeeded != 0) {
                            long tCurrentTimeMs = System.currentTimeMillis();
                            if (mnPreviousFrameStartedTimeMs == 0 || mnPreviousFrameStartedTimeMs >= tCurrentTimeMs) {
                                mnPreviousFrameStartedTimeMs = tCurrentTimeMs;
                            } else {
                                long tNumOfMsSinceLastFrame = tCurrentTimeMs - mnPreviousFrameStartedTimeMs;
                                if (tNumOfMsSinceLastFrame < tNumOfMsDelayNeeded) {
                                    synchronized (sGLThreadManager) {
                                        sGLThreadManager.wait(tNumOfMsDelayNeeded - tNumOfMsSinceLastFrame);
                                    }
                                    // Stamped after the wait, so the next interval is measured
                                    // from when drawing may resume.
                                    mnPreviousFrameStartedTimeMs = System.currentTimeMillis();
                                } else {
                                    mnPreviousFrameStartedTimeMs = tCurrentTimeMs;
                                }
                            }
                        }
                    }
                }
                else {
                    if(bEnableLog ){CrashLog.Log("----> ----> GLThread: guardedRun mDone break 2");}
                }
            }
            if(bEnableLog ){CrashLog.Log("----> ----> GLThread: guardedRun while exited");}
        }
        finally {
            /*
             * clean-up everything...
             */
            if(bEnableLog ){CrashLog.Log("----> ----> GLThread: guardedRun finally");}

            // The renderer is torn down before the EGL surface is released under the monitor. This
            // runs even when the loop left by interruption or an exception.
            mRenderer.onDestroy();

            synchronized (sGLThreadManager) {
                stopEglLocked();
                mEglHelper.finish();
            }

        }

        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: guardedRun end");}
    }

    private boolean isDone() {
        // Locked read so the loop and event drain see mDone consistently with the other guarded
        // state.
        synchronized (sGLThreadManager) {
            return mDone;
        }
    }

    /**
     * Set the rendering mode. When renderMode is
     * RENDERMODE_CONTINUOUSLY, the renderer is called
     * repeatedly to re-render the scene. When renderMode
     * is RENDERMODE_WHEN_DIRTY, the renderer only rendered when the surface
     * is created, or when requestRender is called. Defaults to RENDERMODE_CONTINUOUSLY.
     * <p>
     * Using RENDERMODE_WHEN_DIRTY can improve battery life and overall system performance
     * by allowing the GPU and CPU to idle when the view does not need to be updated.
     * 
     * @param renderMode the rendering mode. Can be RENDERMODE_CONTINUOUSLY or RENDERMODE_WHEN_DIRTY
     */
    public void setRenderMode(int renderMode) {
        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: setRenderMode begin");}

        // Only 0 (when dirty) and 1 (continuous) are accepted.
        if ( !((RENDERMODE_WHEN_DIRTY <= renderMode) && (renderMode <= RENDERMODE_CONTINUOUSLY)) ) {
            throw new IllegalArgumentException("renderMode");
        }

        synchronized(sGLThreadManager) {
            mRenderMode = renderMode;
            // Switching to when-dirty needs no wakeup; switching to continuous must wake a thread
            // waiting for a render request.
            if (renderMode == RENDERMODE_CONTINUOUSLY) {
                sGLThreadManager.notifyAll();
            }
        }

        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: setRenderMode end");}
    }

    /**
     * Get the current rendering mode. May be called
     * from any thread.
     * @return the current rendering mode.
     */
    public int getRenderMode() {
        synchronized(sGLThreadManager) {
            return mRenderMode;
        }
    }

    /**
     * Request that the renderer render a frame.
     * This method is typically used when the render mode has been set to
     * RENDERMODE_WHEN_DIRTY, so that frames are only rendered on demand.
     */
    public void requestRender() {
        synchronized(sGLThreadManager) {
            mRequestRender = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void surfaceCreated(SurfaceHolder mSurfaceHolder) {
        // Assigned before mHasSurface is set, so the GL thread never sees a surface flag without a
        // holder.
        mHolder = mSurfaceHolder;
        synchronized(sGLThreadManager) {
            mHasSurface = true;
            sGLThreadManager.notifyAll();
        }
    }

    /**
     * Blocks the caller until the GL thread has given up the surface (mWaitingForSurface) or
     * exited. It polls every 20 ms for at most 2000 ms, recomputing the remaining time from wall
     * time so slow wakeups cannot extend the limit. If the thread still holds the surface, it is
     * interrupted; its wait throws, run() exits and the finally block tears EGL down.
     */
    public void surfaceDestroyed() {
        /*
         * Wait for thread to stop using surface,
         * but only up to a timeout.
         */
        // Once we're done with the surface, let the thread know.
        synchronized(sGLThreadManager) {
            if(bEnableLog ){CrashLog.Log("----> ----> GLThread: surfaceDestroyed begin");}
            mHasSurface = false;
            sGLThreadManager.notifyAll();

            long startTime = System.currentTimeMillis();
            long nTimeoutMs = TERMINATION_TIMEOUT_MS;
            while((!mWaitingForSurface) && (!mDone) && nTimeoutMs > 0) {
                try {
                    sGLThreadManager.wait(Math.min(POLL_INTERVAL_MS,nTimeoutMs));

                    //Ensure we don't wait longer than the timeout even if our poll doesn't complete for some reason
                    long estimatedTimeMs = System.currentTimeMillis() - startTime;
                    nTimeoutMs = TERMINATION_TIMEOUT_MS - estimatedTimeMs;

                    //Keep waking the thread so it releases the surface
                    if((!mWaitingForSurface) && (!mDone)) {
                        sGLThreadManager.notifyAll();
                    }
                }
                catch (InterruptedException e) {
                    // Restores the caller's interrupt status and stops waiting.
                    Thread.currentThread().interrupt();
                    if(bEnableLog ){CrashLog.Log("----> ----> GLThread: surfaceDestroyed InterruptedException");}
                    break;
                }
            }

            if(bEnableLog ){CrashLog.Log("----> ----> GLThread: surfaceDestroyed while exit remaining "+nTimeoutMs);}

            if((!mWaitingForSurface) && (!mDone)) {
                //Assume something's wrong. Interrupt the thread.
                this.interrupt();
                if(bEnableLog ){CrashLog.Log("----> ----> GLThread: surfaceDestroyed this.interrupt();");}
            }
            if(bEnableLog ){CrashLog.Log("----> ----> GLThread: surfaceDestroyed end");}
        }
    }

    public void onScrollEnd()
    {
        // Volatile early exit so input after shutdown is not posted. A race with shutdown only
        // leaves a flag set that is never read.
        if(mDone)
            return;

        synchronized(sGLThreadManager) {
            mScrollEnd = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void onScaleEnd()
    {
        if(mDone)
            return;

        synchronized(sGLThreadManager) {
            mScaleEnd = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void onScaleChanged(float fScale)
    {
        if(mDone)
            return;

        synchronized(sGLThreadManager) {
            mfScale = fScale;
            mScaleChanged = true;
            sGLThreadManager.notifyAll();
        }
    }
    
    public void onDoubleTap()
    {
        if(mDone)
            return;

        synchronized(sGLThreadManager) {
            mDoubleTap = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void onScrollChanged(float mnScrollX, float mnScrollY)
    {
        if(mDone)
            return;

        synchronized(sGLThreadManager) {
            mfScrollX = mnScrollX;
            mfScrollY = mnScrollY;
            mScrollChanged = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset){
        if(mDone)
            return;

        synchronized(sGLThreadManager) {
            mfXOffset = xOffset;
            mfYOffset = yOffset;
            mfXOffsetStep = xOffsetStep;
            mfYOffsetStep = yOffsetStep;
            miXPixelOffset = xPixelOffset;
            miYPixelOffset = yPixelOffset;
            mOffsetChanged = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void onPause()
    {
        if(mDone)
            return;

        synchronized(sGLThreadManager) {
            mPaused = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void onResume()
    {
        if(mDone)
            return;

        synchronized(sGLThreadManager) {
            mPaused = false;
            mRequestRender = true;
            sGLThreadManager.notifyAll();
        }
    }

    public void onWindowResize(int w, int h) {
        if(mDone)
            return;

        synchronized(sGLThreadManager) {
            mWidth = w;
            mHeight = h;
            mSizeChanged = true;
            sGLThreadManager.notifyAll();
        }
    }

    /**
     * Unlike the other setters, this does not check mDone and does not set mSizeChanged. The
     * renderer receives onConfigurationChanged instead of onSurfaceChanged.
     */
    public void onConfigurationChanged(int w, int h)
    {
        synchronized(sGLThreadManager)
        {
            mWidth = w;
            mHeight = h;
            mConfigurationChanged = true;
            sGLThreadManager.notifyAll();
        }
    }

    /**
     * Sets mDone, then joins in 20 ms polls for at most 2000 ms, re-notifying while the thread is
     * alive. If it still runs, it is interrupted and given 50 ms more. Returns without
     * guaranteeing the thread has ended.
     */
    public void requestExitAndWait() {
        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: requestExitAndWait begin");}
        synchronized(sGLThreadManager) {
            //The GL thread will leave its loop and call mRenderer.onDestroy().
            mDone = true;
            sGLThreadManager.notifyAll();
        }

        //We must wait for the thread to end outside of the synchronize block above.
        //Otherwise, we'll create a deadlock because of the above notifyAll, which acts as glue between this thread and the opengl thread.
        try {
            long startTime = System.currentTimeMillis();
            long nTimeoutMs = TERMINATION_TIMEOUT_MS;
            while(this.isAlive() && nTimeoutMs > 0) {
                //Wait for the thread to die.
                this.join(Math.min(POLL_INTERVAL_MS,nTimeoutMs));

                //Ensure we don't wait longer than the timeout even if our poll doesn't complete for some reason
                long estimatedTimeMs = System.currentTimeMillis() - startTime;
                nTimeoutMs =  TERMINATION_TIMEOUT_MS - estimatedTimeMs;

                //Continue to notify the thread to die, as necessary
                if(this.isAlive()) {
                    synchronized (sGLThreadManager) {
                        sGLThreadManager.notifyAll();
                    }
                }
            }

            if(bEnableLog ){CrashLog.Log("----> ----> GLThread: requestExitAndWait while exited remaining "+nTimeoutMs);}

            if(this.isAlive()) {
                //Assume something's wrong. Interrupt the thread.
                if(bEnableLog ){CrashLog.Log("----> ----> GLThread: requestExitAndWait this.interrupt()");}
                this.interrupt();

                this.join(50);
            }
        } catch (InterruptedException e) {
            if(bEnableLog ){CrashLog.Log("----> ----> GLThread: requestExitAndWait InterruptedException");}
            Thread.currentThread().interrupt();
        }

        if(bEnableLog ){CrashLog.Log("----> ----> GLThread: requestExitAndWait end");}
    }

    /**
     * Queues a runnable to be run on the GL thread.
     *
     * @param r the runnable to be run on the GL thread.
     */
    public void queueEvent(Runnable r) {
        // Lock order is this, then sGLThreadManager. getEvent takes only this, and the GL thread
        // never takes this while holding the manager, so the order must stay this way to avoid
        // deadlock.
        synchronized(this) {
            mEventQueue.add(r);
            //Notify the parent lock so we ensure we have a new event to process
            synchronized(sGLThreadManager) {
                mEventsWaiting = true;
                sGLThreadManager.notifyAll();
            }
        }
    }

    /***
     * Gets one event from the queue.
     * @return the event, or null if the queue is empty
     */
    private Runnable getEvent() {
        synchronized(this) {
            if(mEventQueue.size() > 0) {
                // FIFO: events run in the order queued.
                return mEventQueue.remove(0);
            }
        }
        return null;
    }

    /**
     * One manager per GLThread. Its monitor guards every shared flag in the enclosing thread.
     */
    private class GLThreadManager {
        public synchronized void threadExiting(GLThread thread) {
            thread.mDone = true;
            if (mEglOwner == thread) {
                mEglOwner = null;
            }
            notifyAll();
            if(bEnableLog ){CrashLog.Log("----> ----> GLThreadManager: threadExiting");}
        }

        /*
         * Tries once to acquire the right to use an EGL
         * surface. Does not block. If the right to use the EGL surface
         * is acquired, returns true.
         * Otherwise, returns false.
         */
        public boolean tryAcquireEglSurface(GLThread thread) {
            synchronized(this) {
                // Re-acquiring by the current owner succeeds, so calling this again after a
                // surface loss needs no prior release.
                if (mEglOwner == thread || mEglOwner == null) {
                    mEglOwner = thread;
                    notifyAll();
                    return true;
                }
            }
            return false;
        }

        public synchronized void releaseEglSurface(GLThread thread) {
            if (mEglOwner == thread) {
                mEglOwner = null;
            }
            notifyAll();
        }
    }

    private MainWallpaperRenderer mRenderer;
    private ArrayList<Runnable> mEventQueue = new ArrayList<>();
    private EglHelper mEglHelper;
    private EGLConfigChooser mEGLConfigChooser;
    private EGLContextFactory mEGLContextFactory;
    private EGLWindowSurfaceFactory mEGLWindowSurfaceFactory;
    private GLWrapper mGLWrapper;
    private int mEGLContextClientVersion;
    /**
     * Written on the caller's thread and read on the GL thread when the surface is created.
     */
    public volatile SurfaceHolder mHolder;
    public volatile boolean mDone;
    private volatile boolean mHasSurface;
    private volatile boolean mWaitingForSurface;
    private volatile int mWidth;
    private volatile int mHeight;
    private volatile int mRenderMode;
    private volatile boolean mRequestRender;
    private volatile boolean mHaveEgl;
    private volatile boolean mEventsWaiting;
    private GLThread mEglOwner;
    private static final int RENDERMODE_CONTINUOUSLY = 1;
    private static final int RENDERMODE_WHEN_DIRTY = 0;
    private static final long POLL_INTERVAL_MS = 20;
    private static final long TERMINATION_TIMEOUT_MS = 2000;
    public static final int DEBUG_CHECK_GL_ERROR = 1;
    public static final int DEBUG_LOG_GL_CALLS = 2;
    private volatile boolean mSizeChanged = true;
    private volatile boolean mConfigurationChanged = false;

    /**
     * These fields are not volatile. They are only written and read while holding the
     * sGLThreadManager monitor.
     */
    private boolean mOffsetChanged = false;
    private float mfXOffset;
    private float mfYOffset;
    private float mfXOffsetStep;
    private float mfYOffsetStep;
    private int miXPixelOffset;
    private int miYPixelOffset;

    private volatile boolean mScrollEnd = false;
    private volatile boolean mScaleEnd = false;
    private volatile float mfScale = 1.0f;
    private volatile boolean mScaleChanged = false;
    private volatile float mfScrollX = 0.0f;
    private volatile float mfScrollY = 0.0f;
    private volatile boolean mScrollChanged = false;
    private volatile boolean mDoubleTap = false;

    private static final boolean LOG_THREADS = false;
}
