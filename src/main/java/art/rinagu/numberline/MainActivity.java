/*
 * Runs a full-screen landscape number-line exercise: a SurfaceView takes touches and an inner
 * DrawThread draws the line, the current Task's example and arcs that show the operation as jumps.
 * Touch handling on the UI thread mostly sets volatile flags (needRender, moveLength, needScale)
 * that the draw thread's 50 ms loop consumes, while some touches call render() directly. Task,
 * numberLine and every layout size are created by DrawThread.initGame, which runs when
 * surfaceCreated first builds the thread, so touch handling depends on that step having run. Mode,
 * action and the sound switch are kept in SharedPreferences across pause and resume.
 */
package art.rinagu.numberline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Holds the layout sizes, paints and flags shared between the UI thread and the draw thread; the
 * inner classes read and write these fields directly.
 */
public class MainActivity extends AppCompatActivity {

    private int white, black, actButColor;
    private int backColor;
    private int arcColor, arcColor2, exColor;
    private int negColor, posColor;
    private int circleColor;
    private Random rand;
    private Locale locale;
    private String rangeMax;
    /**
     * Labels for every value from -RANGE to RANGE, where index = value + RANGE: index 0 is "-500",
     * index 500 is "0", 1001 entries in all.
     */
    private String[] numsText;
    private int canvasWidth, canvasHeight, halfCanvasWidth;

    private DrawThread drawThread;
    private Paint paint, paintWhite, paintText, paintText2;
    /**
     * Indexed by task.getType() for the operator; index 4 is the equals sign placed before the
     * result in the example text.
     */
    private static final String[] SIGN_TXT = {"+","-","\u00D7","\u00F7","=", "\u00B1"};
    /**
     * Labels exist only for -500..500, and "-500" is the widest label used to size segments.
     */
    public static final int RANGE = 500;
    private int textSize, textSize2, iconSize;
    private int lineHeight;
    /**
     * topIconX is the left edge of the three action icons; topIconX2 is the left edge of the zero,
     * zoom-in and zoom-out icons at the right.
     */
    private int topIconX, topIconX2;
    private MainActivity activity;
    private GameSurfaceView gameSurfaceView;
    private AlertDialog messageDialog;
    private boolean dialogShown = false;

    private boolean sound;
    private SoundPool sounds;
    private int clickSound;

    private Task task;
    private int mode;
    private int action;
    /**
     * Vertical positions set in initGame: [0] is the top of the line bar and [1] is the baseline
     * of the example text.
     */
    private int[] canvasYs;
    private int cell;       // cell size in pixels in vertical direction
    private int fieldY = 0; // height of upper buttons
    private String outOfRange;
    private int arrowY;
    /**
     * Pixels scrolled per draw tick while an edge arrow is held; multiplied by the sign of
     * needRender.
     */
    private int moveDx = 0; // length of move left-right
    /**
     * 0 means idle, +1 or -1 means scroll by moveDx each tick, and plus or minus 5 means a pending
     * moveLength jump; written on the UI thread and read on the draw thread.
     */
    private volatile int needRender = 0;
    /**
     * Pending jump from numberLine.getMoveLen; the draw thread applies move(-moveLength) once and
     * clears both this and needRender.
     */
    private volatile int moveLength = 0;
    /**
     * +1 while zoom-in is held and -1 while zoom-out is held; passed as a dp step to setScale on
     * every tick until ACTION_UP resets it.
     */
    private volatile int needScale = 0;
    private NumberLine numberLine;
    private SharedPreferences sharedPref;

    /**
     * Display density, set in the DrawThread constructor and used for every dp-to-pixel
     * conversion.
     */
    private float scale;
    private int scaledPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape is forced; initGame derives all sizes from canvas height / 8 and canvas width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //hidden top
        getWindow().getDecorView().setSystemUiVisibility(
                      View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        activity = this;

        sharedPref = getSharedPreferences(CommonFuncs.PREF, Context.MODE_PRIVATE);

        // The id is created once and stored, so later launches find it and reuse the same value.
        String uniqueId = sharedPref.getString(CommonFuncs.USER_UNIQUE_ID, null);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(CommonFuncs.USER_UNIQUE_ID, uniqueId);
            editor.apply();
        }
        // The view's surfaceCreated callback builds and starts the draw thread, which in turn sets
        // scale and runs initGame.
        gameSurfaceView = new GameSurfaceView(this);
        setContentView(gameSurfaceView);

        // Sounds
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        sounds = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(10) // Set maximum number of concurrent sounds to 10
                .build();
        // The returned id is what playSound receives when a button is tapped.
        clickSound = sounds.load(this, R.raw.click, 1);

        locale = Locale.getDefault();
        rand = new Random();

        black = getResources().getColor(R.color.black, getTheme());
        white = getResources().getColor(R.color.white, getTheme());
        circleColor = getResources().getColor(R.color.circle, getTheme());
        arcColor = getResources().getColor(R.color.arc, getTheme());
        arcColor2 = getResources().getColor(R.color.arc2, getTheme());
        backColor = getResources().getColor(R.color.blue_back, getTheme());
        posColor = getResources().getColor(R.color.positive, getTheme());
        negColor = getResources().getColor(R.color.negative, getTheme());
        exColor = getResources().getColor(R.color.purple_700, getTheme());
        actButColor = getResources().getColor(R.color.act_buttons, getTheme());

        outOfRange = getResources().getString(R.string.out_of_range);
        // "-500" is four characters long, which is why text measuring elsewhere uses the range
        // 0..4.
        rangeMax = String.format(locale, "-%d", RANGE);

