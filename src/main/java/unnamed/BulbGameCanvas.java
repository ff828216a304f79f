/*
 * Runs the bulb-shooting game screen. startTimer schedules a RefreshTask every 70 ms, and paint
 * both draws the current screen and moves the shot, records its bounces and decides whether the
 * level is won or lost. The static state field picks the screen. The key and pointer handlers
 * change it, and the pointer handlers mostly do so by passing the same negative key codes on to
 * keyPressed. setLevel fills the empty target, holder, bulb and spinner slots for the current
 * level, and resetLevel and advanceLevel clear play state before a new layout is built. Quitting,
 * winning and losing all pass through STATE_HIGHSCORE, where the HUD overlay runs and continueFlow
 * then acts on nextState.
 */
package unnamed;

import com.sensiblemobiles.BulbShooter.BulbShooter;
import com.sensiblemobiles.BulbShooter.GameTexts;
import com.sensiblemobiles.BulbShooter.HighScores;
import com.sensiblemobiles.BulbShooter.LevelLoader;
import com.sensiblemobiles.BulbShooter.LevelSelector;
import com.sensiblemobiles.BulbShooter.MenuCanvas;
import com.sensiblemobiles.BulbShooter.Storage;
import com.sensiblemobiles.BulbShooter.TextBoard;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;

import smapps.HudListener;
import smapps.HudManager;

public final class BulbGameCanvas extends Canvas implements CommandListener, HudListener {

    /**
     * Values for the static state field. nextState does not use these names: continueFlow reads 1
     * as leave to the main canvas, 3 as failed and 4 as level up.
     */
    public static final int STATE_TITLE = 0;
    public static final int STATE_LEVEL = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_HIGHSCORE = 3;
    public static final int STATE_LEVEL_UP = 4;
    public static final int STATE_GAME_COMPLETE = 5;
    public static final int STATE_SPLASH = 6;
    public static final int STATE_HELP = 7;
    public static final int STATE_LOADING = 8;
    private boolean introShown;
    private TextBoard textBoard;
    /**
     * Static, so it is shared by every instance. paint, keyPressed, pointerPressed,
     * pointerReleased and tick all branch on it.
     */
    public static int state = STATE_TITLE;
    private Timer timer;
    private Image background;
    private Image backButton;
    private int screenWidth, screenHeight;
    private HudManager hud;
    private BulbShooter app;
    /**
     * Taken from the HUD in the constructor and used there to size and place the text board below
     * the top bar.
     */
    private static int hudTop;
    private static int hudBottom;
    /**
     * Set to the newest canvas by the constructor. paint reads the launcher frame through this
     * reference rather than through this.
     */
    public static BulbGameCanvas instance;
    private Image gameOverImage;
    private Image levelUpImage;
    private Image gameCompleteImage;
    private Image leftArrow;
    private Image rightArrow;
    /**
     * Holds the step continueFlow takes once the STATE_HIGHSCORE overlay lets go. It is set to -1
     * after use so that later continueFlow calls change nothing.
     */
    private int nextState;
    private int stageCounter;
    /**
     * Column and row counts passed to both LevelSelector and LevelLoader.load.
     */
    private int gridCols = 7;
    private int gridRows = 7;
    /**
     * Indexed by level - 1, so entry 0 is level 1. The 20 entries match maxLevel.
     */
    private String[] levelFiles = {
        "/res/level/level_1.txt",
        "/res/level/level_2.txt",
        "/res/level/level_3.txt",
        "/res/level/level_4.txt",
        "/res/level/level_5.txt",
        "/res/level/level_6.txt",
        "/res/level/level_7.txt",
        "/res/level/level_8.txt",
        "/res/level/level_9.txt",
        "/res/level/level_10.txt",
        "/res/level/level_11.txt",
        "/res/level/level_12.txt",
        "/res/level/level_13.txt",
        "/res/level/level_14.txt",
        "/res/level/level_15.txt",
        "/res/level/level_16.txt",
        "/res/level/level_17.txt",
        "/res/level/level_18.txt",
        "/res/level/level_19.txt",
        "/res/level/level_20.txt"
    };
    private LevelSelector levelSelector;
    /**
     * Highest unlocked level as read back from LevelSelector in advanceLevel.
     */
    private int savedLevel = 1;
    private int maxLevel = 20;
    private int level = 1;
    private LevelLoader levelLoader;
    /**
     * Aiming launcher. Its frame, kept within 0 to frameCount - 1 by keyPressed, chooses the
     * launch point, the direction and the speeds of the ball.
     */
    ImageScaler launcher;
    private Image[] numberImages;
    private Image nextButton;
    private Background sceneBackground;
    private SoundManager sound;
    // game layer classes
    private Obstacle[] bulbs;
    /**
     * Spinner obstacles share slot positions with the targets. The ball bounces off them, but they
     * are never removed by a hit.
     */
    private Obstacle[] spinnerBulbs;
    private int bx = 0;
    private Command backCommand;
    /**
     * targets hold the bulbs to shoot, tested through bulbSprite and drawn behind the obstacles.
     * targetsFront hold the holders, drawn in front and used only for sideways bounces.
     */
    private BulbIndicator[] targets;
    private BulbIndicator[] targetsFront;
    /**
     * Null while no shot is in flight. The fire key creates it only when it is null.
     */
    private Bullet ball;
    /**
     * TrailSegment objects for the finished legs of the current shot. It is cleared when the ball
     * is lost, on a level change and on reset.
     */
    private Vector trail;
    private Rail rail;
    private boolean hasRail;
    private Paddle paddle;
    private Transition effect;
    private boolean hasPaddle;
    /**
     * pointerReleased fires only once this is true. Every level start and reset sets it back to
     * false, so the first release after one of them only arms firing.
     */
    private boolean releaseArmed;
    /**
     * Where the current hit effect is drawn. It is set by the bulb hit in drawTrail and by
     * checkTargetHits.
     */
    private int effectX, effectY;
    private Image tryAgainButton;
    // collision state machines
    private int bulbState = 1;
    private int targetState = 1;
    /**
     * Starts at 0, not 1, so the first paddle bounce needs at least one frame in which the ball
     * does not touch the paddle.
     */
    private int plateState;
    private int spinnerState = 1;
    /**
     * Set after a bulb or spinner bounce. Until the ball leaves the screen area or is lost, it
     * blocks further bulb and spinner bounces and target hits.
     */
    private boolean segmentPending;
    /**
     * Lets triggerPulse set pulsing only once per canvas.
     */
    private boolean firstFrame = true;
    /**
     * startX/startY is where the current trail leg began. ballX/ballY is the ball's last position,
     * used for the live line drawn each frame.
     */
    private int startX;
    private int ballX;
    private int startY;
    private int ballY;
    private TextField nameField;
    private int scoreValue = 0;
    // gameplay state
    private int activeCount = 1;
    private boolean hasBulbs;
    private boolean levelCleared;
    private boolean hasSpinner;
    /**
     * Shots left. Each lost ball takes one, and paint sends the game to the failure path at 0 or
     * below.
     */
    private int lives = 2;
    /**
     * Obstacle kind passed to Obstacle. Kind 2 also moves the bulbs in front of the holders in
     * paint.
     */
    private int bulbKind;
    private boolean pulsing;
    /**
     * Frame and tick counters: clearTicks counts paints after a clear, levelUpTicks and pulseTicks
     * count tick() calls.
     */
    private int clearTicks;
    private int levelUpTicks;
    private int pulseTicks;
    private String highScoreText;

