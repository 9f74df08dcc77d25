/*
 * Runs the live wallpaper by passing each engine's callbacks to its GLThread: surface creation,
 * size and destruction, visibility as resume and pause, launcher offsets, configuration changes
 * and touch gestures. The service keeps the live engines in a list so that configuration changes
 * can reach them. An engine's thread starts in onCreate and is stopped in onDestroy, and the
 * callbacks in between rely on it being there.
 */
package com.norrenex.mars3dlivewallpaper.gllivewallpaper;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import com.norrenex.lib_ui_base.common.CrashLog;
import com.norrenex.mars3dlivewallpaper.mainrender.MainWallpaperRenderer;

import java.util.ArrayList;

/**
 * The live wallpaper: each engine draws the scene of its own MainWallpaperRenderer on its own
 * GLThread (OpenGL ES 2.0) and hands it the surface, visibility, offsets and touch gestures.
 * Scroll and pinch go as their travel since the gesture began: GLThread hands the renderer only
 * the latest value per frame.
 */
public class MainWallpaperService extends WallpaperService {
    private final ArrayList<GLEngine> m_Engines = new ArrayList<>();

    @Override
    public Engine onCreateEngine() {
        // Each call gets a separate engine, renderer and render thread.
        return new GLEngine();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Loops over a copy, so an engine leaving the list during the loop cannot cause a
        // ConcurrentModificationException.
        for (GLEngine engine : new ArrayList<>(m_Engines)) {
            engine.onConfigurationChanged();
        }
    }

    class GLEngine extends Engine {
        private GLThread m_GLThread;
        private GestureDetector m_GestureDetector;
        private ScaleGestureDetector m_ScaleDetector;
        /**
         * Set by a scroll and cleared on finger up, so onScrollEnd is sent only after a drag, not
         * after a tap.
         */
        private boolean m_bScrolling = false;
        private float m_fScaleStartSpan;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            CrashLog.Log("Engine - onCreate");
            MainWallpaperRenderer renderer = new MainWallpaperRenderer(MainWallpaperService.this);
            // No GL wrapper, and client version 2 for an OpenGL ES 2.0 context.
            m_GLThread = new GLThread(renderer, new EGLConfigChooser.Default(), new EGLContextFactory.Default(),
                    new EGLWindowSurfaceFactory.Default(), null, 2);
            m_GLThread.start();
            m_Engines.add(this);

            m_GestureDetector = new GestureDetector(MainWallpaperService.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    m_bScrolling = true;
                    // e1 is the gesture's down event, so these values are the total travel,
                    // positive when the finger moves left or up. A finger that went down at x 500
                    // and is now at x 380 gives 120.
                    m_GLThread.onScrollChanged(e1.getX() - e2.getX(), e1.getY() - e2.getY());
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    m_GLThread.onDoubleTap();
                    return true;
                }
            });
            m_ScaleDetector = new ScaleGestureDetector(MainWallpaperService.this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // The span at the start is the base that the pinch's travel is measured from.
                    m_fScaleStartSpan = detector.getCurrentSpan();
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // A growing spread is positive: 200 px at the start and 260 px now sends 60.
                    m_GLThread.onScaleChanged(detector.getCurrentSpan() - m_fScaleStartSpan);
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    m_GLThread.onScaleEnd();
                }
            });
            setTouchEventsEnabled(true);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            m_ScaleDetector.onTouchEvent(event);
            m_GestureDetector.onTouchEvent(event);
            // The up event is checked after both detectors have seen it, so any scroll this same
            // event reported is already counted.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && m_bScrolling) {
                m_bScrolling = false;
                m_GLThread.onScrollEnd();
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            CrashLog.Log("Engine - visible " + visible);
            if (visible) {
                m_GLThread.onResume();
            } else {
                m_GLThread.onPause();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            m_GLThread.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            m_GLThread.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            CrashLog.Log("Engine - surface " + width + "x" + height);
            m_GLThread.onWindowResize(width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The thread is told before the base class handles the destruction.
            m_GLThread.surfaceDestroyed();
            super.onSurfaceDestroyed(holder);
        }

        void onConfigurationChanged() {
            // The surface frame gives the current size after a change such as a rotation.
            Rect frame = getSurfaceHolder().getSurfaceFrame();
            m_GLThread.onConfigurationChanged(frame.width(), frame.height());
        }

        @Override
        public void onDestroy() {
            CrashLog.Log("Engine - onDestroy");
            // Taken off the list first, so configuration changes no longer reach an engine whose
            // thread is shutting down.
            m_Engines.remove(this);
            m_GLThread.ShutdownRenderer();
            // The renderer is shut down before the thread is asked to exit, and both happen before
            // the base class's onDestroy.
            m_GLThread.requestExitAndWait();
            super.onDestroy();
        }
    }
}