        numsText = new String[RANGE * 2 + 1];
        // i walks the array while k walks the values: i = 0 gives "-500", i = 1000 gives "500".
        for (int i = 0, k = -RANGE; i < RANGE * 2 + 1; i++, k++){
            numsText[i] = String.format(locale,"%d",k);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Sound:
        if(sound){
            // This check uses the sound value left from the previous pause, because sound is
            // reloaded from preferences only afterward.
            sounds.autoResume();
        }

        sound = sharedPref.getBoolean(CommonFuncs.USER_SOUND, true);

        mode = sharedPref.getInt(CommonFuncs.USER_MODE, 0);
        // mode and action are restored here; the draw thread's first newTask uses action.
        action = sharedPref.getInt(CommonFuncs.USER_ACTION, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //pause sound
        if(sound){
            sounds.autoPause();
        }

        // Action is also saved immediately when an action icon is tapped; this write keeps all
        // three values in step.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(CommonFuncs.USER_MODE, mode);
        editor.putInt(CommonFuncs.USER_ACTION, action);
        editor.putBoolean(CommonFuncs.USER_SOUND, sound);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The draw thread ends here, also when it is paused.
        if(drawThread != null){
            drawThread.setRunning(false);
        }
        if(sounds != null){
            // Frees the loaded click sound and its streams when the activity ends.
            sounds.release();
        }
    }
    /**
     * Pauses the draw thread, then shows a non-cancelable dialog with two link rows and Continue
     * and Close controls, both of which call closeDialog.
     */
    private void showMesDialog() {
        String urlGooglePlay, urlPrivacyPolicy;

        // Repeated taps on the help icon would otherwise stack dialogs; the flag is cleared only
        // in closeDialog.
        if(dialogShown) return;
        // The run loop also re-pauses itself each pass while dialogShown is true.
        if(drawThread != null) drawThread.setPause(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogLayout);
        // With back and outside taps disabled, closeDialog is the only path that clears
        // dialogShown and unpauses drawing.
        builder.setCancelable(false);

        TextView googleplay = dialogLayout.findViewById(R.id.googleplay);
        TextView privacyPolicy = dialogLayout.findViewById(R.id.privacyPolicy);

        urlGooglePlay = getBaseContext().getResources().getString(R.string.googleplay_link);
        googleplay.setOnClickListener(getListenerLinks(urlGooglePlay));

        urlPrivacyPolicy = getBaseContext().getResources().getString(R.string.numberline_privacy_policy_html);
        privacyPolicy.setOnClickListener(getListenerLinks(urlPrivacyPolicy));

        Button cont = dialogLayout.findViewById(R.id.btn_continue);
        // The dialog is created before the button listeners can run, so closeDialog always finds
        // messageDialog set.
        messageDialog = builder.create();
        cont.setOnClickListener(view -> {
            closeDialog();
        });
        ImageView close = dialogLayout.findViewById(R.id.actionClose);
        close.setOnClickListener(view -> {
            closeDialog();
        });

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        messageDialog.show();
        dialogShown = true;
    }

    /**
     * Returns a listener that opens the given URL string with an ACTION_VIEW intent.
     */
    private View.OnClickListener getListenerLinks(final String link) {
        return view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        };
    }

    /**
     * Unpauses and repaints only when the draw thread exists and has not ended; the repaint runs
     * here on the UI thread.
     */
    private void closeDialog() {
        if(drawThread != null && drawThread.getState() != Thread.State.TERMINATED){
            drawThread.setPause(false);
            drawThread.render();
        }
        dialogShown = false;
        messageDialog.cancel();
    }
    /**
     * Owns the draw thread's lifecycle through SurfaceHolder callbacks and turns touches into task
     * input, scroll, zoom and menu actions.
     */
    public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

        public GameSurfaceView(Context context) {
            super(context);
            init();
        }

