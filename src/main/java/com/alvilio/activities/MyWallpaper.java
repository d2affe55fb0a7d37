package com.alvilio.activities;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvilio.helpers.Flake;
import com.alvilio.launcher.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MyWallpaper extends WallpaperService {
    private static final String TAG = "MyWallpaper";

    public MyWallpaper() {
    }

    @Override
    public Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    public interface InitListener {
        void onInitComplete();
    }

    public class MyWallpaperEngine extends Engine implements InitListener {

        private static final int MSG_UPDATE_TIME = 0;

        private int SCREEN_WIDTH, SCREEN_HEIGHT;
        private float screenDensity;
        private Bitmap secondsHand;
        private Bitmap minuteHand;
        private Bitmap hourHand;
        private Bitmap backgroundClock;
        private Bitmap backgroundImage;
        private Bitmap particle;
        private Paint handsPaint;
        private Matrix m = new Matrix();
        private ArrayList<Flake> flakes = new ArrayList<>();

        private ArrayList<Bitmap> particles = new ArrayList<>();
        private int speed, size = 0, density;
        private int centerX, centerY;
        private int x, y, clockWidth;
        private long prevTime = System.currentTimeMillis();
        private int lastSelectedBG = 0;

        //init da wallpaperType na 3=tapetiko!
        private int lastSelectedWallpaperType = 3;

        /**
         * The handler is bound to the looper of the thread that constructs the engine, so every
         * Draw runs on that thread.
         */
        private Handler update = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_UPDATE_TIME) Draw();
            }
        };

        MyWallpaperEngine() {
            super();
        }

        private void Draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Matrix matrix = new Matrix();
                    matrix.setTranslate((SCREEN_WIDTH - backgroundImage.getWidth()) / 2, (SCREEN_HEIGHT - backgroundImage.getHeight()) / 2);
                    canvas.drawBitmap(backgroundImage, matrix, handsPaint);
                    if (lastSelectedWallpaperType == 1) {
                        clockWidth = backgroundClock.getWidth();
                        x = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("POSITION_X_PREF", -1);
                        y = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("POSITION_Y_PREF", -1);
                        // -1 marks a position that was never stored. The clock is then centred and
                        // the position saved, so later frames reuse it. With a 1080 px screen and
                        // a 400 px clock, x is 340.
                        if (x == -1 || y == -1) {
                            x = SCREEN_WIDTH / 2 - clockWidth / 2;
                            y = SCREEN_HEIGHT / 2 - clockWidth / 2;
                            getSharedPreferences(getPackageName(), MODE_PRIVATE)
                                    .edit()
                                    .putInt("POSITION_X_PREF", x)
                                    .apply();
                            getSharedPreferences(getPackageName(), MODE_PRIVATE)
                                    .edit()
                                    .putInt("POSITION_Y_PREF", y)
                                    .apply();
                        }
                        // Both centre coordinates use the clock width, so the dial is treated as
                        // square. For example, x 340 and width 400 give centerX 540.
                        centerX = clockWidth / 2 + x;
                        centerY = clockWidth / 2 + y;
                        DrawClockBackground(canvas);
                        DrawMainClockHands(canvas);
                    } else if (lastSelectedWallpaperType == 2) {
                        long currentTime = System.currentTimeMillis();
                        // Elapsed seconds since the last frame. A 16 ms frame gives 0.016.
                        float elapsedTime = (float) (currentTime - prevTime) / 1000;
                        prevTime = currentTime;
                        for (int i = 0; i < flakes.size(); i++) {
                            TopToBottom(flakes.get(i), elapsedTime, i, canvas);
                        }
                    }
                }
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
                if (lastSelectedWallpaperType == 1 || lastSelectedWallpaperType == 3) {
                    // redraw at the start of the next full second
                    long ts = TimeUnit.SECONDS.toMillis(1);
                    // Types 1 and 3 only change once a second, so the next frame is timed to the
                    // next whole second. At 12:00:00.250 the remainder is 250 ms, so the delay is
                    // 750 ms.
                    long delay = ts - System.currentTimeMillis() % ts;
                    update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delay);
                } else {
                    // Particles are redrawn as soon as the handler gets to the message; movement
                    // is scaled by measured elapsed time rather than by frame count.
                    update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 0);
                    Log.d("WALLPAPER", "SEND MSG_UPDATE_TIME");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure while drawing ends the loop, clears WALLPAPER_SET_PREF and sends a
                // local RESET_WALLPAPER broadcast so receivers in the same process can react.
                update.removeMessages(MSG_UPDATE_TIME);
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("WALLPAPER_SET_PREF", false).apply();
                Intent intent = new Intent("RESET_WALLPAPER");
                LocalBroadcastManager.getInstance(MyWallpaper.this).sendBroadcast(intent);
            }
        }

        private void TopToBottom(Flake flake, float dt, int index, Canvas canvas) {
            // particles must not be empty. With no entries the index is 0 and get throws, which
            // sends Draw into its reset path.
            int ran = (int) (Math.random() * particles.size());
            flake.y += flake.speed * dt;
            flake.x += flake.angle;
            // A flake that drifts a full width past one edge reappears just outside the opposite
            // edge.
            if (flake.x < 0 - flake.width) {
                flake.x = SCREEN_WIDTH + flake.width;
            } else if (flake.x > SCREEN_WIDTH + flake.width) {
                flake.x = 0 - flake.width;
            }
            // A flake is recycled only once it is two of its heights below the bottom edge, so it
            // leaves the screen fully before it restarts.
            if (flake.y > SCREEN_HEIGHT + flake.height * 2) {
                // Trims the list only when it has grown beyond density plus ten.
                if (flakes.size() > density + 10) {
                    flakes.remove(index);
                }
                flake.Restart(SCREEN_WIDTH, SCREEN_HEIGHT, 1, speed, size, particles.get(ran), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * dt;
            // The shared matrix m is reset with setTranslate for every flake instead of allocating
            // a new one.
            m.setTranslate(flake.x, flake.y);
            canvas.drawBitmap(flake.bitmap, m, null);
        }

        private void DrawClockBackground(Canvas canvas) {
            Matrix matrix = new Matrix();
            if (this.x == -1 && this.y == -1)
                matrix.setTranslate((SCREEN_WIDTH - backgroundClock.getWidth()) / 2, (SCREEN_HEIGHT - backgroundClock.getHeight()) / 2);
            else
                matrix.setTranslate(this.x, this.y);
            canvas.drawBitmap(backgroundClock, matrix, handsPaint);
        }

        private void DrawMainClockHands(Canvas canvas) {
            Calendar rightNow = Calendar.getInstance();
            Matrix matrix = new Matrix();
            // Each hour is 30 degrees, and each minute moves the hour hand a further half degree.
            // At 3:30 the angle is 90 + 15 = 105.
            matrix.postRotate((float) (rightNow.get(Calendar.HOUR) * 30 + rightNow.get(Calendar.MINUTE) * 0.5) % 360, hourHand.getWidth() / 2, hourHand.getHeight() / 2);
            // Each hand rotates about its own centre and is then moved so that centre sits on the
            // dial centre.
            matrix.postTranslate(centerX - hourHand.getWidth() / 2, centerY - hourHand.getHeight() / 2);
            canvas.drawBitmap(hourHand, matrix, handsPaint);

            Matrix matrix2 = new Matrix();
            // Each minute is 6 degrees, so 30 minutes points the hand straight down at 180. The
            // hand steps once per minute instead of sweeping.
            matrix2.postRotate(rightNow.get(Calendar.MINUTE) * 6 % 360, minuteHand.getWidth() / 2, minuteHand.getHeight() / 2);
            matrix2.postTranslate(centerX - minuteHand.getWidth() / 2, centerY - minuteHand.getHeight() / 2);
            canvas.drawBitmap(minuteHand, matrix2, handsPaint);

            Matrix matrix3 = new Matrix();
            matrix3.postRotate(rightNow.get(Calendar.SECOND) * 6 % 360, secondsHand.getWidth() / 2, secondsHand.getHeight() / 2);
            matrix3.postTranslate(centerX - secondsHand.getWidth() / 2, centerY - secondsHand.getHeight() / 2);
            canvas.drawBitmap(secondsHand, matrix3, handsPaint);
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                Log.e(TAG, "onVisibilityChanged: Visible");

                // Bitmaps are reloaded only when the theme, type, speed, size or density
                // preference differs from the values last loaded. The stored particle strings must
                // parse as integers, because parseInt throws otherwise.
                if (lastSelectedBG == getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("SELECTED_THEME_PREF", 0)) {
                    if (lastSelectedWallpaperType == getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("WALLPAPER_TYPE_SELECTED_PREF", 3)) {
                        if (speed == Integer.parseInt(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_SPEED_PREF", getString(R.string.slow)))) {
                            if (size == Integer.parseInt(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_SIZE_PREF", getString(R.string.small)))) {
                                if (density != Integer.parseInt(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_DENSITY_PREF", getString(R.string.low))))
                                    SetBitmaps();
                            } else {
                                SetBitmaps();
                            }
                        } else {
                            SetBitmaps();
                        }
                    } else {
                        SetBitmaps();
                    }
                } else {
                    SetBitmaps();
                }

                prevTime = System.currentTimeMillis();
                // Removing pending messages first keeps a single draw loop running. The 500 ms
                // delay gives the surface time to settle before the first frame.
                update.removeMessages(MSG_UPDATE_TIME);
                update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 500);
            } else {
                Log.e(TAG, "onVisibilityChanged: Invisible");
                update.removeMessages(MSG_UPDATE_TIME);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (isPreview()) Log.e(TAG, "onSurfaceChanged: Preview!");
            else Log.e(TAG, "onSurfaceChanged: NOT Preview!");

            // Screen size must be stored before SetBitmaps, because scaling and centring read it.
            SCREEN_WIDTH = width;
            SCREEN_HEIGHT = height;
            handsPaint = new Paint();
            handsPaint.setFilterBitmap(true);
            handsPaint.setAntiAlias(true);

            SetBitmaps();

            prevTime = System.currentTimeMillis();
            update.removeMessages(MSG_UPDATE_TIME);
            update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 500);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            if (isPreview()) Log.e(TAG, "onSurfaceCreated: Preview!");
            else Log.e(TAG, "onSurfaceCreated: NOT Preview!");

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {

            // Stopping the loop before recycling keeps Draw from using recycled bitmaps.
            update.removeMessages(MSG_UPDATE_TIME);
            DestroyBitmaps();

            if (isPreview()) Log.e(TAG, "onSurfaceDestroyed: Preview!");
            else {
                Log.e(TAG, "onSurfaceDestroyed: NOT Preview!");
                // Only the engine actually set as wallpaper updates WALLPAPER_SET_PREF; preview
                // engines leave it alone.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("WALLPAPER_SET_PREF", false).apply();
            }

        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            update.removeMessages(MSG_UPDATE_TIME);
            DestroyBitmaps();

            if (isPreview()) Log.e(TAG, "onDestroy: Preview!");
            else {
                Log.e(TAG, "onDestroy: NOT Preview!");
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("WALLPAPER_SET_PREF", false).apply();
            }

        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            if (isPreview()) Log.e(TAG, "onCreate: Preview!");
            else {
                Log.e(TAG, "onCreate: NOT Preview!");
                // A non-preview engine marks the wallpaper as set. onSurfaceDestroyed and
                // onDestroy clear the flag again.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("WALLPAPER_SET_PREF", true).apply();
            }

        }

        void SetBitmaps() {
            try {
                Log.e(TAG, "SetBitmaps: Bitmaps Created!");
                // The type decides which bitmaps load. 1 loads the clock, 2 loads particles, and
                // anything else loads only the background.
                lastSelectedWallpaperType = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("WALLPAPER_TYPE_SELECTED_PREF", 3);
                screenDensity = getResources().getDisplayMetrics().density;
                int selectedBG = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("SELECTED_THEME_PREF", 0);
                lastSelectedBG = selectedBG;

                // Drawables are looked up by name with the theme number appended, so every theme
                // needs matching wallpaper_, ticks_, hour_, min_, sec_ and particle_ resources.
                int resId = getResources().getIdentifier("wallpaper_" + selectedBG, "drawable", getPackageName());
                backgroundImage = BitmapFactory.decodeResource(getResources(), resId);
                float ratio = CheckDimensions(backgroundImage.getWidth(), backgroundImage.getHeight(), SCREEN_WIDTH, SCREEN_HEIGHT);
                if (ratio != -1)
                    backgroundImage = Bitmap.createScaledBitmap(backgroundImage, (int) (backgroundImage.getWidth() * ratio), (int) (backgroundImage.getHeight() * ratio), true);
                Log.e("SET", "BITMAPS");
                if (lastSelectedWallpaperType == 1) {
                    int resIdTicks = getResources().getIdentifier("ticks_" + selectedBG, "drawable", getPackageName());
                    backgroundClock = BitmapFactory.decodeResource(getResources(), resIdTicks);
                    int resIdHour = getResources().getIdentifier("hour_" + selectedBG, "drawable", getPackageName());
                    hourHand = BitmapFactory.decodeResource(getResources(), resIdHour);
                    int resIdMin = getResources().getIdentifier("min_" + selectedBG, "drawable", getPackageName());
                    minuteHand = BitmapFactory.decodeResource(getResources(), resIdMin);
                    int resIdSec = getResources().getIdentifier("sec_" + selectedBG, "drawable", getPackageName());
                    secondsHand = BitmapFactory.decodeResource(getResources(), resIdSec);
                    // The clock pieces use the same ratio as the background so they keep their
                    // size relative to it.
                    if (ratio != 1) {
                        backgroundClock = Bitmap.createScaledBitmap(backgroundClock, (int) (backgroundClock.getWidth() * ratio), (int) (backgroundClock.getHeight() * ratio), true);
                        hourHand = Bitmap.createScaledBitmap(hourHand, (int) (hourHand.getWidth() * ratio), (int) (hourHand.getHeight() * ratio), true);
                        minuteHand = Bitmap.createScaledBitmap(minuteHand, (int) (minuteHand.getWidth() * ratio), (int) (minuteHand.getHeight() * ratio), true);
                        secondsHand = Bitmap.createScaledBitmap(secondsHand, (int) (secondsHand.getWidth() * ratio), (int) (secondsHand.getHeight() * ratio), true);
                    }
                } else if (lastSelectedWallpaperType == 2) {
                    speed = Integer.parseInt(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_SPEED_PREF", getString(R.string.slow)));
                    size = Integer.parseInt(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_SIZE_PREF", getString(R.string.small)));
                    density = Integer.parseInt(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_DENSITY_PREF", getString(R.string.low)));
                    // A fresh list replaces the old one, and flakes are rebuilt from scratch with
                    // density entries.
                    particles = new ArrayList<>();

                    int resIdP = getResources().getIdentifier("particle_" + selectedBG, "drawable", getPackageName());
                    particle = BitmapFactory.decodeResource(getResources(), resIdP);
                    particles.add(particle);
                    flakes.clear();
                    if (particles.size() > 0) {
                        addFlakes(density);
                    }
                }

                prevTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * This is cover scaling: the result fills both screen dimensions, and the overflow is
         * cropped evenly by the centred translate in Draw. A 1080x1920 image on a 720x1280 screen
         * gets 0.667. A 2000x1000 image on a 1080x1920 screen takes the height ratio 1.92, giving
         * 3840x1920.
         */
        private float CheckDimensions(int bmpWidth, int bmpHeight, int screenWidth, int screenHeight) {
            float ratio = 1;
            if (bmpWidth >= screenWidth && bmpHeight >= screenHeight) {
                float ratioX = (float) screenWidth / (float) bmpWidth;
                float ratioY = (float) screenHeight / (float) bmpHeight;
                ratio = Math.max(ratioX, ratioY);
            } else if (bmpWidth <= screenWidth && bmpHeight <= screenHeight) {
                float ratioX = (float) screenWidth / (float) bmpWidth;
                float ratioY = (float) screenHeight / (float) bmpHeight;
                ratio = Math.max(ratioX, ratioY);
            } else if (bmpWidth > screenWidth && bmpHeight <= screenHeight) {
                float ratioY = (float) screenHeight / (float) bmpHeight;
                ratio = ratioY;
            } else if (bmpHeight > screenHeight && bmpWidth <= screenWidth) {
                float ratioX = (float) screenWidth / (float) bmpWidth;
                ratio = ratioX;
            } else
                ratio = 1;
            return ratio;
        }

        void addFlakes(int num) {
            for (int i = 0; i < num; i++) {
                // Every new flake starts with the first particle bitmap. Random choice only
                // happens on restart.
                flakes.add(Flake.createFlake(SCREEN_WIDTH, SCREEN_HEIGHT, particles.get(0), 1, speed, size, density, screenDensity));
            }
        }

        private void DestroyBitmaps() {
            update.removeMessages(MSG_UPDATE_TIME);
            if (backgroundClock != null) {
                backgroundClock.recycle();
                backgroundClock = null;
            }

            if (hourHand != null) {
                hourHand.recycle();
                hourHand = null;
            }
            if (minuteHand != null) {
                minuteHand.recycle();
                minuteHand = null;
            }
            if (secondsHand != null) {
                secondsHand.recycle();
                secondsHand = null;
            }
            if (backgroundImage != null) {
                backgroundImage.recycle();
                backgroundImage = null;
            }

            // particle is also in particles, so it can be recycled twice, once here and once
            // below. Bitmap.recycle tolerates this.
            for (Bitmap b : particles) {
                if (b != null) {
                    b.recycle();
                }
            }
            for (Flake f : flakes) {
                if (f.bitmap != null) {
                    f.bitmap.recycle();
                    f.bitmap = null;
                }
            }
            if (particle != null) {
                particle.recycle();
                particle = null;
            }
            // The shared Flake cache is cleared and dropped only when it holds entries.
            if (Flake.bitmapMap != null && Flake.bitmapMap.size() > 0) {
                Flake.bitmapMap.clear();
                Flake.bitmapMap = null;
            }
            Log.e("TAG", "DESTROY");

        }

        private void SetWallpaper(int id) {
            WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
            boolean result = true;
            try {
                int resIdWallpaper = getResources().getIdentifier("wallpaper_" + id, "drawable", getPackageName());
                Bitmap b = BitmapFactory.decodeResource(getResources(), resIdWallpaper);
                float ratio = CheckDimensions(b.getWidth(), b.getHeight(), SCREEN_WIDTH, SCREEN_HEIGHT);
                if (ratio != -1)
                    b = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * ratio), (int) (b.getHeight() * ratio), true);
                wm.setBitmap(b);
                // One offset step in each direction with desired dimensions equal to the screen
                // means the static wallpaper does not scroll across home pages.
                wm.setWallpaperOffsetSteps(1, 1);
                wm.suggestDesiredDimensions(SCREEN_WIDTH, SCREEN_HEIGHT);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } catch (OutOfMemoryError out) {
                result = false;
                out.printStackTrace();
            }
            if (result)
                Log.e(TAG, "SetWallpaper: TRUE");
            else
                Log.e(TAG, "SetWallpaper: FALSE");
        }

        @Override
        public void onInitComplete() {
            prevTime = System.currentTimeMillis();
            Draw();
        }

        // Async task to handle the loading and the bitmap creation and scaling
        public class AsyncInitHelper extends AsyncTask<Void, Void, Void> {

            InitListener mInitListener;

            public AsyncInitHelper(InitListener initListener) {
                mInitListener = initListener;
                Log.e("WALLPAPER", "ASYNC START!");
            }

            @Override
            protected Void doInBackground(Void... voids) {
                MyWallpaperEngine.this.SetBitmaps();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Log.e("WALLPAPER", "ON POST EXECUTE START!");
                mInitListener.onInitComplete();
            }
        }

    }


}
