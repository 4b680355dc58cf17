/*
 * Runs a calculator screen: it sizes image keys from their bitmaps and the screen width, turns
 * each key tap into a growing display expression, and on '=' rewrites that expression for
 * Calculator.evaluate and formats the result. Nearly all state sits in static fields mirrored into
 * the 'Preference' SharedPreferences file. Many methods call loadPreferences, which overwrites
 * in-memory counters, so unsaved changes must be written with savePreferences first. Fragment
 * swaps in fragment_container call back through onReady, selectPage, setLayout and selectLayout,
 * which place keys, bind onClick and restore the stored expression. onClick feeds appendInput and
 * onEquals, and settings change fields that the next layout pass reads.
 */
package com.vellatia.clickarea;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatia.clickarea.widget.MenuViewItem;
import com.vellatia.clickarea.widget.MenuViewItem_TV_Ad_frame;
import com.vellatia.clickarea.widget.MenuViewItem_UI_btn;
import com.vellatia.clickarea.widget.MenuViewItem_header_btn;
import com.vellatia.fragments.HelpFragment;
import com.vellatia.fragments.MainFragment;
import com.vellatia.fragments.SettingFragment;
import com.vellatia.fragments.TextSettingFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class MainActivity extends FragmentActivity implements View.OnClickListener, HelpFragment.HelpListener,
        SettingFragment.SettingListener, MainFragment.MainListener, TextSettingFragment.TextSettingListener {
    /** key sizes **/
    public static double baseSize;
    /**
     * maxSize and minSize bound the chosen key scale: the screen width in pixels over 311, and two
     * thirds of that. On a 933-pixel-wide screen they are 3.0 and 2.0.
     */
    public static double maxSize;
    public static double minSize;
    /**
     * Distance between neighbouring size choices, (maxSize - minSize) / 4, so the five choices are
     * minSize plus 0 to 4 steps; 933 pixels gives 0.25.
     */
    public static double sizeStep;
    /**
     * Screen width in pixels over 310. It scales the header keys and sets adjustThreshold, and it
     * ignores the user's chosen sizes.
     */
    public static double keyScale;
    /**
     * Set by layoutTopButton: widthRatio equals baseSize and heightRatio is baseSize times
     * adjustFactor, so only key heights shrink when adjustUiScale lowers the factor.
     */
    public static double widthRatio;
    public static double heightRatio;
    /**
     * Screen width in pixels over 450, set by layoutUiButton for the hand-setting page buttons;
     * 900 pixels gives 2.0.
     */
    public static double uiButtonScale;
    /**
     * Chosen height and width scale factors. baseSize is recomputed as their mean, so 3.0 and 2.25
     * give 2.625. When a key would be wider than the screen, layoutTopButton lowers both by 0.1
     * and lays the keys out again.
     */
    public static float heightSize;
    public static float widthSize;
    /**
     * Middle size choice, minSize plus two steps. It is the fallback for both stored sizes and the
     * value the default-setting reset uses.
     */
    public static float defaultSize;
    /**
     * DecimalFormat pattern for results, chosen in the precision dialog. The default '0.000000000'
     * rounds to nine decimals before trimTrailingZeros drops trailing zeros.
     */
    public static String ansPrecision;
    /**
     * Expression text sent in an error report. It is persisted, so a report that could not be sent
     * is offered again with the same text when onCreate sees reportFailed.
     */
    public static String reportExpression;

    /** keyboard buttons **/
    public static MenuViewItem button0;
    public static MenuViewItem button1;
    public static MenuViewItem button2;
    public static MenuViewItem button3;
    public static MenuViewItem button4;
    public static MenuViewItem button5;
    public static MenuViewItem button6;
    public static MenuViewItem button7;
    public static MenuViewItem button8;
    public static MenuViewItem button9;
    public static MenuViewItem buttonCloseBrc;
    public static MenuViewItem buttonCos;
    public static MenuViewItem buttonDel;
    public static MenuViewItem buttonDiv;
    public static MenuViewItem buttonDot;
    public static MenuViewItem buttonHyp;
    public static MenuViewItem buttonLog;
    public static MenuViewItem buttonMinus;
    public static MenuViewItem buttonMul;
    public static MenuViewItem buttonOpenBrc;
    public static MenuViewItem buttonPi;
    public static MenuViewItem buttonPlus;
    public static MenuViewItem buttonPow;
    public static MenuViewItem buttonShift;
    public static MenuViewItem buttonSin;
    public static MenuViewItem buttonSqrt;
    public static MenuViewItem buttonTan;
    /**
     * The option, equal and AC keys sit in the header row below textView3 and are sized by
     * layoutHeaderButton rather than layoutTopButton.
     */
    public static MenuViewItem_header_btn buttonOption;
    public static MenuViewItem_header_btn buttonEqual;
    public static MenuViewItem_header_btn buttonAc;
    /**
     * Buttons of the hand-setting page, pinned to screen corners by layoutUiButton.
     */
    public static MenuViewItem_UI_btn saveBtn;
    public static MenuViewItem_UI_btn cancelBtn;
    public static MenuViewItem_UI_btn handBtn;
    /**
     * Buttons of the text-setting page, placed by layoutMenuButton relative to textView6.
     */
    public static MenuViewItem_TV_Ad_frame textSizeIncBtn;
    public static MenuViewItem_TV_Ad_frame textSizeDecBtn;
    public static MenuViewItem_TV_Ad_frame textSaveBtn;
    public static MenuViewItem_TV_Ad_frame textCancelBtn;

    /** ads **/
    public static AdView adView;

    /** preferences **/
    public static boolean handRightCopy;
    /**
     * False until sizes are saved or cancelled once on the setting page. While it is false,
     * onCreate opens the setting fragment instead of the calculator.
     */
    public static boolean settingsSaved;
    /**
     * Set when the user agreed to a report but no network was available. onCreate offers
     * showErrorReport again with the stored reportType once a network exists.
     */
    public static boolean reportFailed;

    /** sounds **/
    public static final int SOUND_UNLOCK = 1;
    /**
     * These values are only switch labels for playSound. The real SoundPool ids are the values
     * soundPool.load returns in onCreate.
     */
    public static final int SOUND_SUNRISE = 3;
    public static final int SOUND_FART03 = 5;
    public static final int SOUND_FART01 = 6;
    /**
     * Last id passed to soundPool.play. It is kept between calls, so an unknown sound code replays
     * it.
     */
    public static int selectedSoundId;
    public static int unlockSoundId;
    public static int sunriseSoundId;
    public static int fart03SoundId;
    public static int fart01SoundId;

    /**
     * Size choices on the setting page. menu_30 reads the checked ids, and setLayout(1) checks the
     * stored child indexes again.
     */
    public static RadioGroup widthRadioGroup;
    public static RadioGroup heightRadioGroup;
    public static ImageButton logoButton;
    /**
     * Preview sizes on the text-setting page. onReady seeds them from textSize and textSizeSmall,
     * and they are copied back only when menu_32 is tapped.
     */
    private static int tempTextSize;
    private static int tempTextSizeSmall;
    /**
     * 1 for a runtime error while evaluating and 2 for one while showing the last answer. It is
     * stored so a failed report can be retried with the matching subject.
     */
    private static int reportType;
    /**
     * Created in onCreate and released, then set to null, in onStop and onDestroy; playSound plays
     * through it.
     */
    private static SoundPool soundPool;
    /**
     * Set in onCreate. isNetworkAvailable returns false while it is still null.
     */
    private static ConnectivityManager connectivityManager;

    /** text views **/
    public static TextView lastAnsView;
    public static TextView resultView;
    public static TextView angleUnitView;
    public static TextView previewAngleView;
    public static TextView previewLastAnsView;
    public static TextView previewResultView;
    public static TextView textSettingAnchorView;
    public static TextView aboutHeaderView;
    public static TextView aboutBodyView;
    public static TextView aboutFooterView;
    /**
     * Shows displayedExpr rendered through formatSuperscript. Its text, not displayedExpr, is what
     * the empty-field checks in appendInput and onEquals test.
     */
    public static EditText inputField;
    /**
     * Preview field on the text-setting page; onReady sets its input type to TYPE_NULL so it takes
     * no typed input.
     */
    public static EditText previewInputView;

    /**
     * Screen width in pixels over 502, set by layoutMenuButton; 1004 pixels gives 2.0.
     */
    public static double smallButtonScale = 1.0;
    /**
     * Vertical shrink factor for key heights and adjustThreshold, where 1.0 means no shrink.
     * adjustUiScale lowers it, and the hand setting, the default reset and the text size buttons
     * put it back to 1.0.
     */
    public static double adjustFactor = 1.0;
    public static boolean isRadians = false;
    /**
     * The field starts true, but loadPreferences falls back to false when nothing is stored, and
     * the default reset also sets it to false.
     */
    public static boolean buttonSoundOn = true;
    public static boolean isRightHand = true;
    /**
     * The stored default is false. When it is false, updateButtonIcons hides lastAnsView and
     * tapping 'Ans' shows the value in a toast instead.
     */
    public static boolean lastAnsVisible = true;

    /** font style **/
    private static int fontStyle = 2;
    /**
     * Preview font. Taps on editText2 cycle it from 1 to 6 and back to 1, and menu_32 copies it
     * into fontStyle.
     */
    private static int tempFontStyle = 2;

    /**
     * Index of the checked radio child, restored by setLayout(1); -1 means there is nothing to
     * restore. For width the index ranks the size, 0 for minSize up to 4 for maxSize, for either
     * hand.
     */
    public static int widthSelection = -1;
    public static int heightSelection = -1;
    public static int mirroredWidthSelection = -1;
    /**
     * True for 1.5 seconds after the first back press; a second press inside that window exits.
     */
    private static boolean backPressPending = false;
    /**
     * True for 0.8 seconds after a first tap on the option key; a second tap inside that window
     * opens the settings dialog.
     */
    private static boolean optionPending = false;

    /** keyboard and input field **/
    int closeBrcCount;
    /**
     * Loop cursor of trimTrailingZeros, kept as a field and reset at each call.
     */
    int digitIndex;
    /**
     * Setting-page images, kept so menu_31 can recycle their bitmaps when it leaves the page.
     */
    BitmapDrawable saveDrawable;
    BitmapDrawable cancelDrawable;
    BitmapDrawable handDrawable;
    /**
     * Key images decoded in layoutRightHandKeys or layoutLeftHandKeys. Only their bitmap sizes are
     * used here, to size the keys.
     */
    BitmapDrawable digitDrawable0;
    BitmapDrawable digitDrawable1;
    BitmapDrawable digitDrawable2;
    BitmapDrawable digitDrawable3;
    BitmapDrawable digitDrawable4;
    BitmapDrawable digitDrawable5;
    BitmapDrawable digitDrawable6;
    BitmapDrawable digitDrawable7;
    BitmapDrawable digitDrawable8;
    BitmapDrawable digitDrawable9;
    BitmapDrawable closeBracketDrawable;
    BitmapDrawable cosDrawable;
    BitmapDrawable deleteDrawable;
    BitmapDrawable divideDrawable;
    BitmapDrawable dotDrawable;
    BitmapDrawable hyperbolicDrawable;
    BitmapDrawable logDrawable;
    BitmapDrawable minusDrawable;
    BitmapDrawable multiplyDrawable;
    BitmapDrawable openBracketDrawable;
    BitmapDrawable piDrawable;
    BitmapDrawable plusDrawable;
    BitmapDrawable powerDrawable;
    BitmapDrawable shiftDrawable;
    BitmapDrawable sinDrawable;
    BitmapDrawable sqrtDrawable;
    BitmapDrawable tanDrawable;
    BitmapDrawable optionDrawable;
    BitmapDrawable equalDrawable;
    BitmapDrawable acDrawable;
    /**
     * Text-setting page images, decoded in onReady and sized by layoutMenuButton.
     */
    BitmapDrawable textSaveDrawable;
    BitmapDrawable textCancelDrawable;
    BitmapDrawable textSizeIncDrawable;
    BitmapDrawable textSizeDecDrawable;
    /**
     * 83 times keyScale times adjustFactor, set in computeScale. It is the smallest pixel gap
     * adjustUiScale accepts between the tops of the equal key and the open-bracket key; 933 pixels
     * and a factor of 1.0 give about 249.7.
     */
    private double adjustThreshold;
    /**
     * displayedExpr as it was before the current key; appendInput builds the new text by appending
     * to it.
     */
    private String prevInput;
    /**
     * Working copy of displayedExpr that onEquals and normalizeExpression rewrite into evaluator
     * syntax; DEL also uses it as scratch.
     */
    private String expression;
    /**
     * displayedExpr as last persisted. restoreExpression shows it again, and loadPreferences
     * treats one that contains '=' as an answered expression.
     */
    private String lastExpression;
    /**
     * Token of the tapped key, set by onClick before appendInput or updateShiftState read it.
     * Function keys such as 'sin(' carry their opening bracket.
     */
    private String currentKey;
    /**
     * Previous result text. normalizeExpression substitutes it for each 'Ans', and lastAnsView
     * shows it; when nothing is stored it is '0.0'.
     */
    private String lastAns;
    /**
     * Current result as Double.toString text, or 'Math Error' or 'Syntax Error'; saveLastAns moves
     * a numeric one into lastAns.
     */
    private String ansNow;
    /**
     * Text the current key added; appendInput derives bracket counts and flags from it.
     */
    private String deltaInput;
    private String fontPath;
    /**
     * Expression as typed, using the display symbols ×, ÷, ˆ, √ and π, with a trailing '=' after
     * evaluation. inputField shows it and onEquals evaluates it.
     */
    private String displayedExpr;
    private AdRequest adRequest;
    private FragmentTransaction transaction;
    /**
     * Toast from the first option tap. showSettingsDialog cancels it, so it has to exist before
     * that dialog opens.
     */
    private Toast optionToast;
    /**
     * Counts of '(' and ')' added, one per appended delta that contains them. appendInput refuses
     * ')' unless openBrcCount is larger, and onEquals adds the missing closes.
     */
    int openBrcCount;
    /**
     * Number of characters DEL removes for the last token, for example 5 for 'asin(' and 1 for a
     * digit.
     */
    int deleteLength = 0;
    int integerPart = 0;
    int eCount = 0;
    /**
     * Count of operand tokens typed (digits, constants, functions, Ans). DEL adjusts it, and it is
     * persisted.
     */
    int numCharInput = 0;
    int gCount = 0;

    /** text size **/
    int textSize = 35;
    int textSizeSmall = 20;

    boolean dotFlag = false;
    boolean operatorFlag = false;
    /**
     * Shift and hyperbolic modes. Turning one on turns the other off, and updateShiftState clears
     * them after a key that used them.
     */
    boolean shiftOn = false;
    boolean hypOn = false;
    boolean errorShown = false;
    /**
     * Set by trimTrailingZeros when any kept decimal digit is non-zero. Only showResult and
     * resetCalculator clear it.
     */
    boolean hasNonZeroDecimal = false;
    /**
     * True once '=' has run, even on an error. The next key in appendInput saves the answer and
     * starts a fresh expression, while DEL reopens the old one instead.
     */
    boolean alreadyGotAns = false;
    /**
     * Whether the display ends in '.'; appendInput and DEL keep it current.
     */
    boolean endsWithDot = false;
    boolean expEntered = false;
    boolean dotAllowed = true; //only one dot per number
    /**
     * One-shot flag. When it is set, the next layoutRightHandKeys or layoutLeftHandKeys removes
     * all key backgrounds instead of laying out, then clears it.
     */
    boolean buttonsCleared = false;
    /**
     * When set, the next layoutSettingButtons skips placing its buttons and clears the flag.
     */
    boolean skipHandUpdate = false;
    /**
     * These flags limit the size-limit toasts to one per approach to the limit; tapping the
     * opposite direction clears the other flag.
     */
    boolean maxSizeToastShown = false;
    boolean minSizeToastShown = false;

    /** metrics **/
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Main-thread handler that runs adjustRunnable after a delay.
     */
    Handler handler = new Handler();

    /** keeps the screen on while the battery level is above 80 **/
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The battery broadcast carries the charge in the 'level' extra, read as 0 if it is
            // missing. Above 80 the window keeps the screen on, and nothing in this class clears
            // that flag later.
            if (intent.getIntExtra("level", 0) > 80) {
                MainActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };
    /**
     * Posted one second after each showMainFragment, which gives the new fragment's views time to
     * be laid out; adjustUiScale does nothing while the key tops still read 0.
     */
    private Runnable adjustRunnable = new Runnable() {
        @Override
        public final void run() {
            MainActivity.this.adjustUiScale();
        }
    };

    /**
     * Lays out the left-hand keyboard from the mirrored '_r_n' images: layoutTopButton sizes each
     * key from its bitmap, and layoutHeaderButton sizes the three header keys. When buttonsCleared
     * is set it instead strips every key background and clears the flag, so a second call is
     * needed to get a layout.
     */
    private void layoutLeftHandKeys() {
        if (!buttonsCleared) {
            // getDrawable with a theme argument exists from API 21, and the older overload is used
            // below that. Both branches load the same images.
            if (Build.VERSION.SDK_INT >= 21) {
                digitDrawable0 = (BitmapDrawable) button0.getResources().getDrawable(com.vellatia.R.drawable.btn_0_r_n, null);
                digitDrawable1 = (BitmapDrawable) button1.getResources().getDrawable(com.vellatia.R.drawable.btn_1_r_n, null);
                digitDrawable2 = (BitmapDrawable) button2.getResources().getDrawable(com.vellatia.R.drawable.btn_2_r_n, null);
                digitDrawable3 = (BitmapDrawable) button3.getResources().getDrawable(com.vellatia.R.drawable.btn_3_r_n, null);
                digitDrawable4 = (BitmapDrawable) button4.getResources().getDrawable(com.vellatia.R.drawable.btn_4_r_n, null);
                digitDrawable5 = (BitmapDrawable) button5.getResources().getDrawable(com.vellatia.R.drawable.btn_5_r_n, null);
                digitDrawable6 = (BitmapDrawable) button6.getResources().getDrawable(com.vellatia.R.drawable.btn_6_r_n, null);
                digitDrawable7 = (BitmapDrawable) button7.getResources().getDrawable(com.vellatia.R.drawable.btn_7_r_n, null);
                digitDrawable8 = (BitmapDrawable) button8.getResources().getDrawable(com.vellatia.R.drawable.btn_8_r_n, null);
                digitDrawable9 = (BitmapDrawable) button9.getResources().getDrawable(com.vellatia.R.drawable.btn_9_r_n, null);
                closeBracketDrawable = (BitmapDrawable) buttonCloseBrc.getResources().getDrawable(com.vellatia.R.drawable.btn_closebrc_r_n, null);
                cosDrawable = (BitmapDrawable) buttonCos.getResources().getDrawable(com.vellatia.R.drawable.btn_cos_r_n, null);
                deleteDrawable = (BitmapDrawable) buttonDel.getResources().getDrawable(com.vellatia.R.drawable.btn_del_r_n, null);
                divideDrawable = (BitmapDrawable) buttonDiv.getResources().getDrawable(com.vellatia.R.drawable.btn_div_r_n, null);
                dotDrawable = (BitmapDrawable) buttonDot.getResources().getDrawable(com.vellatia.R.drawable.btn_dot_r_n, null);
                hyperbolicDrawable = (BitmapDrawable) buttonHyp.getResources().getDrawable(com.vellatia.R.drawable.btn_hyp_r_n, null);
                logDrawable = (BitmapDrawable) buttonLog.getResources().getDrawable(com.vellatia.R.drawable.btn_log_r_n, null);
                minusDrawable = (BitmapDrawable) buttonMinus.getResources().getDrawable(com.vellatia.R.drawable.btn_minus_r_n, null);
                multiplyDrawable = (BitmapDrawable) buttonMul.getResources().getDrawable(com.vellatia.R.drawable.btn_mul_r_n, null);
                openBracketDrawable = (BitmapDrawable) buttonOpenBrc.getResources().getDrawable(com.vellatia.R.drawable.btn_openbrc_r_n, null);
                piDrawable = (BitmapDrawable) buttonPi.getResources().getDrawable(com.vellatia.R.drawable.btn_pi_r_n, null);
                plusDrawable = (BitmapDrawable) buttonPlus.getResources().getDrawable(com.vellatia.R.drawable.btn_plus_r_n, null);
                powerDrawable = (BitmapDrawable) buttonPow.getResources().getDrawable(com.vellatia.R.drawable.btn_pow_r_n, null);
                shiftDrawable = (BitmapDrawable) buttonShift.getResources().getDrawable(com.vellatia.R.drawable.btn_shift_r_n, null);
                sinDrawable = (BitmapDrawable) buttonSin.getResources().getDrawable(com.vellatia.R.drawable.btn_sin_r_n, null);
                sqrtDrawable = (BitmapDrawable) buttonSqrt.getResources().getDrawable(com.vellatia.R.drawable.btn_sqrt_r_n, null);
                tanDrawable = (BitmapDrawable) buttonTan.getResources().getDrawable(com.vellatia.R.drawable.btn_tan_r_n, null);
                optionDrawable = (BitmapDrawable) buttonOption.getResources().getDrawable(com.vellatia.R.drawable.btn_option_r_n, null);
                equalDrawable = (BitmapDrawable) buttonEqual.getResources().getDrawable(com.vellatia.R.drawable.btn_equal_r_n, null);
                acDrawable = (BitmapDrawable) buttonAc.getResources().getDrawable(com.vellatia.R.drawable.btn_ac_r_n, null);
                // layoutTopButton may lower the sizes and run this whole method again when a key
                // is wider than the screen, so these calls can repeat within one layout.
                layoutTopButton(hyperbolicDrawable, buttonHyp);
                layoutTopButton(deleteDrawable, buttonDel);
                layoutTopButton(digitDrawable0, button0);
                layoutTopButton(digitDrawable1, button1);
                layoutTopButton(digitDrawable2, button2);
                layoutTopButton(digitDrawable3, button3);
                layoutTopButton(digitDrawable4, button4);
                layoutTopButton(digitDrawable5, button5);
                layoutTopButton(digitDrawable6, button6);
                layoutTopButton(digitDrawable7, button7);
                layoutTopButton(digitDrawable8, button8);
                layoutTopButton(digitDrawable9, button9);
                layoutTopButton(closeBracketDrawable, buttonCloseBrc);
                layoutTopButton(cosDrawable, buttonCos);
                layoutTopButton(divideDrawable, buttonDiv);
                layoutTopButton(dotDrawable, buttonDot);
                layoutTopButton(logDrawable, buttonLog);
                layoutTopButton(minusDrawable, buttonMinus);
                layoutTopButton(multiplyDrawable, buttonMul);
                layoutTopButton(openBracketDrawable, buttonOpenBrc);
                layoutTopButton(piDrawable, buttonPi);
                layoutTopButton(plusDrawable, buttonPlus);
                layoutTopButton(powerDrawable, buttonPow);
                layoutTopButton(shiftDrawable, buttonShift);
                layoutTopButton(sinDrawable, buttonSin);
                layoutTopButton(sqrtDrawable, buttonSqrt);
                layoutTopButton(tanDrawable, buttonTan);
                // Header keys are scaled by keyScale, not by the chosen sizes.
                layoutHeaderButton(optionDrawable, buttonOption);
                layoutHeaderButton(equalDrawable, buttonEqual);
                layoutHeaderButton(acDrawable, buttonAc);
            } else {
                digitDrawable0 = (BitmapDrawable) button0.getResources().getDrawable(com.vellatia.R.drawable.btn_0_r_n);
                digitDrawable1 = (BitmapDrawable) button1.getResources().getDrawable(com.vellatia.R.drawable.btn_1_r_n);
                digitDrawable2 = (BitmapDrawable) button2.getResources().getDrawable(com.vellatia.R.drawable.btn_2_r_n);
                digitDrawable3 = (BitmapDrawable) button3.getResources().getDrawable(com.vellatia.R.drawable.btn_3_r_n);
                digitDrawable4 = (BitmapDrawable) button4.getResources().getDrawable(com.vellatia.R.drawable.btn_4_r_n);
                digitDrawable5 = (BitmapDrawable) button5.getResources().getDrawable(com.vellatia.R.drawable.btn_5_r_n);
                digitDrawable6 = (BitmapDrawable) button6.getResources().getDrawable(com.vellatia.R.drawable.btn_6_r_n);
                digitDrawable7 = (BitmapDrawable) button7.getResources().getDrawable(com.vellatia.R.drawable.btn_7_r_n);
                digitDrawable8 = (BitmapDrawable) button8.getResources().getDrawable(com.vellatia.R.drawable.btn_8_r_n);
                digitDrawable9 = (BitmapDrawable) button9.getResources().getDrawable(com.vellatia.R.drawable.btn_9_r_n);
                closeBracketDrawable = (BitmapDrawable) buttonCloseBrc.getResources().getDrawable(com.vellatia.R.drawable.btn_closebrc_r_n);
                cosDrawable = (BitmapDrawable) buttonCos.getResources().getDrawable(com.vellatia.R.drawable.btn_cos_r_n);
                deleteDrawable = (BitmapDrawable) buttonDel.getResources().getDrawable(com.vellatia.R.drawable.btn_del_r_n);
                divideDrawable = (BitmapDrawable) buttonDiv.getResources().getDrawable(com.vellatia.R.drawable.btn_div_r_n);
                dotDrawable = (BitmapDrawable) buttonDot.getResources().getDrawable(com.vellatia.R.drawable.btn_dot_r_n);
                hyperbolicDrawable = (BitmapDrawable) buttonHyp.getResources().getDrawable(com.vellatia.R.drawable.btn_hyp_r_n);
                logDrawable = (BitmapDrawable) buttonLog.getResources().getDrawable(com.vellatia.R.drawable.btn_log_r_n);
                minusDrawable = (BitmapDrawable) buttonMinus.getResources().getDrawable(com.vellatia.R.drawable.btn_minus_r_n);
                multiplyDrawable = (BitmapDrawable) buttonMul.getResources().getDrawable(com.vellatia.R.drawable.btn_mul_r_n);
                openBracketDrawable = (BitmapDrawable) buttonOpenBrc.getResources().getDrawable(com.vellatia.R.drawable.btn_openbrc_r_n);
                piDrawable = (BitmapDrawable) buttonPi.getResources().getDrawable(com.vellatia.R.drawable.btn_pi_r_n);
                plusDrawable = (BitmapDrawable) buttonPlus.getResources().getDrawable(com.vellatia.R.drawable.btn_plus_r_n);
                powerDrawable = (BitmapDrawable) buttonPow.getResources().getDrawable(com.vellatia.R.drawable.btn_pow_r_n);
                shiftDrawable = (BitmapDrawable) buttonShift.getResources().getDrawable(com.vellatia.R.drawable.btn_shift_r_n);
                sinDrawable = (BitmapDrawable) buttonSin.getResources().getDrawable(com.vellatia.R.drawable.btn_sin_r_n);
                sqrtDrawable = (BitmapDrawable) buttonSqrt.getResources().getDrawable(com.vellatia.R.drawable.btn_sqrt_r_n);
                tanDrawable = (BitmapDrawable) buttonTan.getResources().getDrawable(com.vellatia.R.drawable.btn_tan_r_n);
                optionDrawable = (BitmapDrawable) buttonOption.getResources().getDrawable(com.vellatia.R.drawable.btn_option_r_n);
                equalDrawable = (BitmapDrawable) buttonEqual.getResources().getDrawable(com.vellatia.R.drawable.btn_equal_r_n);
                acDrawable = (BitmapDrawable) buttonAc.getResources().getDrawable(com.vellatia.R.drawable.btn_ac_r_n);
                layoutTopButton(hyperbolicDrawable, buttonHyp);
                layoutTopButton(deleteDrawable, buttonDel);
                layoutTopButton(digitDrawable0, button0);
                layoutTopButton(digitDrawable1, button1);
                layoutTopButton(digitDrawable2, button2);
                layoutTopButton(digitDrawable3, button3);
                layoutTopButton(digitDrawable4, button4);
                layoutTopButton(digitDrawable5, button5);
                layoutTopButton(digitDrawable6, button6);
                layoutTopButton(digitDrawable7, button7);
                layoutTopButton(digitDrawable8, button8);
                layoutTopButton(digitDrawable9, button9);
                layoutTopButton(closeBracketDrawable, buttonCloseBrc);
                layoutTopButton(cosDrawable, buttonCos);
                layoutTopButton(divideDrawable, buttonDiv);
                layoutTopButton(dotDrawable, buttonDot);
                layoutTopButton(logDrawable, buttonLog);
                layoutTopButton(minusDrawable, buttonMinus);
                layoutTopButton(multiplyDrawable, buttonMul);
                layoutTopButton(openBracketDrawable, buttonOpenBrc);
                layoutTopButton(piDrawable, buttonPi);
                layoutTopButton(plusDrawable, buttonPlus);
                layoutTopButton(powerDrawable, buttonPow);
                layoutTopButton(shiftDrawable, buttonShift);
                layoutTopButton(sinDrawable, buttonSin);
                layoutTopButton(sqrtDrawable, buttonSqrt);
                layoutTopButton(tanDrawable, buttonTan);
                layoutHeaderButton(optionDrawable, buttonOption);
                layoutHeaderButton(equalDrawable, buttonEqual);
                layoutHeaderButton(acDrawable, buttonAc);
            }
        } else {
            // Clearing pass, used right after the option dialog's hand setting;
            // setBackgroundResource(0) removes each key image.
            button0.setBackgroundResource(0);
            button1.setBackgroundResource(0);
            button2.setBackgroundResource(0);
            button3.setBackgroundResource(0);
            button4.setBackgroundResource(0);
            button5.setBackgroundResource(0);
            button6.setBackgroundResource(0);
            button7.setBackgroundResource(0);
            button8.setBackgroundResource(0);
            button9.setBackgroundResource(0);
            buttonCloseBrc.setBackgroundResource(0);
            buttonCos.setBackgroundResource(0);
            buttonDel.setBackgroundResource(0);
            buttonDiv.setBackgroundResource(0);
            buttonDot.setBackgroundResource(0);
            buttonHyp.setBackgroundResource(0);
            buttonLog.setBackgroundResource(0);
            buttonMinus.setBackgroundResource(0);
            buttonMul.setBackgroundResource(0);
            buttonOpenBrc.setBackgroundResource(0);
            buttonPi.setBackgroundResource(0);
            buttonPlus.setBackgroundResource(0);
            buttonPow.setBackgroundResource(0);
            buttonShift.setBackgroundResource(0);
            buttonSin.setBackgroundResource(0);
            buttonSqrt.setBackgroundResource(0);
            buttonTan.setBackgroundResource(0);
            buttonOption.setBackgroundResource(0);
            buttonEqual.setBackgroundResource(0);
            buttonAc.setBackgroundResource(0);
            buttonsCleared = false;
        }
    }

    /**
     * Places the hand-setting page buttons: save top-left, cancel top-right, and the hand icon
     * bottom-left for the right hand or bottom-right for the left hand. It reloads preferences
     * first, so the hand shown is the stored one.
     */
    private void layoutSettingButtons() {
        loadPreferences();
        // Snapshot of the stored hand, used below to choose the hand button's corner.
        handRightCopy = isRightHand;
        if (isRightHand) {
            if (Build.VERSION.SDK_INT >= 21) {
                saveDrawable = (BitmapDrawable) saveBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_save_above_n, null);
                cancelDrawable = (BitmapDrawable) cancelBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_cancel_above_n, null);
                handDrawable = (BitmapDrawable) handBtn.getResources().getDrawable(com.vellatia.R.drawable.to_right_hand_n, null);
            } else {
                saveDrawable = (BitmapDrawable) saveBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_save_above_n);
                cancelDrawable = (BitmapDrawable) cancelBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_cancel_above_n);
                handDrawable = (BitmapDrawable) handBtn.getResources().getDrawable(com.vellatia.R.drawable.to_right_hand_n);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                saveDrawable = (BitmapDrawable) saveBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_save_above_n, null);
                cancelDrawable = (BitmapDrawable) cancelBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_cancel_above_n, null);
                handDrawable = (BitmapDrawable) handBtn.getResources().getDrawable(com.vellatia.R.drawable.to_left_hand_n, null);
            } else {
                saveDrawable = (BitmapDrawable) saveBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_save_above_n);
                cancelDrawable = (BitmapDrawable) cancelBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_cancel_above_n);
                handDrawable = (BitmapDrawable) handBtn.getResources().getDrawable(com.vellatia.R.drawable.to_left_hand_n);
            }
        }

        // A pending skipHandUpdate suppresses one placement pass and is consumed here.
        if (!skipHandUpdate) {
            layoutUiButton(saveDrawable, saveBtn, 1);
            layoutUiButton(cancelDrawable, cancelBtn, 2);
            if (handRightCopy)
                layoutUiButton(handDrawable, handBtn, 3);
            else
                layoutUiButton(handDrawable, handBtn, 4);
        } else
            skipHandUpdate = false;
    }

    /** shrinks the header buttons when they overlap the keyboard **/
    private void adjustUiScale() {
        // adjustThreshold is refreshed first because it depends on the current adjustFactor.
        computeScale();
        // Both tops above 0 means the views are laid out. Example: keyScale 3 gives a threshold of
        // 249; tops of 1200 and 1000 differ by 200, so the keys shrink. With heightPixels 1800
        // (spaceBelow 600) and a resultView bottom of 700 (sandwichSpace 300), the factor becomes
        // (600+300-249+200)/900, about 0.946.
        if (buttonOpenBrc.getTop() > 0 && buttonEqual.getTop() > 0
                && buttonOpenBrc.getTop() - buttonEqual.getTop() < adjustThreshold) {
            Log.i("UI_Adjusting..", "openBrc_btn.getTop()-equal_btn.getTop()= "
                    + (buttonOpenBrc.getTop() - buttonEqual.getTop()) + " Adj_Factor= " + adjustFactor);
            int spaceBelow = getMetrics().heightPixels - buttonOpenBrc.getTop();
            int sandwichSpace = buttonEqual.getTop() - resultView.getBottom();
            adjustFactor = (spaceBelow + sandwichSpace - adjustThreshold
                    + buttonOpenBrc.getTop() - buttonEqual.getTop()) / (spaceBelow + sandwichSpace);
            // The new factor is stored and the main fragment rebuilt. That lays the keys out again
            // and posts this check once more, so it runs again on the new layout.
            savePreferences();
            showMainFragment();
        }
    }

    private DisplayMetrics getMetrics() {
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Clears the input, counters, mode flags and the evaluator's error state for a fresh
     * expression. It loads preferences first and zeroes the counters afterwards, so stored counts
     * do not survive in memory. lastExpression and the stored copies are left alone, so callers
     * that must forget the stored expression clear and save it themselves, as the AC key does.
     */
    private void resetCalculator() {
        loadPreferences();
        showLastAns();
        angleUnitView.setText("in " + angleUnitName());
        prevInput = "";
        deltaInput = "";
        displayedExpr = "";
        inputField.setText("");
        resultView.setText("");
        operatorFlag = false;
        endsWithDot = false;
        dotFlag = false;
        hypOn = false;
        shiftOn = false;
        errorShown = false;
        hasNonZeroDecimal = false;
        expEntered = false;
        openBrcCount = 0;
        closeBrcCount = 0;
        numCharInput = 0;
        gCount = 0;
        // Icons are refreshed after hypOn and shiftOn are cleared, so no key keeps a shifted
        // image.
        updateButtonIcons();
        // Clears the evaluator's error flag, which hasEvalError only reads.
        Calculator.hasError = false;
        Calculator.errorMessage = "";
        alreadyGotAns = false;
        dotAllowed = true;
        deleteLength = 0;
        Calculator.ans = 0.0;
    }

    /**
     * Routes the keyboard keys and the two last-answer labels to onClick. It runs after each
     * keyboard layout in selectLayout, once the fragment's views exist.
     */
    private void bindKeyboardListeners() {
        findViewById(com.vellatia.R.id.keyboard_btn_0).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_1).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_2).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_3).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_4).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_5).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_6).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_7).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_8).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_9).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_closeBrc).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_Cos).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_DEL).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_Div).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_dot).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_hyp).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_log).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_minus).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_mul).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_openBrc).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_pi).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_plus).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_pow).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_shift).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_Sin).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_sqrt).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_Tan).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_equal).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_AC).setOnClickListener(this);
        findViewById(com.vellatia.R.id.keyboard_btn_option).setOnClickListener(this);
        findViewById(com.vellatia.R.id.textView2).setOnClickListener(this);
        findViewById(com.vellatia.R.id.textView3).setOnClickListener(this);
    }

    private void bindSettingListeners() {
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        handBtn.setOnClickListener(this);
    }

    /**
     * Frees a bitmap once: null drawables, null bitmaps and already recycled bitmaps are skipped.
     */
    private static void recycleBitmap(BitmapDrawable drawable) {
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Sizes one keyboard key from its bitmap: width times baseSize, and height times baseSize
     * times adjustFactor. Example: a 100 by 80 bitmap with baseSize 2.5 and factor 0.9 becomes 250
     * by 180. It reloads preferences first, so the sizes come from storage, not from unsaved
     * fields.
     */
    private void layoutTopButton(BitmapDrawable drawable, View v) {
        loadPreferences();
        int width = drawable.getBitmap().getWidth();
        int height = drawable.getBitmap().getHeight();
        widthRatio = baseSize;
        heightRatio = baseSize * adjustFactor;
        int bWidth = (int) (width * widthRatio);
        int bHeight = (int) (height * heightRatio);
        // A key wider than the screen shrinks both sizes by 0.1 and restarts the whole hand
        // layout, which recurses while a key is still too wide.
        if (bWidth > getMetrics().widthPixels) {
            // The smaller sizes are saved first, because the layout below loads them again.
            heightSize -= 0.1f;
            widthSize -= 0.1f;
            savePreferences();
            if (isRightHand)
                layoutRightHandKeys();
            else
                layoutLeftHandKeys();
        } else {
            // buttonOpenBrc, which adjustUiScale reads, is looked up again here from the current
            // views.
            buttonHyp = (MenuViewItem) findViewById(com.vellatia.R.id.keyboard_btn_hyp);
            buttonOpenBrc = (MenuViewItem) findViewById(com.vellatia.R.id.keyboard_btn_openBrc);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bWidth, bHeight);
            // The right-hand layout anchors the keys to the left edge and the left-hand layout to
            // the right edge. Both sit above angleUnitView.
            if (isRightHand)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            else
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ABOVE, angleUnitView.getId());
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sizes a setting-page button by width/450 and pins it to a corner: 1 top-left, 2 top-right, 3
     * bottom-left, 4 bottom-right; other codes add no rule. Example: 900 pixels gives 2.0, so a
     * 120 by 60 bitmap becomes 240 by 120.
     */
    private void layoutUiButton(BitmapDrawable drawable, View v, int code) {
        uiButtonScale = getMetrics().widthPixels / 450.0;
        Log.d("Resize_UI_btn", ">>> UI_btn_scale= " + uiButtonScale + " widthPixels= " + getMetrics().widthPixels);
        int width = drawable.getBitmap().getWidth();
        int height = drawable.getBitmap().getHeight();
        int bWidth = (int) (width * uiButtonScale);
        int bHeight = (int) (height * uiButtonScale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bWidth, bHeight);
        switch (code) {
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 4:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                break;
        }
        v.setLayoutParams(layoutParams);
        // Drops the drawable's callback so it no longer refers back to a view.
        drawable.setCallback(null);
    }

    /**
     * Sizes a header key by keyScale, with the height also multiplied by adjustFactor, and places
     * it below textView3 on the hand's side. Example: 620 pixels gives keyScale 2, so a 90 by 50
     * bitmap with factor 0.9 becomes 180 by 90.
     */
    private void layoutHeaderButton(BitmapDrawable drawable, View v) {
        TextView dividerView = (TextView) findViewById(com.vellatia.R.id.textView3);
        int width = drawable.getBitmap().getWidth();
        int height = drawable.getBitmap().getHeight();
        int bWidth = (int) (width * keyScale);
        int bHeight = (int) (height * keyScale * adjustFactor);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bWidth, bHeight);
        if (isRightHand)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, dividerView.getId());
        v.setLayoutParams(layoutParams);
        drawable.setCallback(null);
    }

    /**
     * Sizes a text-setting button by width/502 and places it by code: 1 centred, 3 centred above
     * textView6, 4 left and 5 right above textView6; other codes add no rule. onReady passes 3 for
     * both size buttons, so both get the same rules.
     */
    private void layoutMenuButton(BitmapDrawable drawable, View v, int code) {
        textSettingAnchorView = (TextView) findViewById(com.vellatia.R.id.textView6);
        int width = drawable.getBitmap().getWidth();
        int height = drawable.getBitmap().getHeight();
        smallButtonScale = getMetrics().widthPixels / 502.0;
        int bWidth = (int) (width * smallButtonScale);
        int bHeight = (int) (height * smallButtonScale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bWidth, bHeight);
        switch (code) {
            case 1:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ABOVE, textSettingAnchorView.getId());
                break;
            case 4:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ABOVE, textSettingAnchorView.getId());
                break;
            case 5:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ABOVE, textSettingAnchorView.getId());
                break;
            default:
                break;
        }
        v.setLayoutParams(layoutParams);
        drawable.setCallback(null);
    }

    /**
     * True only when an active network is both connected and available. It is false before
     * onCreate sets connectivityManager. The log lines only record the network's state.
     */
    public static boolean isNetworkAvailable() {
        boolean networkOk = false;
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                if (netInfo.isAvailable()) {
                    networkOk = true;
                }
                Log.d("\u7db2\u8def\u72c0\u614b\u76e3\u6e2c",
                        "[\u76ee\u524d\u9023\u7dda\u65b9\u5f0f]" + netInfo.getTypeName());
                Log.d("\u7db2\u8def\u72c0\u614b\u76e3\u6e2c",
                        "[\u76ee\u524d\u9023\u7dda\u72c0\u614b]" + netInfo.getState());
                Log.d("\u7db2\u8def\u72c0\u614b\u76e3\u6e2c",
                        "[\u76ee\u524d\u7db2\u8def\u662f\u5426\u53ef\u4f7f\u7528]" + netInfo.isAvailable());
                Log.d("\u7db2\u8def\u72c0\u614b\u76e3\u6e2c",
                        "[\u7db2\u8def\u662f\u5426\u5df2\u9023\u63a5]" + netInfo.isConnected());
                Log.d("\u7db2\u8def\u72c0\u614b\u76e3\u6e2c",
                        "[\u7db2\u8def\u662f\u5426\u5df2\u9023\u63a5 \u6216 \u9023\u7dda\u4e2d]"
                        + netInfo.isConnectedOrConnecting());
                Log.d("\u7db2\u8def\u72c0\u614b\u76e3\u6e2c",
                        "[\u7db2\u8def\u76ee\u524d\u662f\u5426\u6709\u554f\u984c ]" + netInfo.isFailover());
                Log.d("\u7db2\u8def\u72c0\u614b\u76e3\u6e2c",
                        "[\u7db2\u8def\u76ee\u524d\u662f\u5426\u5728\u6f2b\u904a\u4e2d]" + netInfo.isRoaming());
            }
        }
        return networkOk;
    }

    /**
     * Counts '+', '-', '×', '÷' and the power sign 'ˆ' as operators; 'E', brackets and '%' are not
     * counted.
     */
    private static boolean hasOperator(String str) {
        return str.contains("+") || str.contains("-") || str.contains("\u00d7") || str.contains("\u00f7")
                || str.contains("\u02c6");
    }

    /**
     * Does nothing when button sounds are off.
     */
    public static void playSound(int sound) {
        if (buttonSoundOn) {
            // Callers pass one of the SOUND_ constants. Any other value replays whichever sound was
            // chosen last.
            switch (sound) {
                case SOUND_UNLOCK:
                    selectedSoundId = unlockSoundId;
                    break;
                case SOUND_SUNRISE:
                    selectedSoundId = sunriseSoundId;
                    break;
                case SOUND_FART03:
                    selectedSoundId = fart03SoundId;
                    break;
                case SOUND_FART01:
                    selectedSoundId = fart01SoundId;
                    break;
                default:
                    break;
            }
            soundPool.play(selectedSoundId, 1.0f, 1.0f, 0, 0, 1.0f); // left, right, priority, loop, rate
        }
    }

    /**
     * True if any of the listed function tokens, with its bracket, occurs anywhere. It is used on
     * single keys and on appended deltas.
     */
    private static boolean hasTrigFunction(String str) {
        return str.contains("sin(") || str.contains("cos(") || str.contains("tan(") || str.contains("asin(")
                || str.contains("acos(") || str.contains("atan(") || str.contains("sinh(") || str.contains("cosh(")
                || str.contains("tanh(");
    }

    /**
     * The pattern allows zero digits, so an empty string also counts as digits.
     */
    private static boolean isDigits(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * Sets dotAllowed from the number after the rightmost operator. It scans from the end and
     * decides at the first operator found, or at index 0 if there is none. Example: '12.5+3'
     * decides on '+3', which has no dot, so a dot is allowed; '1+2.5' decides on '+2.5', so it is
     * not.
     */
    private void updateDotAllowed(String dispExpr) {
        char[] chars = dispExpr.toCharArray();
        String str = dispExpr;
        boolean decided = false;
        for (int i = chars.length - 1; i >= 0; i--) {
            if (hasOperator("" + chars[i]) || i == 0) {
                str = dispExpr.substring(i);
                if (!decided) {
                    if (str.contains(".")) {
                        dotAllowed = false;
                    } else {
                        dotAllowed = true;
                    }
                    decided = true;
                }
            }
        }
    }

    /**
     * Turns inverse-function and cube-root tokens into HTML superscripts for display only;
     * displayedExpr keeps the plain tokens.
     */
    private static String formatSuperscript(String str) {
        return str.replace("asin(", "sin<sup><small><small> -1</small></small></sup>(")
                .replace("acos(", "cos<sup><small><small> -1</small></small></sup>(")
                .replace("atan(", "tan<sup><small><small> -1</small></small></sup>(")
                .replace("3\u221a(", "<sup><small><small> 3</small></small></sup>\u221a(");
    }

    /**
     * Evaluates the current expression. appendInput adds the '=' token, and syntax is checked on
     * the display form. Leading signs get a 0, normalizeExpression converts to evaluator syntax,
     * and missing ')' are added before '='. The result is then shown and kept in ansNow.
     */
    private void onEquals() {
        // "=" is refused on an empty field, a second time after a result, and after a trailing "."
        // or "ˆ". All of these cases play SOUND_FART03 instead, in the else branch.
        if (!inputField.getText().toString().isEmpty() && !alreadyGotAns
                && !inputField.getText().toString().endsWith(".")
                && !inputField.getText().toString().endsWith("\u02c6")) {
            currentKey = "=";
            appendInput();
            // hasSyntaxError checks this display form, before any symbols are rewritten.
            expression = displayedExpr;
            if (!hasSyntaxError()) {
                // A leading sign becomes '0-' or '0+', so '-3+2=' turns into '0-3+2='.
                // normalizeExpression needs this because its final loop keeps running while the
                // text starts with a sign.
                if (expression.startsWith("-")) {
                    expression = expression.replaceFirst("[-]", "0-");
                }
                if (expression.startsWith("+")) {
                    expression = expression.replaceFirst("[+]", "0+");
                }
                normalizeExpression();
                // Repeats the rewrite while sign pairs or bracket-sign pairs remain.
                while (expression.contains("-+") || expression.contains("+-") || expression.contains("--")
                        || expression.contains("++") || expression.contains("*-") || expression.contains("(+")
                        || expression.contains("(-") || expression.contains("-(")) {
                    normalizeExpression();
                }
                try {
                    if (displayedExpr.length() > 0 && !alreadyGotAns && !displayedExpr.endsWith(".")) {
                        // Each pass replaces every '=' with ')=', so k missing brackets add k
                        // closes. This also closes the brackets normalizeExpression opened for
                        // 'E-' and '*-', which raised openBrcCount. Example: 'sin(30=' with counts
                        // 1 and 0 becomes 'sin(30)='.
                        if (openBrcCount - closeBrcCount > 0) {
                            for (int i = 0; i < openBrcCount - closeBrcCount; i++) {
                                expression = expression.replaceAll("[=]", ")=");
                            }
                        }
                        // hasEvalError runs the evaluator once just to read its error flag; only
                        // when that is clear is the evaluator run again for the value.
                        if (!hasEvalError()) {
                            double value = Calculator.evaluate(expression);
                            Log.i("Adjust\u524d", "Un_Adj_Ans= " + value);
                            // -0.0 == 0.0 holds in Java, so a negative zero is replaced by +0.0
                            // and shown as 0.
                            if (value == 0.0 || value == -0.0) {
                                value = 0.0;
                            }
                            // Double.toString uses E notation from 10^7 upward and below 10^-3;
                            // showResult turns that into a power of ten.
                            showResult(Double.toString(value));
                            ansNow = Double.toString(value);
                            // Stores ansNow so restoreExpression can show the result again later.
                            savePreferences();
                        } else {
                            resultView.setText("Math Error");
                            ansNow = "Math Error";
                        }
                    }
                } catch (RuntimeException e1) {
                    // Any runtime failure in the evaluation path offers a report of type 1 with
                    // the displayed expression.
                    resultView.setText("Runtime Exception Error");
                    reportExpression = displayedExpr;
                    showErrorReport(1);
                }
            } else if (hasSyntaxError()) {
                resultView.setText("Syntax Error");
                ansNow = "Syntax Error";
            } else if (hasEvalError()) {
                resultView.setText("Math Error");
                ansNow = "Math Error";
            }
            // Set on success and on errors alike, so the next key begins a new expression.
            alreadyGotAns = true;
        } else {
            // A refused '=' only plays the error sound.
            playSound(SOUND_FART03);
        }
        // Checks the header spacing after every '=' press, accepted or not.
        adjustUiScale();
    }

    /**
     * Asks whether to send a report. On yes without a network, it stores reportFailed and the type
     * for a retry at the next onCreate. With a network, it builds a send intent for each account
     * of type com.google and opens a chooser for each, then clears the report state; with no such
     * account, no chooser opens but the state is still cleared. On no, only reportFailed is
     * cleared.
     */
    private void showErrorReport(final int type) {
        new AlertDialog.Builder(this).setTitle("Error Report").setMessage("Report this to developer by mail.")
                .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                Log.i("report_to_developer", " report_type= " + type);
                if (!isNetworkAvailable()) {
                    reportFailed = true;
                    reportType = type;
                    Toast.makeText(MainActivity.this,
                            getString(com.vellatia.R.string.No_connection_please_check_your_connection),
                            Toast.LENGTH_SHORT).show();
                    savePreferences();
                } else {
                    for (Account account : AccountManager.get(getBaseContext()).getAccountsByType("com.google")) {
                        Log.i("--Get Account Example--", account.name);
                        Log.i("--Get Account Example--", account.type);
                        Toast.makeText(getApplicationContext(), "gmail= " + account.name, Toast.LENGTH_SHORT).show();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("plain/text");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                        // Subject and body differ by type: type 1 comes from onEquals and type 2
                        // from showLastAns.
                        switch (type) {
                            case 1:
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Calcuit error report_1");
                                intent.putExtra(Intent.EXTRA_TEXT,
                                        "Hi, I found some problem, here's the input expression: " + reportExpression
                                        + " please fix it as soon as possible ,thank you.");
                                break;
                            case 2:
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Calcuit error report_2");
                                intent.putExtra(Intent.EXTRA_TEXT,
                                        "Hi, I found some problem, here's the input expression= " + reportExpression
                                        + " please fix it as soon as possible ,thank you!");
                                break;
                            default:
                                break;
                        }
                        MainActivity.this.startActivity(Intent.createChooser(intent, null));
                    }
                    reportFailed = false;
                    reportType = 0;
                    reportExpression = "";
                    savePreferences();
                }
            }
        }).setNegativeButton("Maybe next time", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Ok, you must be a busy person.", Toast.LENGTH_SHORT).show();
                reportFailed = false;
                savePreferences();
            }
        }).show();
    }

    /**
     * Offers ten DecimalFormat patterns with 1 to 10 decimals. The item and back-button handlers
     * are separate listener classes that receive this activity, and the item handler also receives
     * the array.
     */
    private void showPrecisionDialog() {
        final String[] precisions = {"0.0", "0.00", "0.000", "0.0000", "0.00000", "0.000000", "0.0000000",
                "0.00000000", "0.000000000", "0.0000000000"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(com.vellatia.R.string.Decimal_precision_Setting));
        builder.setItems(precisions, new PrecisionDialogListener(this, precisions));
        builder.setNeutralButton("Back to Setting", new SettingsDialogListener(this));
        builder.show();
    }

    /** rewrites the displayed expression into the form the evaluator parses **/
    private void normalizeExpression() {
        // Trims the text, substitutes Ans, rewrites display symbols into evaluator tokens, pads
        // bare dots and collapses sign pairs. The text must not start with '+' or '-': the final
        // loop tests for that but none of its steps removes it, which is why onEquals prefixes a 0
        // first.
        expression = expression.trim();
        // Example: lastAns '2.5E-3' turns 'Ans' into '(2.5×E-3)'. The '×' keeps the mantissa apart
        // from the '10#' that 'E' becomes later, and 'E-' then opens a bracket that onEquals
        // closes, giving '(2.5*10#( 0 - 3))='.
        if (expression.contains("Ans")) {
            if (!lastAnsVisible) {
                Toast.makeText(this, "LastAns= " + lastAns, Toast.LENGTH_SHORT).show();
            }
            if (lastAns.contains("E")) {
                String mantissa = lastAns.substring(0, lastAns.indexOf("E"));
                String exponent = lastAns.substring(lastAns.indexOf("E"));
                expression = expression.replace("Ans", "(" + mantissa + "\u00d7" + exponent + ")");
            } else {
                expression = expression.replace("Ans", "(" + lastAns + ")");
            }
        }
        if (expression.contains("E-")) {
            expression = expression.replace("E-", "E(-");
            openBrcCount++;
        }
        // 'ˆ' becomes '#', the same token that 'E' turns into as '10#' below.
        expression = expression.replace("\u02c6", "#");
        expression = expression.replace("\u00d7", "*");
        expression = expression.replace("\u00f7", "/");
        // '3√' must be rewritten before '√', or the cube root would become '3sqrt'.
        expression = expression.replace("3\u221a", "cbrt");
        expression = expression.replace("\u221a", "sqrt");
        expression = expression.replace("\u03c0", "3.141592653589793");
        // Every lowercase 'e' becomes Euler's number. None of the function words present at this
        // step contains an 'e', and the hyperbolic names are rewritten only afterwards.
        expression = expression.replace("e", "2.718281828459045");
        expression = expression.replace("E", "10#");
        // Bare dots get a zero: '3*.5' becomes '3*0.5' and '5.+2' becomes '5.0+2'.
        expression = expression.replace("*.", "*0.");
        expression = expression.replace("/.", "/0.");
        expression = expression.replace("+.", "+0.");
        expression = expression.replace("-.", "-0.");
        expression = expression.replace(".+", ".0+");
        expression = expression.replace(".-", ".0-");
        expression = expression.replace(".*", ".0*");
        expression = expression.replace("./", ".0/");
        // '%' becomes a division by 100.
        expression = expression.replace("%", "/ 100");
        System.out.println(">>> LastAns_String= " + lastAns);
        // Hyperbolic names become space-padded ' hsin ', ' hcos ' and ' htan ', so 'cosh(2' turns
        // into ' hcos (2'.
        expression = expression.replace("sinh", " hsin ");
        expression = expression.replace("cosh", " hcos ");
        expression = expression.replace("tanh", " htan ");
        // Collapses signs until none of the tested patterns remains. '3--2' gives '3+2' and '3+-2'
        // gives '3-2'. '2*-3' gives '2*(-3' and then '2*( 0 - 3', with openBrcCount raised for the
        // close that onEquals adds. '5-(2)' gives '5-1*(2)'.
        while (expression.contains("-+") || expression.contains("+-") || expression.contains("--")
                || expression.contains("++") || expression.contains("*-") || expression.indexOf("+") == 0
                || expression.indexOf("-") == 0 || expression.contains("(+") || expression.contains("(-")
                || expression.contains("-(")) {
            while (expression.contains("--")) {
                expression = expression.replace("--", "+");
            }
            while (expression.contains("-+")) {
                expression = expression.replace("-+", "-");
            }
            while (expression.contains("+-")) {
                expression = expression.replace("+-", "-");
            }
            while (expression.contains("++")) {
                expression = expression.replace("++", "+");
            }
            while (expression.contains("*-")) {
                expression = expression.replace("*-", "*(-");
                openBrcCount++;
            }
            while (expression.contains("-(")) {
                expression = expression.replace("-(", "-1*(");
            }
            while (expression.contains("(-")) {
                expression = expression.replace("(-", "( 0 - ");
            }
            while (expression.contains("(+")) {
                expression = expression.replace("(+", "( 0 + ");
            }
        }
    }

    /**
     * Replaces whatever is in fragment_container with a new text-setting fragment.
     */
    private void showTextSettingFragment() {
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(com.vellatia.R.id.fragment_container, new TextSettingFragment(), "Text_Setting_fragment");
        transaction.commit();
    }

    /**
     * Writes a result into resultView. E notation becomes '×10' with a superscript exponent. A
     * mantissa that rounds to 1 shows only the power, and one that rounds to 10 raises the
     * exponent by one: '9.9999999999E7' rounds to '10' and shows as 10 with exponent 8. Plain
     * numbers go through trimTrailingZeros.
     */
    private void showResult(String strResult) {
        // Cleared first because trimTrailingZeros only ever sets it.
        hasNonZeroDecimal = false;
        if (strResult.contains("E")) {
            String resultHead = strResult.substring(0, strResult.indexOf("E"));
            String resultTail = strResult.substring(strResult.indexOf("E") + 1, strResult.length());
            String trimmedHead = trimTrailingZeros(resultHead);
            if (!trimmedHead.equals("1") && !trimmedHead.equals("10")) {
                resultView.setText(Html.fromHtml(" " + trimmedHead + "\u00d710 <sup><small><small>" + resultTail
                        + "</small></small></sup>"));
            } else {
                if (trimmedHead.equals("1")) {
                    resultView.setText(Html.fromHtml(" 10 <sup><small><small>" + resultTail + "</small></small></sup>"));
                }
                if (trimmedHead.equals("10")) {
                    resultView.setText(Html.fromHtml(" 10 <sup><small><small>" + (Integer.parseInt(resultTail) + 1)
                            + "</small></small></sup>"));
                }
            }
        } else {
            Log.i("Adjust\u5167 \u7121E", "1 str_Result= " + strResult + "Ans= " + strResult);
            Log.i("Adjust\u5167 \u7121E", "2 Ans= " + trimTrailingZeros(strResult) + " dot_zero_remv(str_Result)= "
                    + trimTrailingZeros(strResult));
            resultView.setText(" " + trimTrailingZeros(strResult));
        }
    }

    /** formats a number with the chosen precision and drops trailing zeros **/
    private String trimTrailingZeros(String input) {
        // DecimalFormat rounds half-even to the pattern. Example with '0.000000000': '3.14' gives
        // '3.140000000' and then '3.14'; '2.0' gives '2.000000000', then '2.', then '2'.
        DecimalFormat df = new DecimalFormat(ansPrecision);
        Boolean decimalPartScanOver = false;
        Log.i("dot_zero_remv\u59cb", "Int_Judge= " + input);
        String target = df.format(Double.valueOf(input));
        Log.i("format\u5f8c", "Int_Judge= " + target);
        // Locales with a decimal comma format '3,14', which is turned back into '3.14'.
        if (target.contains(",")) {
            target = target.replace(",", ".");
        }
        // An exact '0' is returned as it is.
        if (!target.equals("0")) {
            while (target.endsWith("0") && target.contains(".")) {
                target = target.substring(0, target.length() - 1);
            }
            Log.i("\u96640\u5f8c", "Int_Judge= " + target);
            if (target.endsWith(".")) {
                target = target.substring(0, target.length() - 1);
            } else {
                // Scans the digits after the point. Any non-zero digit sets hasNonZeroDecimal, and
                // an all-zero part reduces the text to its integer.
                String decimalPart = target.substring(target.indexOf(".") + 1);
                char[] chars = decimalPart.toCharArray();
                digitIndex = 0;
                while (digitIndex < decimalPart.length()) {
                    if (chars[digitIndex] != '0') {
                        hasNonZeroDecimal = true;
                    }
                    if (digitIndex == decimalPart.length() - 1) {
                        decimalPartScanOver = true;
                    }
                    digitIndex++;
                }
                if (decimalPartScanOver) {
                    if (hasNonZeroDecimal) {
                        Log.i("scan_finish", "\u5224\u65b7\u7684target\u662f \u5c0f\u6578 input= " + target);
                    } else {
                        Log.i("scan_finish", "\u5224\u65b7\u7684target\u662f  \u6574\u6578 input= " + target);
                        integerPart = Integer.parseInt(target.substring(0, target.indexOf(".")));
                        target = Integer.toString(integerPart);
                    }
                } else {
                    // An empty decimal part leaves the scan flag false and yields an empty string.
                    target = "";
                }
            }
        } else {
            target = "0";
        }
        return target;
    }

    /**
     * Adds currentKey to displayedExpr. After an answer it first saves the answer and resets;
     * otherwise it lets updateShiftState drop modes that were used. Refused keys play the error
     * sound and leave the text as it was. Accepted keys may get a '×', '(' or 'Ans' inserted, and
     * the added delta then updates the bracket counts, the dot rule and numCharInput.
     */
    private void appendInput() {
        if (alreadyGotAns) {
            saveLastAns();
            resetCalculator();
        } else {
            updateShiftState();
        }
        prevInput = displayedExpr;
        deltaInput = prevInput;
        boolean wentOn;
        // These keys cannot start an expression. A rejected key plays SOUND_FART03 and leaves
        // displayedExpr unchanged.
        if (inputField.getText().toString().isEmpty() && (currentKey.equals("=") || currentKey.equals(")")
                || currentKey.equals("\u00f7") || currentKey.equals("\u00d7") || currentKey.equals("\u02c6")
                || currentKey.equals("%") || currentKey.equals("!"))) {
            playSound(SOUND_FART03);
            wentOn = false;
        } else if (currentKey.equals(".") && !dotAllowed) {
            // A second dot in the current number is refused.
            playSound(SOUND_FART03);
            wentOn = false;
        } else if (currentKey.equals(")") && openBrcCount <= closeBrcCount) {
            // ')' is refused when it would leave more closes than opens.
            playSound(SOUND_FART03);
            wentOn = false;
        } else {
            wentOn = true;
        }
        if (wentOn) {
            playSound(SOUND_UNLOCK);
            // With nothing typed yet, the key is appended as it is.
            if (!prevInput.isEmpty()) {
                // implicit multiplication before functions and after closing terms
                if (!currentKey.equals(")") && !currentKey.equals("=") && !currentKey.equals("\u02c6")
                        && !currentKey.equals(".") && !currentKey.equals("+") && !currentKey.equals("-")
                        && !currentKey.equals("\u00d7") && !currentKey.equals("\u00f7") && !isDigits(currentKey)
                        && !currentKey.equals("!") && !currentKey.equals("%") && !prevInput.endsWith("(")
                        && !prevInput.endsWith("E") && !prevInput.endsWith("+") && !prevInput.endsWith("-")
                        && !prevInput.endsWith("\u00d7") && !prevInput.endsWith("\u00f7")
                        && !prevInput.endsWith("\u02c6")
                        || (prevInput.endsWith(")") || prevInput.endsWith("\u03c0") || prevInput.endsWith("e")
                        || prevInput.endsWith("s")) && isDigits(currentKey)) {
                    // Example: '2' then 'sin(' gives '2×sin(', and '2' then '(' gives '2×('. A
                    // digit after ')', 'π', 'e' or the 's' of 'Ans' also gets one, as in 'π×3'.
                    // Operators, digits, ')', '=', '.', '!' and '%' never get this '×', and
                    // neither does anything after '(', 'E' or an operator.
                    displayedExpr = prevInput + "\u00d7" + currentKey;
                } else if (!prevInput.endsWith("(") && !prevInput.endsWith("+") && !prevInput.endsWith("-")
                        && !prevInput.endsWith("\u00d7") && !prevInput.endsWith("\u00f7") || !currentKey.equals("=")) {
                    // A sign after '×', '÷' or 'ˆ' opens a bracket: '2×' then '-' gives '2×(-',
                    // which counts as an open bracket and is closed on '='.
                    if (!prevInput.endsWith("\u00d7") && !prevInput.endsWith("\u00f7") && !prevInput.endsWith("\u02c6")
                            || !currentKey.equals("-") && !currentKey.equals("+")) {
                        displayedExpr = prevInput + currentKey;
                    } else {
                        displayedExpr = prevInput + "(" + currentKey;
                    }
                } else {
                    // Reached only when the text ends in '(', '+', '-', '×' or '÷' and the key is
                    // '='. The last answer fills the gap, so '3+' then '=' becomes '3+Ans='.
                    displayedExpr = prevInput + "Ans" + currentKey;
                }
            } else {
                displayedExpr = prevInput + currentKey;
            }
        }
        // Every branch keeps the old text as a prefix, so this substring is exactly what the key
        // added; a refused key gives an empty delta.
        deltaInput = displayedExpr.substring(deltaInput.length());
        if (hasOperator(deltaInput)) {
            dotAllowed = true;
        }
        // One count per delta, so '×(-' counts as one open bracket.
        if (deltaInput.contains("(")) {
            openBrcCount++;
        }
        if (deltaInput.contains(")")) {
            closeBrcCount++;
        }
        if (hasTrigFunction(deltaInput) || deltaInput.contains("Ans") || deltaInput.contains("\u03c0")
                || deltaInput.contains("e") || isDigits(currentKey)) {
            numCharInput++;
        }
        if (deltaInput.endsWith(".")) {
            endsWithDot = true;
            dotAllowed = false;
        } else {
            endsWithDot = false;
        }
        // The field shows HTML-formatted text, and the caret is moved to the end.
        inputField.setText(Html.fromHtml(formatSuperscript(displayedExpr)));
        inputField.setSelection(inputField.getText().length());
        // Kept in step for persistence; the next savePreferences writes it.
        lastExpression = displayedExpr;
    }

    private void showHelpFragment() {
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(com.vellatia.R.id.fragment_container, new HelpFragment(), "About_page_fragment");
        transaction.commit();
    }

    /**
     * Loads first, so the stored ansNow is the one used. A numeric answer becomes lastAns, while
     * error labels and empty text are ignored; ansNow is then cleared and saved.
     */
    private void saveLastAns() {
        loadPreferences();
        if (!ansNow.isEmpty() && !ansNow.equals("Math Error") && !ansNow.equals("Syntax Error")) {
            lastAns = ansNow;
        }
        Log.i("movLastAnsStr\u5167  ", " LastAns_String= " + lastAns);
        ansNow = "";
        savePreferences();
    }

    /**
     * Saves before switching, so any later loadPreferences sees current values such as a hand that
     * was just toggled.
     */
    private void showSettingFragment() {
        savePreferences();
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(com.vellatia.R.id.fragment_container, new SettingFragment(), "Hand_Setting_fragment");
        transaction.commit();
        loadPreferences();
        savePreferences();
    }

    /**
     * Saves, swaps in a new main fragment and posts adjustRunnable for one second later; each call
     * posts another run.
     */
    private void showMainFragment() {
        savePreferences();
        transaction = getFragmentManager().beginTransaction();
        transaction.replace(com.vellatia.R.id.fragment_container, new MainFragment(), "Main_UI_fragment");
        transaction.commit();
        handler.postDelayed(adjustRunnable, 1000L);
    }

    /**
     * Applies the stored sizes and font to the calculator views. A fontStyle outside 1 to 6 keeps
     * the previous fontPath.
     */
    private void applyTextStyle() {
        inputField.setTextSize(textSize);
        resultView.setTextSize(textSize);
        angleUnitView.setTextSize(textSizeSmall - 2);
        lastAnsView.setTextSize(textSizeSmall);
        switch (fontStyle) {
            case 1:
                fontPath = "fonts/CAMBRIAI.TTF";
                break;
            case 2:
                fontPath = "fonts/CAMBRIAZ.TTF";
                break;
            case 3:
                fontPath = "fonts/CAMBRIAB.TTF";
                break;
            case 4:
                fontPath = "fonts/xits-bold.otf";
                break;
            case 5:
                fontPath = "fonts/xits-bolditalic.otf";
                break;
            case 6:
                fontPath = "fonts/xits-italic.otf";
                break;
            default:
                break;
        }
        inputField.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
        lastAnsView.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
        resultView.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
        angleUnitView.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
    }

    /**
     * Evaluates expression only to read Calculator.hasError, showing errorMessage in a toast when
     * the flag is set. The flag is not cleared here; resetCalculator and DEL after an answer clear
     * it.
     */
    private boolean hasEvalError() {
        boolean error = false;
        Calculator.evaluate(expression);
        if (Calculator.hasError) {
            Toast.makeText(this, Calculator.errorMessage, Toast.LENGTH_SHORT).show();
            error = true;
        }
        return error;
    }

    /**
     * True when closes outnumber opens, or when the display text has an adjacent pair that cannot
     * be evaluated, such as '+×', '()', '(÷', '×)', 'E(' or 'ˆˆ'. Example: '3+×2=' matches '+×'.
     */
    private boolean hasSyntaxError() {
        return openBrcCount - closeBrcCount < 0 || expression.contains("-\u00d7") || expression.contains("+\u00d7")
                || expression.contains("+\u00f7") || expression.contains("-\u00f7")
                || expression.contains("\u00f7\u00d7") || expression.contains("\u00d7\u00f7")
                || expression.contains("\u00d7\u00d7") || expression.contains("\u00f7\u00f7")
                || expression.contains("()") || expression.contains("(\u00d7") || expression.contains("(\u00f7")
                || expression.contains("+)") || expression.contains("-)") || expression.contains("\u00d7)")
                || expression.contains("\u00f7)") || expression.contains("(#") || expression.contains("#)")
                || expression.contains("E(") || expression.contains("E)") || expression.contains("E\u00d7")
                || expression.contains("E\u00f7") || expression.contains("E\u221a") || expression.contains("E3\u221a")
                || expression.contains("\u03c0.") || expression.contains("e.") || expression.contains("(\u02c6")
                || expression.contains("\u02c6)") || expression.contains("\u02c6\u02c6");
    }

    /**
     * Builds the options dialog. A tapped row is mapped to a choice from 1 to 8 by comparing its
     * text with each string resource, so the mapping follows the labels, not the positions.
     */
    final void showSettingsDialog() {
        final String[] items = {getString(com.vellatia.R.string.Operating_Hand_Setting),
                getString(com.vellatia.R.string.Default_Setting),
                getString(com.vellatia.R.string.Tap_to_Switch_Degrees_Radians),
                getString(com.vellatia.R.string.Tap_to_Switch_Button_Sound),
                getString(com.vellatia.R.string.Decimal_precision), getString(com.vellatia.R.string.Display_Setting),
                getString(com.vellatia.R.string.See_our_page), getString(com.vellatia.R.string.About_us)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        optionToast.cancel();
        builder.setIcon(com.vellatia.R.drawable.app_logo);
        builder.setTitle(getString(com.vellatia.R.string.Configuration));
        DialogInterface.OnClickListener onSelect = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                int choice = 0;
                for (int k = 0; k < items.length; k++) {
                    if (items[which].equals(getString(com.vellatia.R.string.Operating_Hand_Setting))) {
                        choice = 1;
                    } else if (items[which].equals(getString(com.vellatia.R.string.Default_Setting))) {
                        choice = 2;
                    } else if (items[which].equals(getString(com.vellatia.R.string.Tap_to_Switch_Degrees_Radians))) {
                        choice = 3;
                    } else if (items[which].equals(getString(com.vellatia.R.string.Tap_to_Switch_Button_Sound))) {
                        choice = 4;
                    } else if (items[which].equals(getString(com.vellatia.R.string.Decimal_precision))) {
                        choice = 5;
                    } else if (items[which].equals(getString(com.vellatia.R.string.Display_Setting))) {
                        choice = 6;
                    } else if (items[which].equals(getString(com.vellatia.R.string.See_our_page))) {
                        choice = 7;
                    } else if (items[which].equals(getString(com.vellatia.R.string.About_us))) {
                        choice = 8;
                    }
                }
                switch (choice) {
                    // Hand setting: resets the height shrink and marks buttonsCleared, so the
                    // layout call below strips the key images, then opens the setting fragment.
                    case 1:
                        playSound(SOUND_UNLOCK);
                        adjustFactor = 1.0;
                        savePreferences();
                        buttonsCleared = true;
                        if (isRightHand) {
                            layoutRightHandKeys();
                            showSettingFragment();
                            break;
                        }
                        layoutLeftHandKeys();
                        showSettingFragment();
                        break;
                    case 2:
                        // Default setting: middle sizes (selection 2), degrees, nine decimals,
                        // sound off, no shrink, default text sizes and font, and a last answer of
                        // '0'. Expression state is cleared, then the main fragment is rebuilt.
                        playSound(SOUND_UNLOCK);
                        computeScale();
                        heightSize = defaultSize;
                        heightSelection = 2;
                        widthSize = defaultSize;
                        widthSelection = 2;
                        isRadians = false;
                        ansPrecision = "0.000000000";
                        buttonSoundOn = false;
                        adjustFactor = 1.0;
                        baseSize = (heightSize + widthSize) / 2.0F;
                        lastExpression = "";
                        openBrcCount = 0;
                        closeBrcCount = 0;
                        numCharInput = 0;
                        alreadyGotAns = false;
                        ansNow = "";
                        textSize = 35;
                        textSizeSmall = 20;
                        fontStyle = 2;
                        lastAns = "0";
                        savePreferences();
                        showLastAns();
                        applyTextStyle();
                        savePreferences();
                        showMainFragment();
                        Toast.makeText(MainActivity.this, getString(com.vellatia.R.string.Reset_to_Default_Setting),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // Flips between degrees and radians, saves, and refreshes the unit label.
                        playSound(SOUND_UNLOCK);
                        isRadians = !isRadians;
                        savePreferences();
                        angleUnitView.setText("in " + angleUnitName());
                        Toast.makeText(MainActivity.this, "Angle in " + angleUnitName(), Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        playSound(SOUND_UNLOCK);
                        Toast.makeText(MainActivity.this,
                                getString(com.vellatia.R.string.Button_sound_setting_has_been_changed),
                                Toast.LENGTH_SHORT).show();
                        buttonSoundOn = !buttonSoundOn;
                        savePreferences();
                        break;
                    case 5: {
                        // Shows the current pattern with any '#' displayed as '0'.
                        playSound(SOUND_UNLOCK);
                        showPrecisionDialog();
                        String shown = ansPrecision.replace("#", "0");
                        Toast.makeText(MainActivity.this, "Now: " + shown, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 6:
                        playSound(SOUND_UNLOCK);
                        // Seeds the preview font from the current one before opening the
                        // text-setting page.
                        tempFontStyle = fontStyle;
                        showTextSettingFragment();
                        break;
                    case 7:
                        playSound(SOUND_UNLOCK);
                        // Without a network only a toast is shown. Otherwise it tries the page
                        // through an app URI and falls back to the web address when startActivity
                        // throws because no activity handles it.
                        if (!isNetworkAvailable()) {
                            Toast.makeText(MainActivity.this,
                                    getString(com.vellatia.R.string.No_connection_please_check_your_connection_and_try_again),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/PAGE_ID"));
                            startActivity(intent);
                            break;
                        } catch (Exception e1) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://www.facebook.com/example-page")));
                            break;
                        }
                    case 8:
                        playSound(SOUND_UNLOCK);
                        showHelpFragment();
                        break;
                    default:
                        break;
                }
            }
        };
        // The neutral button does nothing beyond the dialog's default dismissal.
        DialogInterface.OnClickListener onBack = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
            }
        };
        builder.setItems(items, onSelect);
        builder.setNeutralButton(getString(com.vellatia.R.string.back), onBack);
        builder.show();
    }

    /**
     * Writes every persisted field to the 'Preference' file in one synchronous commit. Keys must
     * match loadPreferences exactly; a key renamed in only one of the two methods falls back to
     * its default when read.
     */
    final void savePreferences() {
        getSharedPreferences("Preference", Context.MODE_PRIVATE).edit().putBoolean("SetOrNot", settingsSaved)
                .putFloat("Height", heightSize).putInt("Height_Selection", heightSelection)
                .putFloat("Width", widthSize).putInt("Width_Selection", widthSelection)
                .putBoolean("UnitOfAngle", isRadians).putString("AnsPrecision", ansPrecision)
                .putInt("Text_Size", textSize).putInt("Text_Size_Small", textSizeSmall)
                .putInt("Text_Style", fontStyle).putString("Last_Ans", lastAns)
                .putBoolean("Button_Sound", buttonSoundOn).putBoolean("LastAns_Visible", lastAnsVisible)
                .putBoolean("Which_Hand", isRightHand).putFloat("Header_btn_AdjFactor", (float) adjustFactor)
                .putBoolean("report_is_failed", reportFailed).putInt("report_type_memory", reportType)
                .putString("report_exprsn_memory", reportExpression).putString("Last_Expression", lastExpression)
                .putInt("Num_Of_openBrc", openBrcCount).putInt("Num_Of_closeBrc", closeBrcCount)
                .putInt("Num_Of_NumCharInput", numCharInput).putBoolean("Already_Get_Ans", alreadyGotAns)
                .putString("Ans_Now", ansNow).commit();
    }

    /**
     * Reads the persisted fields back. computeScale runs first because defaultSize is the fallback
     * for both sizes. It overwrites counters and flags in memory, so unsaved edits are lost; save
     * before loading.
     */
    private void loadPreferences() {
        computeScale();
        SharedPreferences preferences = getSharedPreferences("Preference", Context.MODE_PRIVATE);
        settingsSaved = preferences.getBoolean("SetOrNot", false);
        heightSize = preferences.getFloat("Height", defaultSize);
        heightSelection = preferences.getInt("Height_Selection", 2);
        widthSize = preferences.getFloat("Width", defaultSize);
        widthSelection = preferences.getInt("Width_Selection", 2);
        isRadians = preferences.getBoolean("UnitOfAngle", false);
        ansPrecision = preferences.getString("AnsPrecision", "0.000000000");
        lastAns = preferences.getString("Last_Ans", "0.0");
        isRightHand = preferences.getBoolean("Which_Hand", true);
        textSize = preferences.getInt("Text_Size", 35);
        textSizeSmall = preferences.getInt("Text_Size_Small", 20);
        fontStyle = preferences.getInt("Text_Style", 2);
        // Sound defaults to off and the last answer to hidden when nothing is stored.
        buttonSoundOn = preferences.getBoolean("Button_Sound", false);
        lastAnsVisible = preferences.getBoolean("LastAns_Visible", false);
        reportFailed = preferences.getBoolean("report_is_failed", false);
        reportType = preferences.getInt("report_type_memory", 0);
        reportExpression = preferences.getString("report_exprsn_memory", "");
        adjustFactor = preferences.getFloat("Header_btn_AdjFactor", 1.0F);
        baseSize = (heightSize + widthSize) / 2.0F;
        openBrcCount = preferences.getInt("Num_Of_openBrc", 0);
        closeBrcCount = preferences.getInt("Num_Of_closeBrc", 0);
        numCharInput = preferences.getInt("Num_Of_NumCharInput", 0);
        ansNow = preferences.getString("Ans_Now", "");
        alreadyGotAns = preferences.getBoolean("Already_Get_Ans", false);
        lastExpression = preferences.getString("Last_Expression", "");
        // A stored expression that already holds '=' counts as answered, whatever the stored flag
        // says.
        if (!lastExpression.isEmpty() && lastExpression.contains("=")) {
            alreadyGotAns = true;
        }
    }

    /**
     * Keys outside the listed set leave both modes alone, and DEL clears both. A listed key ('=',
     * 'Ans', 'ln(', '3√(', 'e' or a trig function) clears shift, and also clears hyp unless it is
     * 'e' or 'ln('.
     */
    private void updateShiftState() {
        if (!hasTrigFunction(currentKey) && !currentKey.equals("ln(") && !currentKey.equals("3\u221a(")
                && !currentKey.equals("e") && !currentKey.equals("=") && !currentKey.equals("Ans")
                || currentKey.equals("del")) {
            if (currentKey.equals("del")) {
                shiftOn = false;
                hypOn = false;
                updateButtonIcons();
            }
        } else {
            shiftOn = false;
            if (!currentKey.equals("\u221a(") && !currentKey.equals("e") && !currentKey.equals("ln(")) {
                hypOn = false;
            }
            updateButtonIcons();
        }
    }

    /**
     * Refreshes the mode-dependent key images for the current hand and applies last-answer
     * visibility.
     */
    private void updateButtonIcons() {
        // The right-hand layout uses the plain icons and the left-hand layout uses the "_r" icons.
        // Hyperbolic mode swaps only sin, cos and tan; the other keys keep their plain icons.
        if (isRightHand) {
            if (shiftOn) {
                buttonSin.setBackgroundResource(com.vellatia.R.drawable.btn_asin);
                buttonCos.setBackgroundResource(com.vellatia.R.drawable.btn_acos);
                buttonTan.setBackgroundResource(com.vellatia.R.drawable.btn_atan);
                buttonSqrt.setBackgroundResource(com.vellatia.R.drawable.btn_cbrt);
                buttonPi.setBackgroundResource(com.vellatia.R.drawable.btn_e);
                buttonLog.setBackgroundResource(com.vellatia.R.drawable.btn_ln);
                buttonDel.setBackgroundResource(com.vellatia.R.drawable.btn_del_ac_2);
                buttonDot.setBackgroundResource(com.vellatia.R.drawable.btn_dot_equal_2);
                buttonPow.setBackgroundResource(com.vellatia.R.drawable.btn_pow_ans);
            } else {
                buttonSin.setBackgroundResource(hypOn ? com.vellatia.R.drawable.btn_sinh : com.vellatia.R.drawable.btn_sin);
                buttonCos.setBackgroundResource(hypOn ? com.vellatia.R.drawable.btn_cosh : com.vellatia.R.drawable.btn_cos);
                buttonTan.setBackgroundResource(hypOn ? com.vellatia.R.drawable.btn_tanh : com.vellatia.R.drawable.btn_tan);
                buttonSqrt.setBackgroundResource(com.vellatia.R.drawable.btn_sqrt);
                buttonPi.setBackgroundResource(com.vellatia.R.drawable.btn_pi);
                buttonLog.setBackgroundResource(com.vellatia.R.drawable.btn_log);
                buttonDel.setBackgroundResource(com.vellatia.R.drawable.btn_del);
                buttonDot.setBackgroundResource(com.vellatia.R.drawable.btn_dot);
                buttonPow.setBackgroundResource(com.vellatia.R.drawable.btn_pow);
            }
        } else if (shiftOn) {
            buttonSin.setBackgroundResource(com.vellatia.R.drawable.btn_asin_r);
            buttonCos.setBackgroundResource(com.vellatia.R.drawable.btn_acos_r);
            buttonTan.setBackgroundResource(com.vellatia.R.drawable.btn_atan_r);
            buttonSqrt.setBackgroundResource(com.vellatia.R.drawable.btn_cbrt_r);
            buttonPi.setBackgroundResource(com.vellatia.R.drawable.btn_e_r);
            buttonLog.setBackgroundResource(com.vellatia.R.drawable.btn_ln_r);
            buttonDel.setBackgroundResource(com.vellatia.R.drawable.btn_del_r_ac_2);
            buttonDot.setBackgroundResource(com.vellatia.R.drawable.btn_dot_r_equal_2);
            buttonPow.setBackgroundResource(com.vellatia.R.drawable.btn_pow_ans_r);
        } else {
            buttonSin.setBackgroundResource(hypOn ? com.vellatia.R.drawable.btn_sinh_r : com.vellatia.R.drawable.btn_sin_r);
            buttonCos.setBackgroundResource(hypOn ? com.vellatia.R.drawable.btn_cosh_r : com.vellatia.R.drawable.btn_cos_r);
            buttonTan.setBackgroundResource(hypOn ? com.vellatia.R.drawable.btn_tanh_r : com.vellatia.R.drawable.btn_tan_r);
            buttonSqrt.setBackgroundResource(com.vellatia.R.drawable.btn_sqrt_r);
            buttonPi.setBackgroundResource(com.vellatia.R.drawable.btn_pi_r);
            buttonLog.setBackgroundResource(com.vellatia.R.drawable.btn_log_r);
            buttonDel.setBackgroundResource(com.vellatia.R.drawable.btn_del_r);
            buttonDot.setBackgroundResource(com.vellatia.R.drawable.btn_dot_r);
            buttonPow.setBackgroundResource(com.vellatia.R.drawable.btn_pow_r);
        }
        // A hidden last answer is shrunk to 1sp and coloured white; showing it restores black text
        // at textSizeSmall.
        if (!lastAnsVisible) {
            lastAnsView.setTextColor(Color.WHITE);
            lastAnsView.setTextSize(1.0F);
        } else {
            lastAnsView.setTextColor(Color.BLACK);
            lastAnsView.setTextSize(textSizeSmall);
        }
    }

    /**
     * Applies the preview sizes and font to the preview views. Values outside 1 to 6 leave the
     * fonts unchanged.
     */
    private void applyPreviewTextStyle() {
        previewInputView.setTextSize(tempTextSize);
        previewResultView.setTextSize(tempTextSize);
        previewAngleView.setTextSize(tempTextSizeSmall - 2);
        previewLastAnsView.setTextSize(tempTextSizeSmall);
        if (tempFontStyle == 1) {
            previewInputView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAI.TTF"));
            previewAngleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAI.TTF"));
            previewLastAnsView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAI.TTF"));
            previewResultView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAI.TTF"));
        } else if (tempFontStyle == 2) {
            previewInputView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAZ.TTF"));
            previewAngleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAZ.TTF"));
            previewLastAnsView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAZ.TTF"));
            previewResultView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAZ.TTF"));
        } else if (tempFontStyle == 3) {
            previewInputView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAB.TTF"));
            previewAngleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAB.TTF"));
            previewLastAnsView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAB.TTF"));
            previewResultView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CAMBRIAB.TTF"));
        } else if (tempFontStyle == 4) {
            previewInputView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-bold.otf"));
            previewAngleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-bold.otf"));
            previewLastAnsView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-bold.otf"));
            previewResultView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-bold.otf"));
        } else if (tempFontStyle == 5) {
            previewInputView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-bolditalic.otf"));
            previewAngleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-bolditalic.otf"));
            previewLastAnsView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-bolditalic.otf"));
            previewResultView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-bolditalic.otf"));
        } else if (tempFontStyle == 6) {
            previewInputView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-italic.otf"));
            previewAngleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-italic.otf"));
            previewLastAnsView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-italic.otf"));
            previewResultView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/xits-italic.otf"));
        }
    }

    /**
     * Reloads preferences before reading isRadians, which also overwrites the in-memory counters,
     * as loadPreferences does.
     */
    private String angleUnitName() {
        loadPreferences();
        return isRadians ? "Radians" : "Degrees";
    }

    /**
     * Shows lastAns, prefixed 'LastAns=', with the same exponent and zero rules as showResult. A
     * RuntimeException, for instance a NumberFormatException from a non-numeric lastAns, shows a
     * message and offers a report of type 2.
     */
    private void showLastAns() {
        Log.i("ShowLastAns\u5167  ", " LastAns_String= " + lastAns);
        try {
            loadPreferences();
            if (!lastAns.isEmpty()) {
                Log.i("ShowLastAns\u5167  ", " LastAns_String= " + lastAns);
                String formatted = formatSuperscript(lastAns);
                if (formatted.contains("E")) {
                    String head = trimTrailingZeros(formatted.substring(0, formatted.indexOf("E")));
                    String tail = formatted.substring(formatted.indexOf("E") + 1);
                    if (!head.equals("1") && !head.equals("10")) {
                        lastAnsView.setText(Html.fromHtml(" LastAns= " + head + "\u00d710 <sup><small><small>" + tail
                                + "</small></small></sup>"));
                    } else {
                        if (head.equals("1")) {
                            lastAnsView.setText(Html.fromHtml(" LastAns= 10 <sup><small><small>" + tail
                                    + "</small></small></sup>"));
                        }
                        if (head.equals("10")) {
                            lastAnsView.setText(Html.fromHtml(" LastAns= 10 <sup><small><small>"
                                    + (Integer.parseInt(tail) + 1) + "</small></small></sup>"));
                        }
                    }
                } else {
                    String head = trimTrailingZeros(formatted);
                    lastAnsView.setText(" LastAns= " + head);
                }
            }
        } catch (RuntimeException e1) {
            lastAnsView.setText("Oops! Runtime Error. Click Sure ,and system will report to developer automatically.");
            reportExpression = displayedExpr;
            showErrorReport(2);
        }
    }

    /**
     * Refills the input field with the stored expression and the result view with the stored
     * answer or error label. An empty expression leaves the field as it was.
     */
    private void restoreExpression() {
        loadPreferences();
        displayedExpr = lastExpression;
        if (!displayedExpr.isEmpty()) {
            inputField.setText(Html.fromHtml(formatSuperscript(displayedExpr)));
        }
        if (!ansNow.isEmpty() && !ansNow.equals("Math Error") && !ansNow.equals("Syntax Error")) {
            showResult(ansNow);
        }
        if (ansNow.equals("Math Error")) {
            resultView.setText("Math Error");
        }
        if (ansNow.equals("Syntax Error")) {
            resultView.setText("Syntax Error");
        }
    }

    /**
     * Derives all screen-based scales from the width in pixels. Example with 933: maxSize 3.0,
     * minSize 2.0, sizeStep 0.25, defaultSize 2.5, keyScale about 3.01, and adjustThreshold about
     * 249.7 times adjustFactor.
     */
    private void computeScale() {
        maxSize = getMetrics().widthPixels / 311.0;
        minSize = getMetrics().widthPixels * 2 / 3.0 / 311.0;
        sizeStep = (maxSize - minSize) / 4.0;
        defaultSize = (float) (minSize + 2.0 * sizeStep);
        keyScale = getMetrics().widthPixels / 310.0;
        adjustThreshold = 83.0 * keyScale * adjustFactor;
    }

    /**
     * Lays out the right-hand keyboard from the plain '_n' images. Otherwise it matches
     * layoutLeftHandKeys, including the clearing pass.
     */
    private void layoutRightHandKeys() {
        // This is the same one-shot flag as in layoutLeftHandKeys. The right-hand layout also
        // sets the digit backgrounds explicitly.
        if (!buttonsCleared) {
            // Digit keys get their plain backgrounds before sizing; the other keys keep the images
            // updateButtonIcons set.
            button0.setBackgroundResource(com.vellatia.R.drawable.btn_0);
            button1.setBackgroundResource(com.vellatia.R.drawable.btn_1);
            button2.setBackgroundResource(com.vellatia.R.drawable.btn_2);
            button3.setBackgroundResource(com.vellatia.R.drawable.btn_3);
            button4.setBackgroundResource(com.vellatia.R.drawable.btn_4);
            button5.setBackgroundResource(com.vellatia.R.drawable.btn_5);
            button6.setBackgroundResource(com.vellatia.R.drawable.btn_6);
            button7.setBackgroundResource(com.vellatia.R.drawable.btn_7);
            button8.setBackgroundResource(com.vellatia.R.drawable.btn_8);
            button9.setBackgroundResource(com.vellatia.R.drawable.btn_9);
            if (Build.VERSION.SDK_INT >= 21) {
                digitDrawable0 = (BitmapDrawable) button0.getResources().getDrawable(com.vellatia.R.drawable.btn_0_n, null);
                digitDrawable1 = (BitmapDrawable) button1.getResources().getDrawable(com.vellatia.R.drawable.btn_1_n, null);
                digitDrawable2 = (BitmapDrawable) button2.getResources().getDrawable(com.vellatia.R.drawable.btn_2_n, null);
                digitDrawable3 = (BitmapDrawable) button3.getResources().getDrawable(com.vellatia.R.drawable.btn_3_n, null);
                digitDrawable4 = (BitmapDrawable) button4.getResources().getDrawable(com.vellatia.R.drawable.btn_4_n, null);
                digitDrawable5 = (BitmapDrawable) button5.getResources().getDrawable(com.vellatia.R.drawable.btn_5_n, null);
                digitDrawable6 = (BitmapDrawable) button6.getResources().getDrawable(com.vellatia.R.drawable.btn_6_n, null);
                digitDrawable7 = (BitmapDrawable) button7.getResources().getDrawable(com.vellatia.R.drawable.btn_7_n, null);
                digitDrawable8 = (BitmapDrawable) button8.getResources().getDrawable(com.vellatia.R.drawable.btn_8_n, null);
                digitDrawable9 = (BitmapDrawable) button9.getResources().getDrawable(com.vellatia.R.drawable.btn_9_n, null);
                closeBracketDrawable = (BitmapDrawable) buttonCloseBrc.getResources().getDrawable(com.vellatia.R.drawable.btn_closebrc_n, null);
                cosDrawable = (BitmapDrawable) buttonCos.getResources().getDrawable(com.vellatia.R.drawable.btn_cos_n, null);
                deleteDrawable = (BitmapDrawable) buttonDel.getResources().getDrawable(com.vellatia.R.drawable.btn_del_n, null);
                divideDrawable = (BitmapDrawable) buttonDiv.getResources().getDrawable(com.vellatia.R.drawable.btn_div_n, null);
                dotDrawable = (BitmapDrawable) buttonDot.getResources().getDrawable(com.vellatia.R.drawable.btn_dot_n, null);
                hyperbolicDrawable = (BitmapDrawable) buttonHyp.getResources().getDrawable(com.vellatia.R.drawable.btn_hyp_n, null);
                logDrawable = (BitmapDrawable) buttonLog.getResources().getDrawable(com.vellatia.R.drawable.btn_log_n, null);
                minusDrawable = (BitmapDrawable) buttonMinus.getResources().getDrawable(com.vellatia.R.drawable.btn_minus_n, null);
                multiplyDrawable = (BitmapDrawable) buttonMul.getResources().getDrawable(com.vellatia.R.drawable.btn_mul_n, null);
                openBracketDrawable = (BitmapDrawable) buttonOpenBrc.getResources().getDrawable(com.vellatia.R.drawable.btn_openbrc_n, null);
                piDrawable = (BitmapDrawable) buttonPi.getResources().getDrawable(com.vellatia.R.drawable.btn_pi_n, null);
                plusDrawable = (BitmapDrawable) buttonPlus.getResources().getDrawable(com.vellatia.R.drawable.btn_plus_n, null);
                powerDrawable = (BitmapDrawable) buttonPow.getResources().getDrawable(com.vellatia.R.drawable.btn_pow_n, null);
                shiftDrawable = (BitmapDrawable) buttonShift.getResources().getDrawable(com.vellatia.R.drawable.btn_shift_n, null);
                sinDrawable = (BitmapDrawable) buttonSin.getResources().getDrawable(com.vellatia.R.drawable.btn_sin_n, null);
                sqrtDrawable = (BitmapDrawable) buttonSqrt.getResources().getDrawable(com.vellatia.R.drawable.btn_sqrt_n, null);
                tanDrawable = (BitmapDrawable) buttonTan.getResources().getDrawable(com.vellatia.R.drawable.btn_tan_n, null);
                optionDrawable = (BitmapDrawable) buttonOption.getResources().getDrawable(com.vellatia.R.drawable.btn_option_n, null);
                equalDrawable = (BitmapDrawable) buttonEqual.getResources().getDrawable(com.vellatia.R.drawable.btn_equal_n, null);
                acDrawable = (BitmapDrawable) buttonAc.getResources().getDrawable(com.vellatia.R.drawable.btn_ac_n, null);
                layoutTopButton(hyperbolicDrawable, buttonHyp);
                layoutTopButton(deleteDrawable, buttonDel);
                layoutTopButton(digitDrawable0, button0);
                layoutTopButton(digitDrawable1, button1);
                layoutTopButton(digitDrawable2, button2);
                layoutTopButton(digitDrawable3, button3);
                layoutTopButton(digitDrawable4, button4);
                layoutTopButton(digitDrawable5, button5);
                layoutTopButton(digitDrawable6, button6);
                layoutTopButton(digitDrawable7, button7);
                layoutTopButton(digitDrawable8, button8);
                layoutTopButton(digitDrawable9, button9);
                layoutTopButton(closeBracketDrawable, buttonCloseBrc);
                layoutTopButton(cosDrawable, buttonCos);
                layoutTopButton(divideDrawable, buttonDiv);
                layoutTopButton(dotDrawable, buttonDot);
                layoutTopButton(logDrawable, buttonLog);
                layoutTopButton(minusDrawable, buttonMinus);
                layoutTopButton(multiplyDrawable, buttonMul);
                layoutTopButton(openBracketDrawable, buttonOpenBrc);
                layoutTopButton(piDrawable, buttonPi);
                layoutTopButton(plusDrawable, buttonPlus);
                layoutTopButton(powerDrawable, buttonPow);
                layoutTopButton(shiftDrawable, buttonShift);
                layoutTopButton(sinDrawable, buttonSin);
                layoutTopButton(sqrtDrawable, buttonSqrt);
                layoutTopButton(tanDrawable, buttonTan);
                layoutHeaderButton(optionDrawable, buttonOption);
                layoutHeaderButton(equalDrawable, buttonEqual);
                layoutHeaderButton(acDrawable, buttonAc);
            } else {
                digitDrawable0 = (BitmapDrawable) button0.getResources().getDrawable(com.vellatia.R.drawable.btn_0_n);
                digitDrawable1 = (BitmapDrawable) button1.getResources().getDrawable(com.vellatia.R.drawable.btn_1_n);
                digitDrawable2 = (BitmapDrawable) button2.getResources().getDrawable(com.vellatia.R.drawable.btn_2_n);
                digitDrawable3 = (BitmapDrawable) button3.getResources().getDrawable(com.vellatia.R.drawable.btn_3_n);
                digitDrawable4 = (BitmapDrawable) button4.getResources().getDrawable(com.vellatia.R.drawable.btn_4_n);
                digitDrawable5 = (BitmapDrawable) button5.getResources().getDrawable(com.vellatia.R.drawable.btn_5_n);
                digitDrawable6 = (BitmapDrawable) button6.getResources().getDrawable(com.vellatia.R.drawable.btn_6_n);
                digitDrawable7 = (BitmapDrawable) button7.getResources().getDrawable(com.vellatia.R.drawable.btn_7_n);
                digitDrawable8 = (BitmapDrawable) button8.getResources().getDrawable(com.vellatia.R.drawable.btn_8_n);
                digitDrawable9 = (BitmapDrawable) button9.getResources().getDrawable(com.vellatia.R.drawable.btn_9_n);
                closeBracketDrawable = (BitmapDrawable) buttonCloseBrc.getResources().getDrawable(com.vellatia.R.drawable.btn_closebrc_n);
                cosDrawable = (BitmapDrawable) buttonCos.getResources().getDrawable(com.vellatia.R.drawable.btn_cos_n);
                deleteDrawable = (BitmapDrawable) buttonDel.getResources().getDrawable(com.vellatia.R.drawable.btn_del_n);
                divideDrawable = (BitmapDrawable) buttonDiv.getResources().getDrawable(com.vellatia.R.drawable.btn_div_n);
                dotDrawable = (BitmapDrawable) buttonDot.getResources().getDrawable(com.vellatia.R.drawable.btn_dot_n);
                hyperbolicDrawable = (BitmapDrawable) buttonHyp.getResources().getDrawable(com.vellatia.R.drawable.btn_hyp_n);
                logDrawable = (BitmapDrawable) buttonLog.getResources().getDrawable(com.vellatia.R.drawable.btn_log_n);
                minusDrawable = (BitmapDrawable) buttonMinus.getResources().getDrawable(com.vellatia.R.drawable.btn_minus_n);
                multiplyDrawable = (BitmapDrawable) buttonMul.getResources().getDrawable(com.vellatia.R.drawable.btn_mul_n);
                openBracketDrawable = (BitmapDrawable) buttonOpenBrc.getResources().getDrawable(com.vellatia.R.drawable.btn_openbrc_n);
                piDrawable = (BitmapDrawable) buttonPi.getResources().getDrawable(com.vellatia.R.drawable.btn_pi_n);
                plusDrawable = (BitmapDrawable) buttonPlus.getResources().getDrawable(com.vellatia.R.drawable.btn_plus_n);
                powerDrawable = (BitmapDrawable) buttonPow.getResources().getDrawable(com.vellatia.R.drawable.btn_pow_n);
                shiftDrawable = (BitmapDrawable) buttonShift.getResources().getDrawable(com.vellatia.R.drawable.btn_shift_n);
                sinDrawable = (BitmapDrawable) buttonSin.getResources().getDrawable(com.vellatia.R.drawable.btn_sin_n);
                sqrtDrawable = (BitmapDrawable) buttonSqrt.getResources().getDrawable(com.vellatia.R.drawable.btn_sqrt_n);
                tanDrawable = (BitmapDrawable) buttonTan.getResources().getDrawable(com.vellatia.R.drawable.btn_tan_n);
                optionDrawable = (BitmapDrawable) buttonOption.getResources().getDrawable(com.vellatia.R.drawable.btn_option_n);
                equalDrawable = (BitmapDrawable) buttonEqual.getResources().getDrawable(com.vellatia.R.drawable.btn_equal_n);
                acDrawable = (BitmapDrawable) buttonAc.getResources().getDrawable(com.vellatia.R.drawable.btn_ac_n);
                layoutTopButton(hyperbolicDrawable, buttonHyp);
                layoutTopButton(deleteDrawable, buttonDel);
                layoutTopButton(digitDrawable0, button0);
                layoutTopButton(digitDrawable1, button1);
                layoutTopButton(digitDrawable2, button2);
                layoutTopButton(digitDrawable3, button3);
                layoutTopButton(digitDrawable4, button4);
                layoutTopButton(digitDrawable5, button5);
                layoutTopButton(digitDrawable6, button6);
                layoutTopButton(digitDrawable7, button7);
                layoutTopButton(digitDrawable8, button8);
                layoutTopButton(digitDrawable9, button9);
                layoutTopButton(closeBracketDrawable, buttonCloseBrc);
                layoutTopButton(cosDrawable, buttonCos);
                layoutTopButton(divideDrawable, buttonDiv);
                layoutTopButton(dotDrawable, buttonDot);
                layoutTopButton(logDrawable, buttonLog);
                layoutTopButton(minusDrawable, buttonMinus);
                layoutTopButton(multiplyDrawable, buttonMul);
                layoutTopButton(openBracketDrawable, buttonOpenBrc);
                layoutTopButton(piDrawable, buttonPi);
                layoutTopButton(plusDrawable, buttonPlus);
                layoutTopButton(powerDrawable, buttonPow);
                layoutTopButton(shiftDrawable, buttonShift);
                layoutTopButton(sinDrawable, buttonSin);
                layoutTopButton(sqrtDrawable, buttonSqrt);
                layoutTopButton(tanDrawable, buttonTan);
                layoutHeaderButton(optionDrawable, buttonOption);
                layoutHeaderButton(equalDrawable, buttonEqual);
                layoutHeaderButton(acDrawable, buttonAc);
            }
        } else {
            button0.setBackgroundResource(0);
            button1.setBackgroundResource(0);
            button2.setBackgroundResource(0);
            button3.setBackgroundResource(0);
            button4.setBackgroundResource(0);
            button5.setBackgroundResource(0);
            button6.setBackgroundResource(0);
            button7.setBackgroundResource(0);
            button8.setBackgroundResource(0);
            button9.setBackgroundResource(0);
            buttonCloseBrc.setBackgroundResource(0);
            buttonCos.setBackgroundResource(0);
            buttonDel.setBackgroundResource(0);
            buttonDiv.setBackgroundResource(0);
            buttonDot.setBackgroundResource(0);
            buttonHyp.setBackgroundResource(0);
            buttonLog.setBackgroundResource(0);
            buttonMinus.setBackgroundResource(0);
            buttonMul.setBackgroundResource(0);
            buttonOpenBrc.setBackgroundResource(0);
            buttonPi.setBackgroundResource(0);
            buttonPlus.setBackgroundResource(0);
            buttonPow.setBackgroundResource(0);
            buttonShift.setBackgroundResource(0);
            buttonSin.setBackgroundResource(0);
            buttonSqrt.setBackgroundResource(0);
            buttonTan.setBackgroundResource(0);
            buttonOption.setBackgroundResource(0);
            buttonEqual.setBackgroundResource(0);
            buttonAc.setBackgroundResource(0);
            buttonsCleared = false;
        }
    }

    /**
     * Sets up the text-setting page. It binds the page's buttons and preview field and aligns the
     * unit label to the hand's side. Save goes on the left and cancel on the right above
     * textView6, with both size buttons centred above it, and the preview is seeded from the
     * current text sizes.
     */
    @Override
    public final void onReady() {
        findViewById(com.vellatia.R.id.menu_32).setOnClickListener(this);
        findViewById(com.vellatia.R.id.menu_33).setOnClickListener(this);
        findViewById(com.vellatia.R.id.menu_34).setOnClickListener(this);
        findViewById(com.vellatia.R.id.menu_35).setOnClickListener(this);
        findViewById(com.vellatia.R.id.editText2).setOnClickListener(this);
        angleUnitView = (TextView) findViewById(com.vellatia.R.id.textView6);
        if (isRightHand) {
            angleUnitView.setGravity(Gravity.LEFT);
        } else {
            angleUnitView.setGravity(Gravity.RIGHT);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            textSaveDrawable = (BitmapDrawable) textSaveBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_save_n, null);
            textCancelDrawable = (BitmapDrawable) textCancelBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_cancel_n, null);
            textSizeIncDrawable = (BitmapDrawable) textSizeIncBtn.getResources().getDrawable(com.vellatia.R.drawable.textsize_inc_n, null);
            textSizeDecDrawable = (BitmapDrawable) textSizeDecBtn.getResources().getDrawable(com.vellatia.R.drawable.textsize_dec_n, null);
            layoutMenuButton(textSaveDrawable, textSaveBtn, 4);
            layoutMenuButton(textCancelDrawable, textCancelBtn, 5);
            layoutMenuButton(textSizeIncDrawable, textSizeIncBtn, 3);
            layoutMenuButton(textSizeDecDrawable, textSizeDecBtn, 3);
        } else {
            textSaveDrawable = (BitmapDrawable) textSaveBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_save_n);
            textCancelDrawable = (BitmapDrawable) textCancelBtn.getResources().getDrawable(com.vellatia.R.drawable.btn_cancel_n);
            textSizeIncDrawable = (BitmapDrawable) textSizeIncBtn.getResources().getDrawable(com.vellatia.R.drawable.textsize_inc_n);
            textSizeDecDrawable = (BitmapDrawable) textSizeDecBtn.getResources().getDrawable(com.vellatia.R.drawable.textsize_dec_n);
            layoutMenuButton(textSaveDrawable, textSaveBtn, 4);
            layoutMenuButton(textCancelDrawable, textCancelBtn, 5);
            layoutMenuButton(textSizeIncDrawable, textSizeIncBtn, 3);
            layoutMenuButton(textSizeDecDrawable, textSizeDecBtn, 3);
        }
        // adRequest is built in onCreate only when a network was available.
        adView.loadAd(adRequest);
        tempTextSizeSmall = textSizeSmall;
        tempTextSize = textSize;
        applyPreviewTextStyle();
        // TYPE_NULL keeps the preview field from taking typed input.
        previewInputView.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Event 0 sets the font of the about texts and loads an ad; event 1 returns to the calculator.
     */
    @Override
    public final void selectPage(int event) {
        switch (event) {
            case 0:
                aboutHeaderView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/segoeprb.ttf"));
                aboutBodyView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/segoeprb.ttf"));
                aboutFooterView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/segoeprb.ttf"));
                adView.loadAd(adRequest);
                break;
            case 1:
                showMainFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Both events bind and place the hand-setting buttons; event 1 also checks the stored size
     * choices again, skipping -1.
     */
    @Override
    public final void setLayout(int event) {
        switch (event) {
            case 0:
                bindSettingListeners();
                layoutSettingButtons();
                break;
            case 1:
                bindSettingListeners();
                layoutSettingButtons();
                if (widthSelection != -1) {
                    ((RadioButton) widthRadioGroup.getChildAt(widthSelection)).setChecked(true);
                }
                if (heightSelection != -1) {
                    ((RadioButton) heightRadioGroup.getChildAt(heightSelection)).setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Event 0 builds the right-hand keyboard and event 1 the left-hand one. The order matters:
     * keys are sized, listeners bound and text styled, then resetCalculator clears the display
     * before restoreExpression refills it from storage.
     */
    @Override
    public final void selectLayout(int event) {
        switch (event) {
            case 0:
                layoutRightHandKeys();
                bindKeyboardListeners();
                applyTextStyle();
                resetCalculator();
                restoreExpression();
                break;
            case 1:
                layoutLeftHandKeys();
                bindKeyboardListeners();
                applyTextStyle();
                resetCalculator();
                restoreExpression();
                break;
            default:
                break;
        }
    }

    /**
     * The Timer clears the flag on its own thread after 1.5 seconds.
     */
    @Override
    public void onBackPressed() {
        if (!backPressPending) {
            Toast.makeText(this, getString(com.vellatia.R.string.Double_click_Back_button_to_Exit),
                    Toast.LENGTH_SHORT).show();
            backPressPending = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public final void run() {
                    backPressPending = false;
                }
            }, 1500L);
        } else {
            // System.exit ends the process before onPause runs, so the state is saved first.
            savePreferences();
            finish();
            System.exit(0);
        }
    }

    /**
     * Handles every bound view. Keys set currentKey and call appendInput, and the mode keys toggle
     * shift or hyp. DEL, AC, '=' and the option key have their own paths, and the menu ids belong
     * to the setting and text-setting pages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // the left-hand layout mirrors the digit and bracket keys
            case com.vellatia.R.id.keyboard_btn_1:
                // In the left-hand layout, the views swap 1 with 3, 4 with 6, 7 with 9, and '('
                // with ')'; 0, 2, 5 and 8 enter themselves.
                if (isRightHand) {
                    currentKey = "1";
                } else {
                    currentKey = "3";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_0:
                currentKey = "0";
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_2:
                currentKey = "2";
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_3:
                if (isRightHand) {
                    currentKey = "3";
                } else {
                    currentKey = "1";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_4:
                if (isRightHand) {
                    currentKey = "4";
                } else {
                    currentKey = "6";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_5:
                currentKey = "5";
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_6:
                if (isRightHand) {
                    currentKey = "6";
                } else {
                    currentKey = "4";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_7:
                if (isRightHand) {
                    currentKey = "7";
                } else {
                    currentKey = "9";
                }
                Log.i("\u6309\u4e0b7", "btn= " + currentKey);
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_8:
                currentKey = "8";
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_9:
                if (isRightHand) {
                    currentKey = "9";
                } else {
                    currentKey = "7";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_closeBrc:
                if (isRightHand) {
                    currentKey = ")";
                } else {
                    currentKey = "(";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_Cos:
                if (!shiftOn) {
                    if (!hypOn) {
                        currentKey = "cos(";
                    } else {
                        currentKey = "cosh(";
                    }
                } else {
                    currentKey = "acos(";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_DEL:
                // Unshifted DEL removes the last token; shifted DEL falls through to the AC
                // behaviour below.
                if (!shiftOn) {
                    currentKey = "del";
                    updateShiftState();
                    expression = displayedExpr;
                    if (!expression.isEmpty()) {
                        if (!alreadyGotAns) {
                            hypOn = false;
                            shiftOn = false;
                            if (!expression.isEmpty()) {
                                // number of characters the last token occupies
                                if (expression.length() > 4 && (expression.endsWith("sinh(")
                                        || expression.endsWith("cosh(") || expression.endsWith("tanh(")
                                        || expression.endsWith("asin(") || expression.endsWith("acos(")
                                        || expression.endsWith("atan("))) {
                                    // Longer tokens are tested first, so 'asin(' is not cut as
                                    // 'sin(' and '3√(' is not cut as '√('. Each opening bracket
                                    // removed lowers openBrcCount.
                                    deleteLength = 5;
                                    openBrcCount--;
                                } else if (expression.length() > 3 && (expression.endsWith("sin(")
                                        || expression.endsWith("cos(") || expression.endsWith("tan(")
                                        || expression.endsWith("log("))) {
                                    deleteLength = 4;
                                    openBrcCount--;
                                } else if (expression.length() > 2 && (expression.endsWith("ln(")
                                        || expression.endsWith("Ans"))) {
                                    deleteLength = 3;
                                    if (expression.endsWith("ln(")) {
                                        openBrcCount--;
                                    }
                                    // Removing 'Ans' lowers numCharInput, which appendInput raised
                                    // when 'Ans' was added.
                                    if (expression.endsWith("Ans")) {
                                        numCharInput--;
                                    }
                                } else if (expression.length() > 2 && expression.endsWith("3\u221a(")) {
                                    deleteLength = 3;
                                    openBrcCount--;
                                } else if (expression.length() > 1 && expression.endsWith("\u221a(")) {
                                    deleteLength = 2;
                                    openBrcCount--;
                                } else if (expression.length() > 0 && (expression.endsWith("\u02c6")
                                        || expression.endsWith(".") || expression.endsWith("(")
                                        || expression.endsWith(")") || expression.endsWith("E"))) {
                                    deleteLength = 1;
                                    // Deleting a dot allows a dot again.
                                    if (expression.endsWith(".")) {
                                        endsWithDot = false;
                                        dotAllowed = true;
                                    } else if (expression.endsWith("(")) {
                                        openBrcCount--;
                                    } else if (expression.endsWith(")")) {
                                        closeBrcCount--;
                                    } else if (expression.endsWith("E")) {
                                        expEntered = false;
                                    }
                                } else if (isDigits(expression.substring(expression.length() - 1, expression.length()))) {
                                    deleteLength = 1;
                                    numCharInput--;
                                } else if (hasOperator(expression.substring(expression.length() - 1, expression.length()))) {
                                    deleteLength = 1;
                                    // Example: deleting '+' from '1.5+' leaves '1.5', so
                                    // dotAllowed becomes false. Texts of two characters or fewer
                                    // keep the old value.
                                    if (expression.length() > 2) {
                                        Log.i("Dot_Allow_Check", "expression.substring(0, expression.length()-1)= "
                                                + expression.substring(0, expression.length() - 1));
                                        // After an operator is deleted, dotAllowed is recomputed
                                        // from the number that remains before it.
                                        updateDotAllowed(expression.substring(0, expression.length() - 1));
                                    }
                                } else {
                                    deleteLength = 1;
                                }
                            }
                            if (displayedExpr.isEmpty()) {
                                resetCalculator();
                            }
                        } else {
                            // DEL after an answer reopens the expression: it drops the trailing
                            // '=', clears ansNow and the evaluator's error, and shows the last
                            // answer again.
                            alreadyGotAns = false;
                            ansNow = "";
                            lastExpression = expression.substring(0, expression.length() - 1);
                            savePreferences();
                            Calculator.hasError = false;
                            deleteLength = 1;
                            loadPreferences();
                            resultView.setText("");
                            showLastAns();
                        }
                        // The length guards above keep deleteLength no longer than the text.
                        displayedExpr = expression.substring(0, expression.length() - deleteLength);
                        expression = displayedExpr;
                        inputField.setText(Html.fromHtml(formatSuperscript(displayedExpr)));
                        // endsWithDot follows the field's last character.
                        if (inputField.getText().toString().lastIndexOf(".")
                                == inputField.getText().toString().length() - 1) {
                            endsWithDot = true;
                        } else {
                            endsWithDot = false;
                        }
                    } else {
                        resetCalculator();
                    }
                    Log.i("test", "Allow_dot= " + dotAllowed);
                    inputField.setSelection(inputField.getText().length());
                    lastExpression = displayedExpr;
                    // The shortened expression is saved at once, so restoreExpression shows it
                    // after a restart.
                    savePreferences();
                    playSound(SOUND_UNLOCK);
                    break;
                }
                // shifted DEL acts as AC
                playSound(SOUND_SUNRISE);
                saveLastAns();
                resetCalculator();
                break;
            case com.vellatia.R.id.keyboard_btn_Div:
                currentKey = "\u00f7";
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_dot:
                // Shifted '.' acts as '='.
                if (!shiftOn) {
                    currentKey = ".";
                    appendInput();
                    break;
                }
                onEquals();
                break;
            case com.vellatia.R.id.keyboard_btn_hyp:
                // Turning hyp on turns shift off, and the icons update at once.
                if (!hypOn) {
                    hypOn = true;
                    shiftOn = false;
                } else {
                    hypOn = false;
                }
                playSound(SOUND_UNLOCK);
                updateButtonIcons();
                break;
            case com.vellatia.R.id.keyboard_btn_log:
                if (!shiftOn) {
                    currentKey = "log(";
                } else {
                    currentKey = "ln(";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_minus:
                currentKey = "-";
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_mul:
                currentKey = "\u00d7";
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_openBrc:
                if (isRightHand) {
                    currentKey = "(";
                } else {
                    currentKey = ")";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_pi:
                numCharInput++;
                if (!shiftOn) {
                    currentKey = "\u03c0";
                } else {
                    currentKey = "e";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_plus:
                currentKey = "+";
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_pow:
                if (!shiftOn) {
                    currentKey = "\u02c6";
                } else {
                    // Shifted power inserts 'Ans', which normalizeExpression later replaces with
                    // lastAns. When the last answer is hidden, its value is shown in a toast.
                    currentKey = "Ans";
                    if (!lastAnsVisible) {
                        Toast.makeText(this, "LastAns= " + lastAns, Toast.LENGTH_SHORT).show();
                    }
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_shift:
                if (!shiftOn) {
                    shiftOn = true;
                    hypOn = false;
                } else {
                    shiftOn = false;
                }
                playSound(SOUND_UNLOCK);
                updateButtonIcons();
                break;
            case com.vellatia.R.id.keyboard_btn_Sin:
                if (!shiftOn) {
                    if (!hypOn) {
                        currentKey = "sin(";
                    } else {
                        currentKey = "sinh(";
                    }
                } else {
                    currentKey = "asin(";
                }
                appendInput();
                break;
            case com.vellatia.R.id.keyboard_btn_Tan:
                if (!shiftOn) {
                    if (!hypOn) {
                        currentKey = "tan(";
                    } else {
                        currentKey = "tanh(";
                    }
                } else {
                    currentKey = "atan(";
                }
                appendInput();
                break;
            // textView3 shows the last answer and textView2 hides it; each saves and rebuilds the
            // main fragment.
            case com.vellatia.R.id.textView3:
                lastAnsVisible = true;
                savePreferences();
                updateButtonIcons();
                showMainFragment();
                break;
            case com.vellatia.R.id.keyboard_btn_sqrt:
                if (!shiftOn) {
                    currentKey = "\u221a(";
                } else {
                    currentKey = "3\u221a(";
                }
                appendInput();
                break;
            case com.vellatia.R.id.textView2:
                playSound(SOUND_UNLOCK);
                lastAnsVisible = false;
                savePreferences();
                updateButtonIcons();
                showMainFragment();
                break;
            case com.vellatia.R.id.keyboard_btn_equal:
                onEquals();
                break;
            case com.vellatia.R.id.keyboard_btn_option:
                // The first tap shows a hint and opens a 0.8-second window; a second tap inside it
                // opens the settings dialog.
                playSound(SOUND_FART01);
                if (!optionPending) {
                    optionToast = Toast.makeText(this,
                            getString(com.vellatia.R.string.Double_click_option_to_setting_page), Toast.LENGTH_SHORT);
                    optionToast.setGravity(Gravity.CENTER, 0, -300);
                    optionToast.show();
                    optionPending = true;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public final void run() {
                            optionPending = false;
                        }
                    }, 800L);
                    break;
                }
                showSettingsDialog();
                break;
            case com.vellatia.R.id.keyboard_btn_AC:
                // AC also empties lastExpression and saves it, so restoreExpression shows nothing
                // afterwards.
                playSound(SOUND_SUNRISE);
                saveLastAns();
                resetCalculator();
                lastExpression = "";
                savePreferences();
                break;
            case com.vellatia.R.id.menu_30:
                // Saves the chosen key sizes. Both start at 1.0, which stays if a group has
                // nothing checked. Example with 933 pixels: radio11 for the right hand gives width
                // 2.25 and radio4 gives height 3.0, so baseSize becomes 2.625.
                settingsSaved = true;
                heightSize = 1.0F;
                widthSize = 1.0F;
                // The stored selection is the child index that setLayout passes to
                // getChildAt. For example radio4 gives maxSize at index 0, and radio0 gives
                // minSize at index 4.
                switch (heightRadioGroup.getCheckedRadioButtonId()) {
                    case com.vellatia.R.id.radio1:
                        heightSize = (float) (minSize + sizeStep);
                        heightSelection = 3;
                        break;
                    case com.vellatia.R.id.radio2:
                        heightSize = (float) (minSize + 2.0 * sizeStep);
                        heightSelection = 2;
                        break;
                    case com.vellatia.R.id.radio3:
                        heightSize = (float) (minSize + 3.0 * sizeStep);
                        heightSelection = 1;
                        break;
                    case com.vellatia.R.id.radio4:
                        heightSize = (float) maxSize;
                        heightSelection = 0;
                        break;
                    case com.vellatia.R.id.radio0:
                        heightSize = (float) minSize;
                        heightSelection = 4;
                        break;
                    default:
                        break;
                }
                // Width buttons run from small to large for the right hand and from large to small
                // for the left. Either way, widthSelection ranks the size, 0 for minSize up to 4
                // for maxSize.
                if (isRightHand) {
                    switch (widthRadioGroup.getCheckedRadioButtonId()) {
                        case com.vellatia.R.id.radio10:
                            widthSize = (float) minSize;
                            widthSelection = 0;
                            break;
                        case com.vellatia.R.id.radio11:
                            widthSize = (float) (minSize + sizeStep);
                            widthSelection = 1;
                            break;
                        case com.vellatia.R.id.radio12:
                            widthSize = (float) (minSize + 2.0 * sizeStep);
                            widthSelection = 2;
                            break;
                        case com.vellatia.R.id.radio13:
                            widthSize = (float) (minSize + 3.0 * sizeStep);
                            widthSelection = 3;
                            break;
                        case com.vellatia.R.id.radio14:
                            widthSize = (float) maxSize;
                            widthSelection = 4;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (widthRadioGroup.getCheckedRadioButtonId()) {
                        case com.vellatia.R.id.radio10:
                            widthSize = (float) maxSize;
                            widthSelection = 4;
                            break;
                        case com.vellatia.R.id.radio11:
                            widthSize = (float) (minSize + 3.0 * sizeStep);
                            widthSelection = 3;
                            break;
                        case com.vellatia.R.id.radio12:
                            widthSize = (float) (minSize + 2.0 * sizeStep);
                            widthSelection = 2;
                            break;
                        case com.vellatia.R.id.radio13:
                            widthSize = (float) (minSize + sizeStep);
                            widthSelection = 1;
                            break;
                        case com.vellatia.R.id.radio14:
                            widthSize = (float) minSize;
                            widthSelection = 0;
                            break;
                        default:
                            break;
                    }
                }
                baseSize = (heightSize + widthSize) / 2.0F;
                savePreferences();
                Toast.makeText(this, getString(com.vellatia.R.string.save), Toast.LENGTH_SHORT).show();
                showMainFragment();
                break;
            case com.vellatia.R.id.menu_31:
                // Cancel: reloads preferences to report whether earlier or default sizes apply,
                // and marks settings as saved so the page is not forced again. It then recycles
                // the page's bitmaps before returning.
                loadPreferences();
                if (!settingsSaved) {
                    Toast.makeText(this, getString(com.vellatia.R.string.Use_default_setting), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(com.vellatia.R.string.Use_previous_setting), Toast.LENGTH_SHORT).show();
                }
                settingsSaved = true;
                recycleBitmap(saveDrawable);
                recycleBitmap(cancelDrawable);
                recycleBitmap(handDrawable);
                showMainFragment();
                break;
            case com.vellatia.R.id.menu_37:
                playSound(SOUND_UNLOCK);
                // showSettingFragment saves first, so the toggled hand is stored before anything
                // reloads it.
                if (isRightHand) {
                    isRightHand = false;
                    showSettingFragment();
                    break;
                }
                isRightHand = true;
                showSettingFragment();
                break;
            case com.vellatia.R.id.editText2:
                playSound(SOUND_UNLOCK);
                // Cycles the preview font from 1 to 6 and back to 1.
                if (++tempFontStyle == 7) {
                    tempFontStyle = 1;
                }
                applyPreviewTextStyle();
                break;
            case com.vellatia.R.id.menu_33:
                playSound(SOUND_UNLOCK);
                showMainFragment();
                break;
            case com.vellatia.R.id.menu_32:
                playSound(SOUND_UNLOCK);
                Toast.makeText(this, getString(com.vellatia.R.string.save), Toast.LENGTH_SHORT).show();
                // Commits the preview to the live text settings; showMainFragment then saves them.
                fontStyle = tempFontStyle;
                textSize = tempTextSize;
                textSizeSmall = tempTextSizeSmall;
                showMainFragment();
                break;
            case com.vellatia.R.id.menu_34:
                playSound(SOUND_UNLOCK);
                // Text size taps reset the height shrink to 1.0. Limits are 18 to 45 for the main
                // size and 16 to 22 for the small size, and the limit toast shows once per
                // approach. Example: 44 becomes 45 with the maximum toast, and further taps change
                // nothing.
                adjustFactor = 1.0;
                savePreferences();
                minSizeToastShown = false;
                if (tempTextSize < 45) {
                    tempTextSize++;
                }
                if (tempTextSizeSmall < 22) {
                    tempTextSizeSmall++;
                }
                if (tempTextSize == 45 && !maxSizeToastShown) {
                    maxSizeToastShown = true;
                    Toast.makeText(this, getString(com.vellatia.R.string.Maximum_Size), Toast.LENGTH_SHORT).show();
                }
                applyPreviewTextStyle();
                break;
            case com.vellatia.R.id.menu_35:
                playSound(SOUND_UNLOCK);
                adjustFactor = 1.0;
                savePreferences();
                maxSizeToastShown = false;
                // Same as the increase case, in the other direction.
                if (tempTextSize > 18) {
                    tempTextSize--;
                }
                if (tempTextSizeSmall > 16) {
                    tempTextSizeSmall--;
                }
                if (tempTextSize == 18 && !minSizeToastShown) {
                    minSizeToastShown = true;
                    Toast.makeText(this, getString(com.vellatia.R.string.Minimum_Size), Toast.LENGTH_SHORT).show();
                }
                applyPreviewTextStyle();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set; these hide the title and go
        // full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // SoundPool.Builder exists from API 21, and older versions use the constructor. Both allow
        // two streams on the music stream.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
            attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attributesBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        unlockSoundId = soundPool.load(this, com.vellatia.R.raw.unlock, 1);
        sunriseSoundId = soundPool.load(this, com.vellatia.R.raw.sunrise, 1);
        fart03SoundId = soundPool.load(this, com.vellatia.R.raw.fart03, 1);
        fart01SoundId = soundPool.load(this, com.vellatia.R.raw.fart01, 1);
        // The scales must exist before loadPreferences uses defaultSize as a fallback.
        computeScale();
        setContentView(com.vellatia.R.layout.main_activity_layout_container);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        loadPreferences();
        // A first run, or one with no saved sizes, opens the setting page. Otherwise the
        // calculator opens, and a pending failed report is offered again when a network exists.
        if (!settingsSaved) {
            baseSize = (heightSize + widthSize) / 2.0F;
            showSettingFragment();
        } else {
            showMainFragment();
            if (reportFailed && isNetworkAvailable()) {
                loadPreferences();
                showErrorReport(reportType);
            }
        }
        // Battery changes are sticky broadcasts, so registering delivers the current level at
        // once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (isNetworkAvailable()) {
            adRequest = new AdRequest.Builder().build();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops battery updates, saves state, detaches and destroys the ad view, and releases the
        // sound pool.
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
        savePreferences();
        if (adView != null) {
            adView.setAdListener(null);
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
            adView = null;
        }
        System.gc();
        soundPool.release();
        soundPool = null;
        finish();
        Log.i("onDestroy\u6642", "usedMemory: " + Debug.getNativeHeapSize() / 1048576L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs before onStop, which ends the process, so this save keeps the state for the
        // next launch.
        savePreferences();
        Log.i("onPause\u6642", "usedMemory: " + Debug.getNativeHeapSize() / 1048576L);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("LifeTime", "INSIDE: onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResume\u6642", "usedMemory: " + Debug.getNativeHeapSize() / 1048576L);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refills the display from stored state each time the activity becomes visible.
        restoreExpression();
        Log.i("onStart\u6642", "usedMemory: " + Debug.getNativeHeapSize() / 1048576L);
    }

    @Override
    protected void onStop() {
        // Every stop releases the sounds, destroys the ad view and ends the process with
        // System.exit, so each return to the app starts again in onCreate from preferences.
        super.onStop();
        soundPool.release();
        soundPool = null;
        if (adView != null) {
            adView.setAdListener(null);
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
            adView = null;
        }
        finish();
        System.exit(0);
    }
}