        private void init() {
            getHolder().addCallback(this);
            // RGBA_8888 gives the surface full colour and alpha for the translucent arrow and
            // button paints.
            getHolder().setFormat(PixelFormat.RGBA_8888);
            setFocusable(true);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            surfaceHolder.setKeepScreenOn(true);
            // The first surface builds the thread, whose constructor runs initGame on this UI
            // thread before start.
            if(drawThread == null){
                drawThread = new DrawThread(getHolder());
                drawThread.setRunning(true);
                drawThread.start();
            }
            else {
                // On a later surface the same thread is reused and pointed at the new holder;
                // layout sizes from initGame are not recomputed.
                drawThread.setSurfaceHolder(getHolder());
                drawThread.setPause(false);
                drawThread.render();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Pausing keeps the thread alive and polling; only onDestroy ends it.
            if(drawThread != null){
                drawThread.setPause(true);
            }
        }

        public void playSound(int soundId, float volume) {
            if(MainActivity.this.sound && sounds != null) {
                // Each tap starts a short-lived thread that plays the sound once at the given
                // volume, priority 0, no loop and normal rate.
                new Thread(() -> {
                    sounds.play(soundId, volume, volume, 0, 0, 1.0f);
                }).start();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x, y;

            x = event.getX();
            y = event.getY();
            int eventAction = event.getActionMasked();

            // Touches are sorted by y: the top row of height fieldY holds the buttons, and the
            // band between cell * 3 and cell * 6 is the number line.
            if (y < fieldY) {
                // The help icon occupies the top-left square of side fieldY.
                if(x < fieldY) {
                    //Dialog show
                    if (eventAction == MotionEvent.ACTION_DOWN){
                        if(sound) gameSurfaceView.playSound(clickSound, .7f);

                        showMesDialog();
                    }
                }
                //Zero-line and zoom buttons
                else if(x >= topIconX2 ){
                    // Each icon slot is fieldY wide: with topIconX2 = 1275 and fieldY = 100, x =
                    // 1390 gives 1, zoom in; the right margin strip can give 3, which matches no
                    // branch.
                    int iconVal = (int)((x - topIconX2) / fieldY);
                    if(iconVal == 0){ // Normal
                        if (eventAction == MotionEvent.ACTION_DOWN){
                            if(sound) gameSurfaceView.playSound(clickSound, .7f);

                            // Restores the text size that initGame chose, cell / 3 with a 20 dp
                            // floor; setScale(0) reapplies it and rescales the segments before the
                            // line is re-centred on 0.
                            int startTextSize = cell / 3;
                            if (startTextSize < CommonFuncs.dpToPx(20, scale))
                                startTextSize = CommonFuncs.dpToPx(20, scale);
                            if(textSize != startTextSize){
                                textSize = startTextSize;
                                drawThread.setScale(0);
                            }
                            moveTo(0);
                            drawThread.render();
                        }
                    }
                    else { //Zoom
                        if (eventAction == MotionEvent.ACTION_DOWN) {
                            if(sound) gameSurfaceView.playSound(clickSound, .7f);

                            // needScale stays set until ACTION_UP, so holding the icon zooms by
                            // one dp per draw tick.
                            if(iconVal == 1) // zoom in
                                needScale = 1;
                            else if(iconVal == 2) // zoom out
                                needScale = -1;
                        }
                    }
                }
                else if(x >= topIconX && x < topIconX2 ) {
                    if (eventAction == MotionEvent.ACTION_DOWN){
                        if(sound) gameSurfaceView.playSound(clickSound, .7f);

                        // With topIconX = 175 and fieldY = 100, x = 420 gives action 2; the clamp
                        // keeps taps past the last icon on action 2.
                        action = (int)((x - topIconX) / fieldY);
                        if(action >= ACTIONS) action = ACTIONS - 1;

                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putInt(CommonFuncs.USER_ACTION, action);
                        editor.apply();
                        // A new action re-centres the line on 0 and starts a fresh task at once.
                        moveTo(0);
                        newTask(mode, action);

                    }
                }
            }
            //Line
            else if(y > cell * 3 && y < cell * 6){
                // Edge strips of width fieldY scroll on any event type, including moves, until
                // ACTION_UP clears needRender.
                if(x < fieldY)
                    needRender = 1;
                else if(x > canvasWidth - fieldY)
                    needRender = -1;
                else if(eventAction == MotionEvent.ACTION_DOWN) {
                    if(sound) gameSurfaceView.playSound(clickSound, .7f);

                    // setNewVal receives the number under the finger; false means it was refused
                    // and the out-of-range toast is shown.
                    if(task.setNewVal(numberLine.getNum(x))){
                        if(task.getStage() > 1){
                            if(action == 1){
                                // Once the task passes stage 1, the line re-centres on half a task
                                // number using integer division: 36 gives 18 and -7 gives -3.
                                moveTo(task.getNumber(2) / 2);
                            }
                            else if(action == 2){
                                moveTo(task.getNumber(0) / 2);
                            }
                        }
                    }
                    else{
                        Toast.makeText(activity, outOfRange, Toast.LENGTH_SHORT).show();
                    }
                    // Repaints directly from the UI thread so the chosen number shows without
                    // waiting for a draw tick.
                    drawThread.render();
                }
            }
            // Releasing the finger anywhere stops zooming and arrow scrolling. A pending moveTo
            // jump is kept because moveLength is still non-zero.
            if(eventAction == MotionEvent.ACTION_UP) {
                needScale = 0;
                if(moveLength == 0)
                    needRender = 0;
            }
            return true;
        }

        /**
         * needRender is set to plus or minus 5 only as a non-zero trigger; the draw thread then
         * applies the whole moveLength in one step. A zero length leaves needRender as it was.
         */
        private void moveTo(int toNum) {
            moveLength = numberLine.getMoveLen(toNum);
            if(moveLength < 0) //left
                needRender = 5;
            else if(moveLength > 0) // right
                needRender = -5;
        }

        private void newTask(int mode, int action) {
            // Only the action is passed to the task.
            task.userNewTask(action);
            if(drawThread != null)
                drawThread.render();

        }
    }

    /**
     * ACTIONS is the icon count in each top-row group and the number of task actions.
     */
    final private static int ACTIONS = 3, FIGURES = 10;
    /**
     * Milliseconds between draw-loop ticks that apply scroll and zoom.
     */
    final private static long INTERVAL_TIME = 50;

    /**
     * Owns paints, bitmaps and layout rectangles; its loop applies scroll and zoom flags every
     * tick, while render() is also called from the UI thread and draws inside a block synchronized
     * on the holder.
     */
    class DrawThread extends Thread {
        /**
         * Volatile because setRunning and setPause are called from the UI thread while run() reads
         * them.
         */
        private volatile boolean runFlag = false, paused;
        private SurfaceHolder surfaceHolder;

        private Paint paintBack, paintArrows, paintNegative, paintPositive, paintExample;
        private Paint paintSegm, paintCircle;
        private Paint paintActButtons, paintButtons;
        private Paint paintArc, paintArc2;

        /**
         * prevTimeGame is the time of the last tick; a new tick runs once more than intervalTime
         * has passed.
         */
        private long intervalTime, prevTime, prevTimeGame;
        private int onePx, threePx;
        private int scaledPadSmall;

        /**
         * Vertical bounds of the example box, from cell * 6 - scaledPad to cell * 7 + scaledPad.
         */
        private int exRectTop, exRectBottom;

        private Rect exampleRect, lineNegRect, lineRect;
        private Rect backDarkRect;
        private RectF[] actionRect;

        private Bitmap[] actionBitmaps;
        private Bitmap[] actionBitmaps2;
        private Bitmap arrDown, arrDownCurr, arrLeft, arrRight, helpIcon;

        /**
         * Runs on the caller's thread; scale must be set before initGame because every dp
         * conversion uses it.
         */
        public DrawThread(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
            intervalTime = INTERVAL_TIME;
            scale = MainActivity.this.getBaseContext().getResources().getDisplayMetrics().density;
            initGame();
        }

        /**
         * Locks the canvas only to read its size, trying twice; if both attempts fail it returns
         * early and task, numberLine and the layout stay unset.
         */
        private void initGame() {
            int height;
            Canvas canvas = surfaceHolder.lockCanvas(null);
            if(canvas == null) {
                canvas = surfaceHolder.lockCanvas(null);
                if (canvas == null){
                    return;
                }
            }
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            halfCanvasWidth = canvas.getWidth() / 2;

            onePx = CommonFuncs.dpToPx(1, scale);
            threePx = CommonFuncs.dpToPx(3, scale);

            task = new Task(rand, 20);

            paintBack = new Paint();
            paintBack.setAntiAlias(true);
            paintBack.setColor(backColor);
            paintBack.setStyle(Paint.Style.FILL);

            paintArrows = new Paint();
            paintArrows.setAntiAlias(true);
            paintArrows.setStyle(Paint.Style.FILL);
            paintArrows.setAlpha(90);

            paintNegative = new Paint();
            paintNegative.setAntiAlias(true);
            paintNegative.setColor(negColor);
            paintNegative.setStyle(Paint.Style.FILL);

            paintPositive = new Paint();
            paintPositive.setAntiAlias(true);
            paintPositive.setColor(posColor);
            paintPositive.setStyle(Paint.Style.FILL);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(true);
            paint.setStrokeWidth(CommonFuncs.dpToPx(1, scale));
            paint.setColor(exColor);
            paint.setTextAlign(Paint.Align.CENTER);

            paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintWhite.setStyle(Paint.Style.FILL_AND_STROKE);
            paintWhite.setFakeBoldText(true);
            paintWhite.setStrokeWidth(CommonFuncs.dpToPx(1, scale));
            paintWhite.setColor(white);
            paintWhite.setTextAlign(Paint.Align.CENTER);

            paintExample = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintExample.setStyle(Paint.Style.FILL_AND_STROKE);
            paintExample.setStrokeWidth(CommonFuncs.dpToPx(3, scale));
            paintExample.setFakeBoldText(true);
            paintExample.setColor(exColor);
            paintExample.setTextAlign(Paint.Align.CENTER);

            paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintText.setStyle(Paint.Style.FILL_AND_STROKE);
            paintText.setStrokeWidth(CommonFuncs.dpToPx(1, scale));
            paintText.setColor(arcColor);
            paintText.setTextAlign(Paint.Align.CENTER);

            paintText2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintText2.setStyle(Paint.Style.FILL_AND_STROKE);
            paintText2.setStrokeWidth(CommonFuncs.dpToPx(1, scale));
            paintText2.setColor(arcColor2);
            paintText2.setTextAlign(Paint.Align.CENTER);

            paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintCircle.setStyle(Paint.Style.FILL_AND_STROKE);
            paintCircle.setStrokeWidth(CommonFuncs.dpToPx(1, scale));
            paintCircle.setColor(circleColor);

            paintActButtons = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintActButtons.setStyle(Paint.Style.FILL_AND_STROKE);
            paintActButtons.setStrokeWidth(CommonFuncs.dpToPx(1, scale));
            paintActButtons.setColor(actButColor);

             paintButtons = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintButtons.setStyle(Paint.Style.FILL_AND_STROKE);
            paintButtons.setStrokeWidth(CommonFuncs.dpToPx(1, scale));
            paintButtons.setColor(black);
            paintButtons.setAlpha(50);

            paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintArc.setStyle(Paint.Style.STROKE);
            paintArc.setStrokeWidth(CommonFuncs.dpToPx(3, scale));
            paintArc.setColor(arcColor);

            paintArc2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintArc2.setStyle(Paint.Style.STROKE);
            paintArc2.setStrokeWidth(CommonFuncs.dpToPx(3, scale));
            paintArc2.setColor(arcColor2);

            paintSegm = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintSegm.setStyle(Paint.Style.FILL_AND_STROKE);
            paintSegm.setStrokeWidth(CommonFuncs.dpToPx(3, scale));
            paintSegm.setColor(exColor);

            int[] bmpActionResIds = {R.drawable.action_icon1, R.drawable.action_icon2, R.drawable.action_icon3};
            int[] bmpActionResIds2 = {R.drawable.line_zero, R.drawable.zoom_in, R.drawable.zoom_out};

            canvasYs = new int[4];
            // With a height of 800: cell = 100, moveDx = 25, fieldY = 100, scaledPad = 25,
            // lineHeight = 25, scaledPadSmall = 8.
            cell = canvasHeight / 8; // cell size in pixels in vertical direction
            moveDx = cell / 4;       // length of move left - right
            fieldY = cell;           // height of upper buttons
            scaledPad = cell / 4;
            lineHeight = cell / 4;
            scaledPadSmall = scaledPad / 3;
            // numberLine is first built with segments as wide as "-500" at 12 dp plus two pads,
            // then resized below for the larger text size.
            textSize = CommonFuncs.dpToPx(12, scale);
            paint.setTextSize(textSize);
            Rect rect = new Rect();
            paint.getTextBounds(rangeMax, 0, 4, rect);
            int maxNumPadLen = rect.width();
            numberLine = new NumberLine(canvasWidth, maxNumPadLen + scaledPad * 2, canvasWidth / 5);
            textSize = cell / 3;
            if (textSize < CommonFuncs.dpToPx(20, scale))
                textSize = CommonFuncs.dpToPx(20, scale);
            paint.setTextSize(textSize);
            paint.getTextBounds(rangeMax, 0, 4, rect);
            maxNumPadLen = rect.width();
            numberLine.setDiap(maxNumPadLen + scaledPad * 2, true);
            // Queues a jump to 0 for the draw thread's first ticks.
            gameSurfaceView.moveTo(0);
            textSize2 = textSize * 2 / 3;
            // With width 1600 and scaledPad 25, (1600 - 50) / 16 = 96, below a cell of 100, so the
            // example text is 96 px with a stroke of 4.8.
            int exampleTextSize = Math.min((canvasWidth - scaledPad * 2) / 16, cell);
            paintExample.setTextSize(exampleTextSize);
            paintExample.setStrokeWidth(exampleTextSize / 20f);
            Rect rectu = new Rect();
            // The height of digits is used to centre the example baseline vertically inside its
            // box.
            paintExample.getTextBounds("0123", 0, 4, rectu);
            height = rectu.height();
            exRectTop = cell * 6 - scaledPad;
            exRectBottom = cell * 7 + scaledPad;

            // With cell = 100 and lineHeight = 25 the bar top is at 375.
            canvasYs[0] = cell * 4 - lineHeight;
            // Centres the text in the box: top 575, bottom 725, text height 70 gives 575 + 40 + 70
            // = 685 as the baseline.
            canvasYs[1] = exRectTop + (exRectBottom - exRectTop - height) / 2 + height;
            canvasYs[2] = canvasYs[1] + cell / 2;
            canvasYs[3] = canvasYs[1] + cell + textSize2 + scaledPadSmall;

            paintWhite.setTextSize(textSize);
            paintText.setTextSize(textSize2);
            paintText2.setTextSize(textSize2);
            paintExample.setTextSize(exampleTextSize);

            // With fieldY = 100 and scaledPad = 25 icons are 75 px.
            iconSize = fieldY - scaledPad;
            exampleRect = new Rect(canvasWidth / 2 - exampleTextSize * 3 / 2, exRectTop,
                    canvasWidth / 2 + exampleTextSize * 3 / 2, exRectBottom);

            // With width 1600: topIconX2 = 1600 - 25 - 300 = 1275, and topIconX = 25 + 150 = 175,
            // leaving room for the help icon at the left.
            topIconX2 = canvasWidth - scaledPad - fieldY * ACTIONS;
            topIconX = scaledPad + iconSize * 2;
            int topIconX1 = topIconX;

            Rect[] actRect = new Rect[ACTIONS];
            actionBitmaps = new Bitmap[ACTIONS];
            actionBitmaps2 = new Bitmap[ACTIONS];
            actionRect = new RectF[ACTIONS];
            for (int i = 0; i < ACTIONS; i++) {
                if (actionBitmaps[i] == null && bmpActionResIds[i] != 0) {
                    actionBitmaps[i] = BitmapFactory.decodeResource(getBaseContext().getResources(), bmpActionResIds[i]);
                    actionBitmaps[i] = Bitmap.createScaledBitmap(actionBitmaps[i], iconSize, iconSize, true);
                }
                if (actionBitmaps2[i] == null && bmpActionResIds2[i] != 0) {
                    actionBitmaps2[i] = BitmapFactory.decodeResource(getBaseContext().getResources(), bmpActionResIds2[i]);
                    actionBitmaps2[i] = Bitmap.createScaledBitmap(actionBitmaps2[i], iconSize, iconSize, true);
                }
                // Action icon rectangles are iconSize squares stepped by fieldY, so with topIconX
                // = 175 they start at 175, 275 and 375.
                actRect[i] = new Rect(topIconX1, scaledPad, topIconX1 + iconSize, scaledPad + iconSize);
                actionRect[i] = new RectF(actRect[i]);

                topIconX1 += fieldY;
            }
            // arrDown keeps the unscaled image so setScale can rebuild arrDownCurr at each new
            // text size.
            if (arrDown == null){
                arrDown = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.arrow_down);
                arrDownCurr = Bitmap.createScaledBitmap(arrDown, textSize, textSize, true);
            }
            if (arrLeft == null){
                arrLeft = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.arrow_left);
                arrLeft = Bitmap.createScaledBitmap(arrLeft, iconSize, iconSize, true);
            }
            if (arrRight == null){
                arrRight = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.arrow_right);
                arrRight = Bitmap.createScaledBitmap(arrRight, iconSize, iconSize, true);
            }
            if (helpIcon == null){
                helpIcon = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.ic_help);
                helpIcon = Bitmap.createScaledBitmap(helpIcon, iconSize, iconSize, true);
            }

            backDarkRect = new Rect(0, 0, canvasWidth, canvasHeight);
            lineRect = new Rect(0, canvasYs[0], canvasWidth, canvasYs[0] + lineHeight);
            // Centres the scroll arrows vertically on the line bar.
            arrowY = lineRect.centerY() - arrLeft.getHeight() / 2;

            surfaceHolder.unlockCanvasAndPost(canvas);
            prevTime = prevTimeGame = System.currentTimeMillis();
        }

        /**
         * opt is a dp step: +1, -1 or 0. The new size is kept only while it stays below cell -
         * scaledPad and at least 12 dp; with cell = 100 and scaledPad = 25 the ceiling is 74 px.
         */
        private void setScale(int opt) {
            // This local shadows the activity field textSize2, which is written explicitly further
            // down.
            int textSize2 = textSize + CommonFuncs.dpToPx(opt, scale);
            if(textSize2 * 2 < 2 * cell - 2 * scaledPad) {
                if(textSize2 >= CommonFuncs.dpToPx(12, scale)){
                    textSize = textSize2;
                    paint.setTextSize(textSize);
                    paintWhite.setTextSize(textSize);
                    arrDownCurr = Bitmap.createScaledBitmap(arrDown, textSize, textSize, true);
                    textSize2 = textSize * 2 / 3;
                    // The secondary size follows at two-thirds only while it also stays at or
                    // above 12 dp.
                    if(textSize2 >= CommonFuncs.dpToPx(12, scale)) {
                        MainActivity.this.textSize2 = textSize2;
                        paintText.setTextSize(textSize2);
                        paintText2.setTextSize(textSize2);
                    }
                }
            }
            Rect rect = new Rect();
            paint.getTextBounds(rangeMax, 0, 4, rect);
            int maxNumPadLen = rect.width();
            // Segments are rescaled from the current label width even when the size change was
            // refused.
            numberLine.zoom(maxNumPadLen + scaledPad * 2);
        }

        @Override
        public void run() {
            long curTime ;
            // The first task is created and drawn before the loop starts.
            gameSurfaceView.newTask(mode, action);
            while (runFlag) {
                curTime = System.currentTimeMillis();
                if(curTime - prevTimeGame > intervalTime) {
                    prevTimeGame = curTime;

                    if( needRender != 0) {
                        // A pending jump takes priority and is applied in one step; otherwise the
                        // line scrolls by moveDx times needRender on every tick until the finger
                        // lifts.
                        if (moveLength != 0) {
                            numberLine.move(-moveLength);
                            moveLength = 0;
                            needRender = 0;
                        }
                        else
                            numberLine.move(moveDx * needRender);
                        render();
                    }
                    if(needScale!= 0){
                        // Runs on each tick while a zoom icon is held, so text grows or shrinks
                        // one dp per 50 ms.
                        drawThread.setScale(needScale);
                        render();
                    }
                }

                // Pauses the loop while the help dialog is open; closeDialog later clears the
                // pause.
                if(dialogShown) drawThread.setPause(true);

                // While paused, the thread only polls every 300 ms until setPause(false) is called
                // from closeDialog or surfaceCreated, or until onDestroy stops it.
                while (paused && runFlag) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        /**
         * Draws a full frame. If locking fails, it fetches the view's current holder and tries
         * once more, and gives up silently if that also fails.
         */
        public void render(){
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas(null);
                if(canvas == null) {
                    surfaceHolder = gameSurfaceView.getHolder();
                    canvas = surfaceHolder.lockCanvas(null);
                    if (canvas == null) return;
                }

                synchronized (surfaceHolder) {
                    // The white clear is then fully covered by backDarkRect in the background
                    // colour.
                    canvas.drawARGB(255, 255, 255, 255);

                    int[] taskNums = task.getNumbers();

                    // Back, add, sub, clear
                    canvas.drawRect(backDarkRect, paintBack);
                    //Draw dots with positive and negative
                    int[] numLine = numberLine.getCurLine();
                    // line
                    canvas.drawRect(lineRect, paintPositive);
                    // The bar is drawn positive, then the part left of zero's tick is painted
                    // negative when zero is in view: with padLeft 60, segment 50 and zero at index
                    // 4 the negative part spans 0..260.
                    if(numLine[0] < 0 && numLine[numLine.length - 1] > 0){
                        for (int i =0; i < numLine.length; i++){
                            if (numLine[i] == 0){
                                lineNegRect = new Rect(0, canvasYs[0], numberLine.getPadLeft() +
                                        numberLine.getSegmSize() * i, canvasYs[0] + lineHeight);
                                canvas.drawRect(lineNegRect, paintNegative);
                                break;
                            }
                        }
                    }
                    else if(numLine[numLine.length - 1] <= 0)
                        canvas.drawRect(lineRect, paintNegative);
                    float[] textRect = new float[4];
                    Rect rect = new Rect();
                    // The label height of the first visible number sets the top and bottom of
                    // every highlight box.
                    paint.getTextBounds(numsText[numberLine.getBegin()], 0, numsText[numberLine.getBegin()].length(), rect);
                    int width;
                    int height = rect.height();
                    textRect[1] = canvasYs[0] + lineHeight * 2 + textSize - height - scaledPadSmall;
                    textRect[3] = textRect[1] + height + scaledPadSmall * 2;

                    //draw segments
                    for (int i = numberLine.getBegin(), idx = 0; idx < numLine.length && i < numsText.length; i++, idx++) {
                        int segmOffset = numberLine.getPadLeft() + idx * numberLine.getSegmSize();
                        // Zero's tick extends scaledPadSmall past the bar; other ticks extend only
                        // one dp.
                        if (numLine[idx] == 0)
                            canvas.drawLine(segmOffset, canvasYs[0] - scaledPadSmall, segmOffset,
                                    canvasYs[0] + lineHeight + scaledPadSmall, paintSegm);
                        else
                            canvas.drawLine(segmOffset, canvasYs[0] - onePx, segmOffset,
                                    canvasYs[0] + lineHeight + onePx, paintSegm);

                        boolean filledBg = false;
                        // At stage 2 the highlighted number is slot 0 for type 3 and slot 2 for
                        // the other types.
                        if (task.getStage() == 2 && (
                                (task.getType() == 3 && numLine[idx] == taskNums[0]
                                || numLine[idx] == taskNums[2] && task.getType() != 3 ))) {
                            textRect[0] = segmOffset - paintWhite.measureText(numsText[i]) / 2f - scaledPad / 2f;
                            textRect[2] = segmOffset + paintWhite.measureText(numsText[i]) / 2f + scaledPad / 2f;
                            canvas.drawRect(textRect[0], textRect[1], textRect[2], textRect[3], paintCircle);
                            filledBg = true;
                        }
                        // Because && binds tighter than ||, this is four alternatives: the marked
                        // number (not for type 3), zero for type 2, zero for type 3, and zero
                        // before any task stage.
                        if (task.getMarked() == numLine[idx] && task.getStage() > -1 &&
                                                  task.getType() != 3 ||
                                numLine[idx] == 0 && task.getType() == 2 ||
                                numLine[idx] == 0 && task.getType() == 3 ||
                                numLine[idx] == 0 && task.getType() == -1 && task.getStage() == -1) {
                            textRect[0] = segmOffset - paintWhite.measureText(numsText[i]) / 2f - scaledPad / 2f;
                            textRect[2] = segmOffset + paintWhite.measureText(numsText[i]) / 2f + scaledPad / 2f;
                            canvas.drawRect(textRect[0], textRect[1], textRect[2], textRect[3], paintCircle);
                            filledBg = true;
                        }
                        // Highlighted labels use the example colour on the circle-colour box; the
                        // rest are drawn white.
                        canvas.drawText(numsText[i], segmOffset, canvasYs[0] + lineHeight * 2 + textSize, filledBg? paint : paintWhite);

                    }
                    // Arcs are skipped when the task result is not visible on the current line
                    drawArcs:
                    if (task.getStage() == 2 && (taskNums[0] != 0 || taskNums[2] != 0 ||
                            task.getType() == 1) &&
                            ((taskNums[0] != taskNums[2] || task.getType() > 1) &&
                                    (taskNums[0] != 0 || taskNums[1] != 0 || taskNums[2] != 0) &&
                                    (task.getType() >= 2 ||
                            taskNums[0] <= numLine[numLine.length - 1] || taskNums[2] <= numLine[numLine.length - 1]))
                    ) {
                        // Each break skips the arcs when their starting number lies outside the
                        // visible range on the side away from zero.
                        if(task.getType() < 2  && taskNums[0] < numLine[0] && taskNums[2] < numLine[0])
                            break drawArcs;
                        if(task.getType() == 2 && taskNums[2] < numLine[0] && numLine[0] > 0)
                            break drawArcs;
                        if(task.getType() == 2 && taskNums[2] > numLine[numLine.length - 1] &&
                                numLine[numLine.length - 1] < 0)
                            break drawArcs;
                        if(task.getType() == 3 && taskNums[0] < numLine[0] && numLine[0] > 0)
                            break drawArcs;
                        if(task.getType() == 3 && taskNums[0] > numLine[numLine.length - 1] &&
                                numLine[numLine.length - 1] < 0)
                            break drawArcs;

                        // seg0 is the x where the arcs begin, seg2 where they end, nCount the
                        // number of arcs, and tsMid the base start angle in degrees.
                        int seg0 = -1, seg2 = canvasWidth + 1, nCount = -1, tsMid = 200;
                        // Types 0 and 1 use one-unit jumps: numbers 3, 4, 7 of type 0 with ticks
                        // 0..10 give start index 3, end index 7 and 4 arcs. An end that is off
                        // screen runs the count to the last tick, and an off-screen start begins
                        // one segment left of padLeft.
                        if(task.getType() < 2 && task.getType() >= 0 ){
                            int seg0i = -1, seg2i = -1;
                            for(int i = 0; i < numLine.length; i++){
                                if((numLine[i] == taskNums[0] && task.getType() == 0) ||
                                        (numLine[i] == taskNums[2] && task.getType() == 1)){
                                    seg0 = numberLine.getPadLeft() + numberLine.getSegmSize() * i;
                                    seg0i = i;
                                }
                                if((numLine[i] == taskNums[2] && task.getType() == 0) ||
                                        (numLine[i] == taskNums[0] && task.getType() == 1)){
                                    seg2i = i;
                                }
                            }
                            if(seg2i == -1)
                                nCount = numLine.length - 1 - seg0i;
                            else
                                nCount = seg2i - seg0i;
                            if(seg0 == -1)
                                seg0 = numberLine.getPadLeft() - numberLine.getSegmSize();
                            width = 1;
                        }
                        else if(task.getType() == 2){
                            int seg0i = -1;
                            for(int i = 0; i < numLine.length; i++){
                                if(taskNums[0] >= 0 && numLine[i] == 0 ||
                                        taskNums[0] < 0 && numLine[i] == taskNums[2]){
                                    seg0 = numberLine.getPadLeft() + numberLine.getSegmSize() * i;
                                    seg0i = i;
                                }
                            }
                            int diffReal = Math.abs(taskNums[0]);
                            width = diffReal;
                            int diffRealNum = Math.abs(numLine[0]);
                            if(seg0i == -1){
                                nCount = taskNums[0] > 0? (taskNums[2] - diffRealNum) / diffReal +1:
                                        diffRealNum / diffReal +1;
                            }
                            else
                                nCount = taskNums[1];
                            // When the start is off screen it moves left to the nearest multiple
                            // of the width: first tick 10 and width 3 give diff2 = 1, so arcs
                            // start at 9, and (12 - 10) / 3 + 1 = 1 arc reaches 12.
                            if(seg0 == -1) {
                                int diff2 = taskNums[0] > 0? diffRealNum % diffReal :
                        					diffReal - diffRealNum % diffReal;
                                if (diff2 == 0) diff2 = diffReal;
                                seg0 = numberLine.getPadLeft() - numberLine.getSegmSize() * (diff2);
                        	}
                        }
                        else if(task.getType() == 3){
                            int seg0i = -1;
                            for(int i = 0; i < numLine.length; i++){
                                if(taskNums[0] >= 0 && numLine[i] == 0 ||
                                        taskNums[0] < 0 && numLine[i] == taskNums[0]){
                                    seg0 = numberLine.getPadLeft() + numberLine.getSegmSize() * i;
                                    seg0i = i;
                                }
                            }
                            width = Math.abs(taskNums[1]);
                            int diffReal = width;
                            int diffRealNum = Math.abs(numLine[0]);
                            if(seg0i == -1){
                                nCount = taskNums[0] > 0? (taskNums[0] - diffRealNum) / diffReal +1:
                                        diffRealNum / diffReal +1;
                            }
                            else
                                nCount = Math.abs(taskNums[2]);
                            if(seg0 == -1) {
                                int diff2 = taskNums[0] > 0? diffRealNum % diffReal :
                                        diffReal - diffRealNum % diffReal;
                                if (diff2 == 0) diff2 = diffReal;
                                seg0 = numberLine.getPadLeft() - numberLine.getSegmSize() * (diff2);
                            }
                        }
                        else
                            width = 1;


                        // Arcs sit in an oval box of height one segment centred above the bar;
                        // minY is clamped down so the arc labels and the bracket above stay clear
                        // of the button row.
                        int nCenterY = canvasYs[0] - scaledPad;

                        int nRadius = numberLine.getSegmSize() / 2;
                        int minY = nCenterY - nRadius;
                        int maxY = nCenterY + nRadius;
                        int minY0 = fieldY + textSize2 * 2 + threePx * 2;

                        if(minY < minY0 + scaledPad)
                            minY = minY0 + scaledPad;
                        String numText = String.format( locale,"%d", width);
                        // Arc labels read "+w" for type 0 and for type 2 with positive slot 0,
                        // "-w" for type 1 and for type 2 with negative slot 0, and plain w for
                        // type 3.
                        if(task.getType() == 0 || (task.getType() == 2 && taskNums[0] > 0))
                            numText = String.format( locale,"+%s", numText);
                        else if(task.getType() == 1 || (task.getType() == 2 && taskNums[0] < 0))
                            numText = String.format( locale,"-%s", numText);
                        for (int i = 0; i < nCount; i++) {
                            // Each arc spans segmSize * width pixels: seg0 = 200, segment 50 and
                            // width 3 give arcs 200..350 and 350..500, leaving seg2 = 500.
                            int left = seg0 +  i * numberLine.getSegmSize() * width;
                            int right = seg0 + (i + 1) * numberLine.getSegmSize() * width;
                            seg2 = right;

                            // Leftward cases start at 190 degrees instead of 200; Android angles
                            // run clockwise from 3 o'clock, so the arc covers the upper half of
                            // its oval.
                            float  startAngle = task.getType() == 1 || (task.getType() == 3 && taskNums[0] > 0) ||
                                    (task.getType() == 2 && taskNums[0] < 0)? tsMid - 10: tsMid;
                            float sweepAngle = 150;
                            // The arrowhead goes at the right end of a rightward jump and at the
                            // left end of a leftward one.
                            if((task.getType() != 1 && (task.getType() != 3 || taskNums[0] < 0))
                                    && (task.getType() != 2 || taskNums[0] >= 0))
                                canvas.drawBitmap(arrDownCurr, right - arrDownCurr.getWidth() / 2f, nCenterY - arrDownCurr.getHeight() / 3f, null);
                            else
                                canvas.drawBitmap(arrDownCurr, left - arrDownCurr.getWidth() / 2f, nCenterY - arrDownCurr.getHeight() / 3f, null);
                            canvas.drawText(numText, left + numberLine.getSegmSize() * width / 2f, minY - threePx, paintText);
                            canvas.drawArc(left, minY, right, maxY, startAngle, sweepAngle, false, paintArc);
                        }
                        // Multiplication
                        int topMulti = minY - textSize2 - scaledPad;
                        canvas.drawLine(seg0, minY, seg0, topMulti, paintArc2); // left
                        canvas.drawLine(seg2, minY, seg2, topMulti, paintArc2); // right
                        canvas.drawLine(seg0, topMulti, seg2, topMulti, paintArc2); // top multi
                        canvas.drawText(task.getType() >= 2?
                                String.format( locale,"%d", Math.abs(task.getType() == 3? taskNums[2] :
                                        taskNums[1])) : String.format( locale,"%d", Math.abs(taskNums[1])),
                                seg0 + (seg2 - seg0) / 2f, topMulti - threePx, paintText2);
                    }

                    //Draw scroll arrows
                    canvas.drawBitmap(arrLeft, 0, arrowY, paintArrows);
                    canvas.drawBitmap(arrRight, canvasWidth - arrRight.getWidth(), arrowY, paintArrows);

                    canvas.drawBitmap(helpIcon, scaledPad, scaledPad, null);

                    //Draw operations
                    int aX = topIconX;
                    int aX2 = topIconX2;
                    for (int i = 0; i < ACTIONS; i++) {
                        // Only the selected action gets the highlighted background; the right-hand
                        // group is drawn without a background.
                        canvas.drawRoundRect(actionRect[i], scaledPadSmall, scaledPadSmall, action == i? paintActButtons : paintButtons);
                        canvas.drawBitmap(actionBitmaps[i], aX, scaledPad, null);
                        canvas.drawBitmap(actionBitmaps2[i], aX2, scaledPad, null);
                        aX += fieldY;
                        aX2 += fieldY;
                    }

                    String textToDraw = "";
                    // Builds the example from the last stage down, prepending each part: numbers
                    // 3, 4, 7 of type 0 at stage 2 give "3 + 4 = 7" with extra spaces, stage 0
                    // gives just the first number, and stage -1 leaves the text empty.
                    for (int st = task.getStage(); st >= 0; st--) {
                        if (st == 0 && task.getStage() > 0)
                            textToDraw = String.format(locale," %s %s", SIGN_TXT[task.getType()], textToDraw);
                        else if (st == 1)
                            textToDraw = String.format(locale," %s %s", SIGN_TXT[4], textToDraw);
                        textToDraw = String.format(locale," %d %s", taskNums[st], textToDraw);
                    }
                    // The box fits the measured text width plus scaledPad on each side, centred on
                    // the screen.
                    exampleRect =
                           new Rect(halfCanvasWidth - (int) paintExample.measureText(textToDraw) / 2 - scaledPad, exRectTop,
                                    halfCanvasWidth + (int) paintExample.measureText(textToDraw) / 2 + scaledPad, exRectBottom);

                    // The example box is skipped before the task's first stage.
                    if(task.getStage() >= 0) {
                        canvas.drawRect(exampleRect, paintWhite);
                        canvas.drawText(textToDraw, halfCanvasWidth, canvasYs[1], paintExample);
                    }
                }
            } catch (Exception e) {
            } finally {
                // The canvas is posted even when drawing threw, so the surface is never left
                // locked.
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {}
                }
            }
        }

        public void setRunning(boolean running) {
            // false ends run() at its next check, including from the pause loop.
            runFlag = running;
        }
        public void setPause(boolean pause) {
            paused = pause;
        }


        public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
            // Resetting the tick time makes the first tick after a new surface wait a full
            // interval.
            prevTimeGame = prevTime = System.currentTimeMillis();
        }
    }
}