    public BulbGameCanvas(BulbShooter app) {
        // Switched to full screen before getWidth/getHeight so that the stored size covers the
        // whole display.
        setFullScreenMode(true);
        instance = this;
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        this.app = app;
        textBoard = new TextBoard();
        hud = HudManager.create(this.app, screenWidth, screenHeight, this, this, BulbShooter.isRFWP);
        hudTop = hud.getTopHeight();
        hudBottom = hud.getBottomHeight();
        // Height between the HUD bars. The text board takes it minus 10 px and starts 6 px below
        // the top bar.
        int boardHeight = screenHeight - (hudTop + hudBottom);
        textBoard.setSize(ImageScaler.percent(screenWidth, 96), boardHeight - 10);
        textBoard.setPosition(ImageScaler.percent(screenWidth, 2), hudTop + 6);
        textBoard.setText(GameTexts.introText);
        introShown = true;
        levelLoader = new LevelLoader();
        sound = new SoundManager(this.app);
        // Sound is set up only when the stored setting is not "Off" and the manager's mode is 1.
        boolean soundOff = Storage.get(MenuCanvas.soundSettingKey).equalsIgnoreCase("Off");
        if (sound.mode == 1 && !soundOff) {
            try {
                // Any earlier player is released before a new one replaces it.
                if (sound.player != null) {
                    sound.player.deallocate();
                    sound.player.close();
                }
                sound.player = null;
                // The player is realized, given its listener and prefetched before first use,
                // following the MMAPI order realize then prefetch. Any failure is only printed,
                // and the game runs without this sound.
                sound.player = Manager.createPlayer(sound.getClass().getResourceAsStream("/res/game/glass.amr"), "audio/amr");
                if (sound.player != null) {
                    // A loop count of 1 plays the clip once per start.
                    sound.player.setLoopCount(1);
                    sound.player.realize();
                    sound.player.addPlayerListener(sound);
                    sound.player.prefetch();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("MediaException in my sound ==>" + ex);
            }
        }
        // On devices where isNokiaAsha501() is true, a BACK command stands in for the drawn back
        // button, which paint and pointerPressed skip there.
        if (BulbShooter.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
        try {
            // Banners are scaled to 60% by 20% of the screen. On a 240x320 screen that is
            // 240*60/100 = 144 by 320*20/100 = 64 px.
            gameOverImage = Image.createImage("/res/game/gameover.png");
            gameOverImage = ImageScaler.scale(gameOverImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            levelUpImage = Image.createImage("/res/game/levelUp.png");
            levelUpImage = ImageScaler.scale(levelUpImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            gameCompleteImage = Image.createImage("/res/game/gamecomp.png");
            gameCompleteImage = ImageScaler.scale(gameCompleteImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            backButton = Image.createImage("/res/menu/back.png");
            // Buttons are scaled to 20% by 12% of the screen, e.g. 48 by 38 px on 240x320.
            // pointerPressed uses these sizes as hit boxes.
            backButton = ImageScaler.scale(backButton, (screenWidth * 20) / 100, (screenHeight * 12) / 100);
            background = Image.createImage("/res/game/bg_1.png");
            nextButton = Image.createImage("/res/menu/next.png");
            nextButton = ImageScaler.scale(nextButton, (screenWidth * 20) / 100, (screenHeight * 12) / 100);
            tryAgainButton = Image.createImage("/res/menu/tryagain.png");
            tryAgainButton = ImageScaler.scale(tryAgainButton, (screenWidth * 20) / 100, (screenHeight * 12) / 100);
            background = ImageScaler.scale(background, screenWidth, screenHeight);
            leftArrow = Image.createImage("/res/menu/left.png");
            leftArrow = ImageScaler.scale(leftArrow, (screenWidth * 20) / 100, (screenHeight * 12) / 100);
            rightArrow = Image.createImage("/res/menu/right.png");
            rightArrow = ImageScaler.scale(rightArrow, (screenWidth * 20) / 100, (screenHeight * 12) / 100);
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // If an image fails to load, this call is skipped. paint still starts the timer in the
            // title and level states.
            startTimer();
            levelSelector = new LevelSelector(screenWidth, screenHeight, gridCols, gridRows, maxLevel);
            numberImages = new Image[4];
            loadNumberImages();
            launcher = new ImageScaler(screenHeight, screenWidth, screenWidth / 2, 0);
            sceneBackground = new Background(screenHeight, screenWidth, 0);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Init game elements lists
        targets = new BulbIndicator[20];
        targetsFront = new BulbIndicator[20];
        bulbs = new Obstacle[5];
        spinnerBulbs = new Obstacle[5];
        trail = new Vector();
        // Rail at mid-height across the full width. paint draws it at both ends, and a ball
        // leaving the screen sideways within its band is lost.
        rail = new Rail(0, screenHeight / 2, screenWidth);
        paddle = new Paddle(screenWidth, screenHeight);
        // Builds the layout for the starting level, level 1.
        setLevel(level);
    }

    /**
     * Records trail segments when the ball leaves the screen or bounces, then draws every recorded
     * segment. Each record closes the segment at the ball and starts the next one there. A bounce
     * swaps the ball's movingUp and movingDown, or movingLeft and movingRight, flags.
     */
    private void drawTrail(Graphics g) {
        if (ball != null) {
            // A fresh segment is made each frame, but it is stored only when a record happens.
            TrailSegment segment = new TrailSegment();
            // Leaving the screen or going above y 20 (the same line at which paint turns the ball
            // down) records a leg. It also ends any pending obstacle bounce, so bulbs and spinners
            // can deflect the ball again.
            if (ball.x < 0 || ball.x > screenWidth || ball.y < 20 || ball.y > screenHeight) {
                segment.set(startX, startY, ball.x, ball.y);
                trail.addElement(segment);
                startX = ball.x;
                startY = ball.y;
                segmentPending = false;
            } else {
                if (hasBulbs && !segmentPending) {
                    // Any bulb not touched in this pass sets bulbState back to 1, so with two
                    // bulbs the untouched one resets the state left by the other.
                    for (int i = 0; i < activeCount; i++) {
                        if (bulbs[i] != null && ball != null) {
                            if (ball.sprite.collidesWith(bulbs[i].sprite, true)) {
                                if (bulbState == 1) {
                                    if (ball.movingUp) {
                                        ball.movingUp = false;
                                        ball.movingDown = true;
                                        bulbState = 2;
                                    } else if (ball.movingDown) {
                                        ball.movingUp = true;
                                        ball.movingDown = false;
                                        bulbState = 3;
                                    }
                                    segment.set(startX, startY, ball.x, ball.y);
                                    trail.addElement(segment);
                                    segmentPending = true;
                                    startX = ball.x;
                                    startY = ball.y;
                                }
                                // The bulb is destroyed on any contact, even while bulbState
                                // blocks the bounce. The effect starts half a sprite width left of
                                // the bulb.
                                effect = new Transition(bulbs[i].image, 3, 2, 2);
                                effect.start(2000L);
                                effectX = bulbs[i].x - bulbs[i].sprite.getWidth() / 2;
                                effectY = bulbs[i].y;
                                bulbs[i] = null;
                                if (MenuCanvas.soundOn) {
                                    sound.playSound(1, sound.player);
                                }
                            } else {
                                bulbState = 1;
                            }
                        }
                    }
                }
                // Spinners bounce the ball like bulbs and set segmentPending, but they stay in
                // place.
                if (hasSpinner && !segmentPending) {
                    for (int i = 0; i < activeCount; i++) {
                        if (spinnerBulbs[i] != null && ball != null) {
                            if (ball.sprite.collidesWith(spinnerBulbs[i].sprite, true)) {
                                if (spinnerState == 1) {
                                    if (ball.movingUp) {
                                        ball.movingUp = false;
                                        ball.movingDown = true;
                                        spinnerState = 2;
                                    } else if (ball.movingDown) {
                                        ball.movingUp = true;
                                        ball.movingDown = false;
                                        spinnerState = 3;
                                    }
                                    segment.set(startX, startY, ball.x, ball.y);
                                    trail.addElement(segment);
                                    segmentPending = true;
                                    startX = ball.x;
                                    startY = ball.y;
                                }
                            } else {
                                spinnerState = 1;
                            }
                        }
                    }
                }
                // Target holders reverse the horizontal direction instead. These bounces do not
                // set segmentPending, so the ball can keep hitting holders. The state is reset
                // only once the ball touches no holder.
                boolean inHolder = false;
                for (int i = 0; i < activeCount; i++) {
                    if (ball != null && targetsFront[i] != null) {
                        if (ball.sprite.collidesWith(targetsFront[i].holderSprite, true)) {
                            inHolder = true;
                            if (targetState == 1) {
                                if (ball.movingLeft) {
                                    ball.movingRight = true;
                                    ball.movingLeft = false;
                                    targetState = 2;
                                } else if (ball.movingRight) {
                                    ball.movingRight = false;
                                    ball.movingLeft = true;
                                    targetState = 3;
                                }
                                // Each holder bounce records a leg and moves the segment start to
                                // the ball, just as an obstacle bounce does.
                                segment.set(startX, startY, ball.x, ball.y);
                                trail.addElement(segment);
                                startX = ball.x;
                                startY = ball.y;
                            }
                        }
                    }
                }
                if (!inHolder) {
                    targetState = 1;
                }
                // The paddle reverses vertical direction. Its contact state resets to 1 whenever
                // the ball is clear of it.
                if (hasPaddle) {
                    if (ball.sprite.collidesWith(paddle.sprite, true)) {
                        System.out.println("inside plate collision..........");
                        if (plateState == 1) {
                            if (ball.movingUp) {
                                ball.movingUp = false;
                                ball.movingDown = true;
                                plateState = 2;
                            } else if (ball.movingDown) {
                                ball.movingUp = true;
                                ball.movingDown = false;
                                plateState = 3;
                            }
                            segment.set(startX, startY, ball.x, ball.y);
                            trail.addElement(segment);
                            startX = ball.x;
                            startY = ball.y;
                        }
                    } else {
                        plateState = 1;
                    }
                }
            }
        }
        // All stored legs are drawn even when no ball is in flight, so a trail stays on screen
        // until it is cleared.
        for (int i = 0; i < trail.size(); i++) {
            TrailSegment segment = (TrailSegment) trail.elementAt(i);
            g.drawLine(segment.startX, segment.startY, segment.endX, segment.endY);
        }
    }

    private void loadNumberImages() {
        // Loads 1.png to 4.png scaled to 13% by 10% of the screen. A file that fails to load
        // leaves its slot null, and the other files still load.
        for (int i = 0; i < 4; i++) {
            try {
                numberImages[i] = Image.createImage("/res/game/" + (i + 1) + ".png");
                numberImages[i] = ImageScaler.scale(numberImages[i], (screenWidth * 13) / 100, (screenHeight * 10) / 100);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Configures the level from its number: active target count, which obstacles appear, the bulb
     * kind and sometimes lives. The flags are assigned per branch, and hasPaddle only for levels
     * 16 and up. lives is only raised, so callers reset it to 2 first.
     */
    public final void setLevel(int level) {
        this.level = level;
        // Only levels 16 to 20 set the paddle again, so every other level, including one outside 1
        // to 20, plays without it.
        hasPaddle = false;
        // A number outside 1 to 20 matches no branch and keeps the previous flags and activeCount.
        // Branches that leave bulbKind alone keep the previous kind.
        if (this.level == 1) {
            activeCount = 1;
            hasRail = false;
            hasBulbs = false;
            hasSpinner = false;
        } else if (this.level == 2) {
            activeCount = 1;
            hasRail = false;
            hasBulbs = true;
            hasSpinner = false;
            bulbKind = 0;
        } else if (this.level == 3) {
            activeCount = 1;
            hasRail = false;
            hasBulbs = true;
            hasSpinner = false;
            bulbKind = 1;
        } else if (this.level == 4) {
            activeCount = 1;
            hasRail = false;
            hasBulbs = false;
            hasSpinner = true;
            bulbKind = 1;
        } else if (this.level == 5) {
            activeCount = 1;
            hasRail = false;
            hasBulbs = true;
            hasSpinner = true;
            bulbKind = 2;
        } else if (this.level == 6) {
            activeCount = 1;
            hasRail = true;
            hasBulbs = false;
            hasSpinner = false;
        } else if (this.level == 7) {
            activeCount = 2;
            hasRail = false;
            hasBulbs = false;
            hasSpinner = false;
        } else if (this.level == 8) {
            activeCount = 2;
            hasRail = false;
            hasBulbs = true;
            hasSpinner = false;
            bulbKind = 3;
        } else if (this.level == 9) {
            activeCount = 2;
            hasRail = false;
            hasBulbs = true;
            hasSpinner = true;
            bulbKind = 3;
        } else if (this.level == 10) {
            activeCount = 2;
            hasRail = true;
            hasBulbs = false;
            hasSpinner = false;
        } else if (this.level == 11) {
            activeCount = 2;
            hasRail = true;
            hasBulbs = true;
            hasSpinner = false;
            bulbKind = 4;
        } else if (this.level == 12) {
            activeCount = 2;
            hasRail = true;
            hasBulbs = false;
            hasSpinner = true;
        } else if (this.level == 13) {
            activeCount = 3;
            hasRail = false;
            hasBulbs = false;
            hasSpinner = false;
            lives = 3;
        } else if (this.level == 14) {
            activeCount = 3;
            hasRail = false;
            hasBulbs = true;
            hasSpinner = false;
            bulbKind = 4;
        } else if (this.level == 15) {
            activeCount = 3;
            hasRail = false;
            hasBulbs = true;
            hasSpinner = false;
            bulbKind = 5;
            lives = 3;
        } else if (this.level == 16) {
            activeCount = 3;
            hasRail = true;
            hasBulbs = true;
            hasSpinner = false;
            bulbKind = 6;
            hasPaddle = true;
            lives = 3;
        } else if (this.level == 17) {
            activeCount = 3;
            hasRail = true;
            hasBulbs = false;
            hasSpinner = true;
            hasPaddle = true;
        } else if (this.level == 18) {
            activeCount = 3;
            hasRail = false;
            hasBulbs = false;
            hasSpinner = true;
            hasPaddle = true;
        } else if (this.level == 19) {
            activeCount = 3;
            hasRail = true;
            hasBulbs = true;
            hasSpinner = false;
            bulbKind = 8;
            hasPaddle = true;
            lives = 3;
        } else if (this.level == 20) {
            activeCount = 3;
            hasRail = true;
            hasBulbs = true;
            hasSpinner = true;
            bulbKind = 8;
            hasPaddle = true;
            lives = 3;
        }
        // Background variant 0 is used for levels up to 5, 1 for 6 to 10 and 2 from 11 up.
        if (this.level <= 5) {
            sceneBackground = new Background(screenHeight, screenWidth, 0);
        } else if (this.level >= 6 && this.level < 11) {
            sceneBackground = new Background(screenHeight, screenWidth, 1);
        } else if (this.level >= 11) {
            sceneBackground = new Background(screenHeight, screenWidth, 2);
        }
        // Slot positions laid out for a 240-px-wide screen, indexed by slot. Only the first three
        // pairs are used because activeCount is at most 3.
        final int[] x = new int[]{120, 40, 200, 120, 20, 220};
        int[] y = new int[]{40, 70, 70, 90, 90, 90, 40, 40};

        int[] tempX = new int[10];
        int[] tempY = new int[10];

        // The y value picks the holder kind: 40 gives 0, 70 gives 1, 90 gives 2. For example slot
        // 1 (40, 70) becomes kind 1.
        int kind = 0;
        /*new bulb*/
        for (int i = 0; i < activeCount; i++) {
            // Only empty slots are built, so a target that survives keeps its place. Bulbs and
            // spinners for a slot are built only together with its target.
            if (targets[i] == null) {
                tempX[i] = x[i];
                tempY[i] = y[i];
                if (y[i] == 40) {
                    kind = 0;
                } else if (y[i] == 70) {
                    kind = 1;
                } else if (y[i] == 90) {
                    kind = 2;
                }
                // Centres the 240-px layout. On a 360-px screen, slot 1 moves from x 40 to 40 +
                // (360 - 240) / 2 = 100.
                tempX[i] += (screenWidth - 240) / 2;
                targets[i] = new BulbIndicator(tempX[i], tempY[i], screenWidth, screenHeight, kind);
                if (hasBulbs) {
                    bulbs[i] = new Obstacle(screenWidth, screenHeight, tempX[i], tempY[i], bulbKind, kind);
                }
                if (hasSpinner) {
                    // Spinner kind is 14 plus a random 0 to 3. This also holds for
                    // Integer.MIN_VALUE, whose abs stays negative but whose remainder by 4 is 0.
                    spinnerBulbs[i] = new Obstacle(screenWidth, screenHeight, tempX[i], tempY[i], 14 + (Math.abs(new Random().nextInt()) % 4), kind);
                }
            }
        }
        for (int i = 0; i < activeCount; i++) {
            // Holders are filled separately from targets. A holder whose slot is already set keeps
            // its place, which equals the table position for that slot.
            if (targetsFront[i] == null) {
                tempX[i] = x[i];
                tempY[i] = y[i];
                if (y[i] == 40) {
                    kind = 0;
                } else if (y[i] == 70) {
                    kind = 1;
                } else if (y[i] == 90) {
                    kind = 2;
                }
                tempX[i] += (screenWidth - 240) / 2;
                targetsFront[i] = new BulbIndicator(tempX[i], tempY[i], screenWidth, screenHeight, kind);
            }
        }
        triggerPulse();
    }

    protected final void paint(Graphics g) {

        // Set to 2 on every paint. commandAction handles BACK only at 2, and continueFlow hands
        // the action to the ad while the value is 1.
        BulbShooter.midlet.fulladSkipAction = 2;
        if (state == STATE_TITLE) {
            // startTimer does nothing once a timer exists, so calling it each frame is cheap.
            startTimer();
            // While the intro is up, any key or touch dismisses it. After that the level selector
            // is drawn.
            if (introShown) {
                g.drawImage(MenuCanvas.overlayImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0x3C0F01);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);
                textBoard.paint(g);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("Press any key / touch", screenWidth / 2, screenHeight - hud.getBottomHeight() - 5, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                g.setColor(0xffffff);
                levelSelector.paint(g);
            }
        } else if (state == STATE_LEVEL) {

            triggerPulse();
            // The HUD is hidden while a level is played.
            hud.setHudVisible(false);

            startTimer();
            if (sceneBackground != null) {
                Background bg = sceneBackground;
                g.drawImage(bg.image, bg.width / 2, bg.height / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            g.setColor(0xffffff);
            g.drawString("Level:" + level, screenWidth / 2, hud.getTopHeight(), Graphics.TOP | Graphics.HCENTER);

            // Targets are drawn first so that obstacles and holders cover them.
            for (int i = 0; i < activeCount; i++) {
                if (targets[i] != null) {
                    BulbIndicator target = targets[i];
                    if (target.visible && target.bulbSprite != null) {
                        // The bulb is shifted left by 17% of its width and placed 90% of the
                        // holder height below the holder top. A 30-px bulb under a 40-px holder
                        // sits 5 px left and 36 px down.
                        target.bulbSprite.setPosition(target.posX - (target.bulbSprite.getWidth() * 17) / 100, target.posY + (target.holderSprite.getHeight() * 90) / 100);
                        target.bulbSprite.paint(g);
                    }
                }
            }
            if (hasBulbs && bulbKind != 2) {
                drawBulbs(g);
            }
            if (hasSpinner) {
                drawSpinnerBulb(g);
            }

            for (int i = 0; i < activeCount; i++) {
                if (targetsFront[i] != null) {
                    BulbIndicator target = targetsFront[i];
                    target.holderSprite.setPosition(target.posX, target.posY);
                    target.holderSprite.paint(g);
                }
            }
            // with bulb kind 2 the bulbs are drawn in front of the holders
            if (hasBulbs && bulbKind == 2) {
                drawBulbs(g);
            }

            if (launcher != null) {
                ImageScaler launch = launcher;
                // The launcher is drawn centred on its x, 10 px above its y, with its frame
                // showing the aim.
                launch.sprite.setPosition(launch.x - (launch.sprite.getWidth() / 2), launch.y - 10);
                launch.sprite.setFrame(launch.frame);
                launch.sprite.paint(g);
            }

            if (ball != null) {
                ball.sprite.setPosition(ball.x, ball.y);
                ball.sprite.paint(g);
                // Speeds are worked out again every frame from the launcher frame, which cannot
                // change during flight. speedY is ((f+1)*25)/6 for frames below 7, e.g. 4 at frame
                // 0 and 25 at frame 5, and ((15-f)*25)/5 from frame 7, e.g. 30 at frame 9 and 5 at
                // frame 14.
                int launchFrame = instance.launcher.frame;
                ball.speedX = (LevelLayout.xOffsets[launchFrame]) / 10;
                if (launchFrame < 7) {
                    ball.speedY = (launchFrame + 1) * 25 / 6;
                } else {
                    ball.speedY = (15 - launchFrame) * 25 / 5;
                }
                if (ball.movingUp) {
                    // Frames 6 to 8 shoot straight, moving only vertically by ball.size per frame.
                    // Other frames also move sideways, bouncing off the screen edges by switching
                    // movingLeft and movingRight.
                    if (launchFrame != 6 && launchFrame != 7 && launchFrame != 8) {
                        if (ball.movingLeft) {
                            ball.y -= ball.speedY;
                            ball.x -= ball.speedX;
                            if (ball.x < 0) {
                                ball.movingRight = true;
                                ball.movingLeft = false;
                            }
                        } else if (ball.movingRight) {
                            ball.x += ball.speedX;
                            ball.y -= ball.speedY;
                            if (ball.x > ball.screenWidth) {
                                ball.movingLeft = true;
                                ball.movingRight = false;
                            }
                        }
                    } else {
                        ball.y -= ball.size;
                    }
                    // Clearing the opposite flag keeps exactly one vertical direction set. An
                    // angled shot always has one horizontal flag, because firing sets left for
                    // frames below 6 and right for frames above 8.
                    ball.movingDown = false;
                } else if (ball.movingDown) {
                    if (launchFrame != 6 && launchFrame != 7 && launchFrame != 8) {
                        if (ball.movingLeft) {
                            ball.y += ball.speedY;
                            ball.x -= ball.speedX;
                            if (ball.x < 0) {
                                ball.movingRight = true;
                                ball.movingLeft = false;
                            }
                        } else if (ball.movingRight) {
                            ball.y += ball.speedY;
                            ball.x += ball.speedX;
                            if (ball.x > ball.screenWidth) {
                                ball.movingLeft = true;
                                ball.movingRight = false;
                            }
                        }
                    } else {
                        ball.y += ball.size;
                    }
                    ball.movingUp = false;
                }
                // The ball turns downward at y 20.
                if (ball.y < 20) {
                    ball.movingDown = true;
                    ball.movingUp = false;
                }
                // A ball 30 px below the bottom is lost. Its trail and pending bounce are cleared,
                // the trail origin goes back to 0,0 and a life is taken.
                if (ball.y > screenHeight + 30) {
                    ball = null;
                    segmentPending = false;
                    trail.removeAllElements();
                    ballY = 0;
                    startY = 0;
                    ballX = 0;
                    startX = 0;
                    lives--;
                }
                // With a rail, a ball that leaves the screen sideways inside the rail's height
                // band around mid-screen is also lost.
                if (hasRail && ball != null && ball.y > (screenHeight / 2) - (rail.image.getHeight() / 2) && ball.y < (screenHeight / 2) + (rail.image.getHeight() / 2) && (ball.x < 0 || ball.x > screenWidth)) {
                    ball = null;
                    segmentPending = false;
                    trail.removeAllElements();
                    ballY = 0;
                    startY = 0;
                    ballX = 0;
                    startX = 0;
                    lives--;
                }
            }

            // The last position is kept, so after a loss the live line shrinks to 0,0.
            if (ball != null) {
                ballX = ball.x;
                ballY = ball.y;
            }
            // The top byte is ignored by setColor, so the line is drawn in 0x9B0001.
            g.setColor(0xFF9B0001);

            g.drawLine(startX, startY, ballX, ballY);
            // The trail is recorded after the move, so every collision test sees this frame's
            // position.
            drawTrail(g);
            if (hasRail) {
                // One rail sprite is drawn twice, left-aligned at rail.x and right-aligned at
                // rail.right, both centred on rail.y.
                rail.sprite.setPosition(rail.x, rail.y - (rail.sprite.getHeight() / 2));
                rail.sprite.paint(g);
                rail.sprite.setPosition(rail.right - rail.sprite.getWidth(), rail.y - (rail.sprite.getHeight() / 2));
                rail.sprite.paint(g);
            }

            if (hasPaddle) {
                // The sprite is placed two sprite heights above paddle.y, and collision tests use
                // this drawn position.
                paddle.sprite.setPosition(paddle.x, paddle.y - ((paddle.sprite.getHeight()) << 1));
                paddle.sprite.paint(g);
            }
            if (effect != null) {
                effect.draw(g, effectX, effectY, 0);
            }

            // Target hits are not checked while an obstacle bounce is pending.
            if (!segmentPending) {
                checkTargetHits();
            }
            // After a clear, the level keeps running for 30 paints, then STATE_HIGHSCORE shows
            // with nextState 4 (level up).
            if (levelCleared) {
                clearTicks++;
                if (clearTicks == 30) {
                    clearTicks = 0;
                    levelCleared = false;
                    nextState = 4;
                    state = STATE_HIGHSCORE;
                }
            } else if (lives <= 0) {
                if (!levelCleared) {
                    nextState = 3;
                    state = STATE_HIGHSCORE;
                }
            }
            if (MenuCanvas.touchScreen) {

                // The arrows sit at the mid-height edges, matching the bands tested in
                // pointerReleased.
                g.drawImage(leftArrow, 0, screenHeight / 2, Graphics.LEFT | Graphics.VCENTER);
                g.drawImage(rightArrow, screenWidth, screenHeight / 2, Graphics.RIGHT | Graphics.VCENTER);
            }
        } else if (state == STATE_HELP) {
            g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(MenuCanvas.overlayImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            hud.setMenuActive(false);
            hud.drawHud(g, 0, 0);

            if (!BulbShooter.isNokiaAsha501()) {
                g.drawImage(backButton, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            g.drawImage(nextButton, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

            // The help text is set again on every paint, so the board always shows the first help
            // page.
            textBoard.setText(GameTexts.helpTexts[0]);
            g.setColor(0xF6FF00);
            textBoard.paint(g);
        } else if (state == STATE_HIGHSCORE) {
            hud.setMenuActive(true);
            // While the overlay is not consumed, each paint runs continueFlow with the HUD's
            // continue action.
            boolean consumed = hud.drawOverlay(g);
            if (!consumed) {

                continueFlow(HudManager.continueAction);
            }
        } else if (state == STATE_FAILED) {
            g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(MenuCanvas.overlayImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            // Try Again sits bottom-left. A touch there becomes key -6, which restarts the level.
            g.drawImage(tryAgainButton, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

            g.setColor(0xffffff);

        } else if (state == STATE_LEVEL_UP) {
            g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(MenuCanvas.overlayImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

            g.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        } else if (state == STATE_GAME_COMPLETE) {
            g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(MenuCanvas.overlayImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

            g.drawImage(gameCompleteImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        } else if (state == STATE_SPLASH) {
            g.drawImage(MenuCanvas.overlayImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

        } else if (state == STATE_LOADING) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0x808080);
            g.fillRect(0, screenHeight / 2, screenWidth, 15);
            g.setColor(0xFF);
            g.fillRect(0, screenHeight / 2, bx, 15);
            bx += 5;
            if (bx >= screenWidth) {
                state = STATE_TITLE;
            }
        }
        // The HUD and the drawn back button appear on every screen except the high-score overlay.
        if (state != STATE_HIGHSCORE) {
            hud.drawHud(g, 0, 0);
            //HUD elements
            hud.setMenuActive(false);

            if (!BulbShooter.isNokiaAsha501()) {
                g.drawImage(backButton, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        // The next button on the level selector flips its page in pointerPressed.
        if (state == STATE_TITLE && !introShown) {
            g.drawImage(nextButton, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == null) {
            String name = ((TextField) null).getString();
            if (name.length() == 0) {
                name = "***";
            }
            System.out.println("strName " + name);
            int levelReached = scoreValue;
            HighScores form = new HighScores(BulbShooter.midlet.mainCanvas);
            form.submit((long) levelReached, name, name);
            BulbShooter.midlet.mainCanvas.reload();
            BulbShooter.display.setCurrent(this);
            nameField = null;
            BulbShooter.midlet.callMainCanvas();
        } else if (command == null) {
            BulbShooter.display.setCurrent(this);
            nameField = null;
            BulbShooter.midlet.callMainCanvas();
        } else if (command == backCommand) {
            if (BulbShooter.midlet.fulladSkipAction == 2) {
                this.keyPressed(-7);
            }
        }
    }

    private void triggerPulse() {
        // firstFrame makes this a one-time trigger. tick clears pulsing again after 10 ticks in
        // the level state.
        if (firstFrame && MenuCanvas.fullAd.timestamps[0] > 0L && 0L > MenuCanvas.fullAd.timestamps[0]) {
            pulsing = true;
            firstFrame = false;
        }
    }

    private void drawBulbs(Graphics g) {
        // Draws only the slots in use that still hold an obstacle.
        for (int i = 0; i < activeCount; i++) {
            if (bulbs[i] != null) {
                bulbs[i].paint(g);
            }
        }
    }

    private void drawSpinnerBulb(Graphics g) {
        for (int i = 0; i < activeCount; i++) {
            if (spinnerBulbs[i] != null) {
                spinnerBulbs[i].paint(g);
            }
        }
    }

    /**
     * A hit is the ball touching a target's bulbSprite. The effect is drawn at the holder's left
     * edge less half its width, just below it.
     */
    private void checkTargetHits() {
        for (int i = 0; i < activeCount; i++) {
            if (targets[i] != null && ball != null && ball.sprite.collidesWith(targets[i].bulbSprite, true)) {
                effect = new Transition(targets[i].bulbImages[0], 10, 2, 2);
                effect.start(2000L);
                effectX = targets[i].posX - targets[i].holderSprite.getWidth() / 2;
                effectY = targets[i].posY + targets[i].holderSprite.getHeight();
                targets[i] = null;
                // Counts the empty slots among the first activeCount. For example, with
                // activeCount 2 the first hit gives 1 and the second gives 2, which marks the
                // level cleared.
                int count = 0;
                for (int j = 0; j < activeCount; j++) {
                    if (targets[j] == null) {
                        count++;
                    }
                    if (count == activeCount) {
                        levelCleared = true;
                    }
                }
                if (MenuCanvas.soundOn) {
                    sound.playSound(1, sound.player);
                }

            }
        }
    }

    private void advanceLevel() {
        // If the player is on the highest unlocked level and below maxLevel, the next level is
        // unlocked and saved before loading. Otherwise only the level number goes up.
        savedLevel = LevelSelector.getSavedLevel();
        if (savedLevel < maxLevel && level == savedLevel) {
            savedLevel++;
            level++;
            LevelSelector.saveLevel(level);
            levelLoader.load(levelFiles[level - 1], gridRows, gridCols);
        } else {
            level++;
            // Past level 20 the game is complete, and this returns before any ball or trail reset.
            if (level > maxLevel) {
                state = STATE_GAME_COMPLETE;
                return;
            }
            levelLoader.load(levelFiles[level - 1], gridRows, gridCols);
        }
        // Resets lives to 2 before setLevel, which only ever raises them. Holders already built
        // stay in place, and cleared target slots are rebuilt.
        releaseArmed = false;
        ball = null;
        trail.removeAllElements();
        ballY = 0;
        startY = 0;
        ballX = 0;
        startX = 0;
        lives = 2;
        setLevel(level);
    }

    protected final void keyPressed(int keyCode) {
        // Keys -1 and -2 move the HUD selection, and any other key except -5 sends a neutral
        // navigate.
        if (keyCode == -1) {
            hud.navigate(true, false);
        } else if (keyCode == -2) {
            hud.navigate(false, true);
        } else if (keyCode != -5) {
            hud.navigate(false, false);
        }

        // Any key leaves the help screen and resumes the level.
        if (state == STATE_HELP) {
            state = STATE_LEVEL;
        }
        // On the title, the first key dismisses the intro. Later keys go to the selector, and
        // level follows its selected index plus one.
        if (state == STATE_TITLE) {
            if (introShown) {
                introShown = false;
            } else {
                levelSelector.keyPressed(keyCode);
                level = levelSelector.selectedIndex + 1;
            }
        }
        if (state == STATE_LEVEL) {
            // Aiming is possible only before a shot. -3 and -4 step the frame, clamped to 0 to
            // frameCount - 1.
            if (launcher != null && ball == null) {
                if (keyCode == -3) {
                    if (launcher.frame > 0) {
                        launcher.frame--;
                    }
                } else if (keyCode == -4 && launcher.frame < launcher.frameCount - 1) {
                    launcher.frame++;
                }
                if (keyCode == -5) {
                    int launchFrame = launcher.frame;
                    // The launch point comes from LevelLayout for the frame, shifted like the
                    // slots for a 240-px layout and placed relative to 400 px above the bottom.
                    int bx = LevelLayout.xOffsets[launchFrame] + (screenWidth - 240) / 2;
                    int by = LevelLayout.yOffsets[launchFrame] + screenHeight - 400;
                    if (ball == null) {
                        ball = new Bullet(screenWidth, screenHeight, bx, by);
                        startX = bx;
                        startY = by;
                    }
                    // Frames 6 to 8 set no horizontal flag, matching the straight vertical motion
                    // in paint.
                    if (launcher.frame < 6) {
                        ball.movingLeft = true;
                    } else if (launcher.frame > 8) {
                        ball.movingRight = true;
                    }
                }
            }
            // With a ball in flight, -3 and -4 move the paddle by 10 px. Moves are allowed only
            // while x is above 0 or below maxX.
            if (ball != null) {
                Paddle paddle = this.paddle;
                if (keyCode == -3) {
                    if (paddle.x > 0) {
                        paddle.x -= 10;
                    }
                } else if (keyCode == -4 && paddle.x < paddle.maxX) {
                    paddle.x += 10;
                }
            }
        }
        // Key -7 backs out of a level through the high-score overlay to the main canvas, returns
        // to the title from the failure or complete screen with the score reset, and leaves to the
        // main canvas from the title.
        if (keyCode == -7) {
            hud.navigate(false, false);
            if (state == STATE_LEVEL) {
                resetLevel();

                state = STATE_TITLE;
                state = STATE_HIGHSCORE;
                nextState = 1;
            } else if (state == STATE_FAILED || state == STATE_GAME_COMPLETE) {
                scoreValue = 0;
                resetLevel();
                state = STATE_TITLE;
            } else if (state == STATE_TITLE) {
                BulbShooter.midlet.callMainCanvas();
            }
        }

        if (state == STATE_FAILED) {
            if (keyCode == -6) {
                // Key -6 on the failure screen restarts the level. Target and bulb slots are
                // cleared so that setLevel builds them again, and lives go back to 2 first because
                // setLevel only raises them.
                state = STATE_LEVEL;
                for (int i = 0; i < activeCount; i++) {
                    targets[i] = null;
                    bulbs[i] = null;
                }

                releaseArmed = false;

                lives = 2;

                setLevel(level);

            }
        }
        // Every key is also passed to the HUD, and a repaint is requested.
        hud.handleKey(keyCode);
        repaint();
    }

    protected final void keyReleased(int keyCode) {
    }

    /**
     * Called when a pointer is pressed.
     */
    protected final void pointerPressed(int x, int y) {
        // On help, the bottom-left next button resumes play and the bottom-right back button acts
        // as key -7.
        if (state == STATE_HELP) {
            if (y > (screenHeight - nextButton.getHeight()) && y < screenHeight && x > 0 && x < nextButton.getWidth()) {
                state = STATE_LEVEL;
            }
            if (!BulbShooter.isNokiaAsha501()) {
                if (y > (screenHeight - backButton.getHeight()) && y < screenHeight && x > (screenWidth - backButton.getWidth()) && x < screenWidth - 0) {
                    keyPressed(-7);
                    return;
                }
            }
        }

        if (state == STATE_TITLE) {
            // On the title, the bottom-left next button flips the selector between pages 0 and 1
            // and consumes the touch.
            if (y > (screenHeight - nextButton.getHeight()) && y < screenHeight && x > 0 && x < nextButton.getWidth()) {

                if (levelSelector.page == 1) {
                    levelSelector.page = 0;
                } else if (levelSelector.page == 0) {
                    levelSelector.page = 1;
                }
                return;
            }
            if (!BulbShooter.isNokiaAsha501()) {
                if (y > (screenHeight - backButton.getHeight()) && y < screenHeight && x > (screenWidth - backButton.getWidth()) && x < screenWidth - 0) {
                    keyPressed(-7);
                    return;
                }
            }
            // Any other title touch either dismisses the intro or goes to the level selector.
            if (introShown) {
                introShown = false;
            } else {
                levelSelector.pointerPressed(x, y);
            }
        }
        if (!BulbShooter.isNokiaAsha501()) {
            // The bottom strip on the failure and complete screens uses the back button's size as
            // hit box: right side backs out (-7), left side is Try Again (-6).
            if (state == STATE_FAILED || state == STATE_GAME_COMPLETE) {
                if (y > (screenHeight - backButton.getHeight()) && y < screenHeight) {
                    if (x > (screenWidth - backButton.getWidth()) && x < screenWidth - 0) {
                        keyPressed(-7);
                        return;
                    } else if (x > 0 && x < backButton.getWidth()) {
                        keyPressed(-6);
                        return;
                    }
                }
            }
        } else {
            // Without a drawn back button, only the bottom-left button is live. The level-up
            // screen is also included here.
            if (state == STATE_FAILED || state == STATE_GAME_COMPLETE || state == STATE_LEVEL_UP) {
                if (y > (screenHeight - backButton.getHeight()) && y < screenHeight) {
                    if (x > 0 && x < backButton.getWidth()) {
                        keyPressed(-6);
                        return;
                    }
                }
            }
        }

        if (state == STATE_LEVEL) {

            // During play, touching the top or bottom HUD bar outside the back-button column moves
            // the HUD selection up or down.
            if (y > 0 && y < hud.getTopHeight()) {
                if (x > 0 && x < screenWidth - backButton.getWidth()) {
                    hud.navigate(true, false);
                }
            } else if (y > screenHeight - hud.getBottomHeight() && y < screenHeight) {
                if (x > 0 && x < screenWidth - backButton.getWidth()) {
                    hud.navigate(false, true);
                }
            } else {
                hud.navigate(false, false);
            }
            if (!BulbShooter.isNokiaAsha501()) {
                if (y > (screenHeight - backButton.getHeight()) && y < screenHeight && x > (screenWidth - backButton.getWidth()) && x < screenWidth - 0) {
                    keyPressed(-7);
                    return;
                }
            }
        }
        // Touches that are not consumed above go to the HUD.
        hud.handlePointer(x, y);
        repaint();
    }

    protected final void pointerReleased(int x, int y) {
        if (state == STATE_LEVEL) {
            // Inside the mid-height band the arrows are tested: left arrow steers (-3), right
            // arrow steers (-4), and anywhere else fires if armed.
            if (y > (screenHeight / 2 - leftArrow.getHeight() / 2) && y < screenHeight / 2 + leftArrow.getHeight() / 2) {
                if (x > 0 && x < leftArrow.getWidth()) {
                    keyPressed(-3);
                } else if (x > screenWidth - rightArrow.getWidth() && x < screenWidth) {
                    keyPressed(-4);
                } else if (releaseArmed) {
                    keyPressed(-5);
                }
            } else {
                // the first release only arms firing, later releases fire
                if (releaseArmed) {
                    keyPressed(-5);
                }
                releaseArmed = true;
            }
        }
    }

    private void startTimer() {
        // Only one timer is ever created per canvas. Later calls return at once.
        if (timer == null) {
            timer = new Timer();
            // Starts immediately and repeats every 70 ms.
            timer.schedule(new RefreshTask(this), 0L, 70L);
        }
    }

    public final void tick() {
        if (state == STATE_LEVEL) {
            // Pulsing lasts 10 ticks.
            if (pulsing) {
                pulseTicks++;
                if (pulseTicks == 10) {
                    pulseTicks = 0;
                    pulsing = false;
                }
            }
        }
        // The level-up banner stays for 10 ticks, then the help screen takes over until a key or
        // the next button resumes play.
        if (state == STATE_LEVEL_UP) {
            levelUpTicks++;
            if (levelUpTicks == 10) {
                levelUpTicks = 0;
                state = STATE_HELP;
            }
        }
    }

    /**
     * Clears only the first activeCount slots, then drops activeCount to 1. Call it before any
     * other code changes activeCount. A ball in flight, its trail and a pending clear are dropped.
     */
    public final void resetLevel() {
        // Reset game variables to initial state
        for (int i = 0; i < activeCount; i++) {
            targets[i] = null;
            bulbs[i] = null;
            spinnerBulbs[i] = null;
            targetsFront[i] = null;
        }

        releaseArmed = false;
        stageCounter = 0;
        activeCount = 1;
        lives = 2;
        ball = null;
        trail.removeAllElements();
        ballY = 0;
        startY = 0;
        ballX = 0;
        startX = 0;
        // Clearing the pending bounce lets obstacle bounces and target hits run again.
        segmentPending = false;
        levelCleared = false;
        clearTicks = 0;
    }

    private String loadHighScore() {
        // Also keeps the last read text in highScoreText.
        highScoreText = Storage.get("highScore");
        return highScoreText;
    }

    public final void continueFlow(int CMD_ID) {
        // While fulladSkipAction is 1 the action goes to the ad, and state and nextState are left
        // as they are.
        if (BulbShooter.midlet.fulladSkipAction == 1) {
            MenuCanvas.fullAd.onAction(CMD_ID);
            return;
        }
        if (nextState == 1) {
            state = STATE_TITLE;
            BulbShooter.midlet.callMainCanvas();
        } else if (nextState == 3) {
            int highScore = 0;
            String highScoreText = loadHighScore();
            // With nothing stored, "0" is written, so the later parse reads a number.
            if (highScoreText.length() > 0) {
                if (Integer.parseInt(highScoreText) < highScore) {
                    Storage.set("highScore", "" + highScore);
                }
            } else {
                Storage.set("highScore", "" + highScore);
            }
            Integer.parseInt(loadHighScore());
            state = STATE_FAILED;
        } else if (nextState == 4) {
            state = STATE_LEVEL_UP;

            // state is set to level-up first, and advanceLevel replaces it with
            // STATE_GAME_COMPLETE when the last level is passed.
            advanceLevel();
        }
        // Stops repeated calls from paint, made while the overlay stays up, from acting again.
        nextState = -1;
        repaint();
    }

    /**
     * Lets other classes ask this canvas to repaint.
     */
    public void requestRepaint() {
        repaint();
    }
}
