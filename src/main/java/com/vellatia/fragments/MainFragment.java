/*
 * Builds the calculator screen. It inflates one of two layouts according to
 * MainActivity.isRightHand, counts view creations in the "rate_app" preferences and shows a rating
 * dialog once enough creations and days have passed. It then stores the input field, result views
 * and keypad buttons in MainActivity statics for the host to wire up, and turns off the soft
 * keyboard so input comes from the keypad. After the activity is created, it tells the host which
 * layout is shown, using the same flag. The host must implement MainListener.
 */
package com.vellatia.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatia.R;
import com.vellatia.clickarea.DismissListener;
import com.vellatia.clickarea.DontShowAgainListener;
import com.vellatia.clickarea.MainActivity;
import com.vellatia.clickarea.RateListener;
import com.vellatia.clickarea.widget.MenuViewItem;
import com.vellatia.clickarea.widget.MenuViewItem_header_btn;

public final class MainFragment extends Fragment {

	/**
	 * Root of the most recent inflate; which layout it holds depends on isRightHand at inflate
	 * time.
	 */
	View mainView;

	// after onCreateView
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// change layout
		if (MainActivity.isRightHand) {
			// Uses the same flag that chose the layout in onCreateView, so 0 pairs with
			// activity_main and 1 with activity_main_r.
			listener.selectLayout(0);
		} else {
			listener.selectLayout(1);
		}
	}

	// Container Activity must implement this interface
	public interface MainListener {
		public void selectLayout(int pos);
	}

	/**
	 * Static, so it holds the host that attached last and is shared by every instance.
	 */
	static MainListener listener;

	// API version 22 (and old version)
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// On API 23 and above the Context overload does this cast, so here it only runs on older
		// releases.
		if (Build.VERSION.SDK_INT < 23) {
			try {
				listener = (MainListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
			}
		}
	}

	// API 23+
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (MainListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// change layout
		if (MainActivity.isRightHand) {
			mainView = inflater.inflate(R.layout.activity_main, container, false);
		} else {
			mainView = inflater.inflate(R.layout.activity_main_r, container, false);
		}

		// days to wait after the first launch
		final int DayToLaunch = 3;
		// Non-null here, because onCreateView runs only while the fragment is attached.
		final Context context = getActivity();

		// Select SharedPreference named "rate_app"
		final SharedPreferences prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
		// Once dontshowagain reads true, this block is skipped, so the counter stops growing and
		// the dialog does not reappear.
		if (!prefs.getBoolean("dontshowagain", false)) {

			// Increment launch counter
			final SharedPreferences.Editor editor = prefs.edit();
			// This counts view creations, not app starts: each rotation or re-add runs
			// onCreateView again and adds 1. A missing key reads as 0, so the first pass stores 1.
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			// cumulative times
			editor.putLong("launch_count", launch_count);

			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
			// Zero means no date is recorded yet. The first pass stores the current time, and
			// later passes keep that value.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				// Example: with the first view at time T, the delay is 3 × 86,400,000 =
				// 259,200,000 ms. So even 30 creations made within two days wait until now ≥ T +
				// 259,200,000.
				editor.putLong("date_first_launch", date_firstLaunch);
			}

			// Wait at least 30 times // Wait at least 3 days
			if (launch_count >= 30 && System.currentTimeMillis() >= date_firstLaunch + (DayToLaunch * DateUtils.DAY_IN_MILLIS)) {
				// show Dialog
				// The dialog is not cancelable, so one of its three buttons must close it.
				// RateListener and DontShowAgainListener get the same editor. show() returns at
				// once, so the commit below runs before any button is pressed, and later puts need
				// a commit of their own.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(context.getString(R.string.Would_you_mind_rating_Vellatia)).setTitle(
						context.getString(R.string.Rate) + " Vellatia").setIcon(context.getApplicationInfo().icon).setCancelable(
						false).setPositiveButton(context.getString(R.string.Rate_Now), new RateListener(editor,context)).setNeutralButton(
						context.getString(R.string.Later), new DismissListener()).setNegativeButton(context.getString(R.string.No_Thanks), new DontShowAgainListener(editor,context));
				// Once both thresholds are met, every later creation shows the dialog again until
				// the flag is stored true.
				AlertDialog alert = builder.create();
				alert.show();
			}

			// Runs on every pass through the block, whether or not the dialog appeared, so the new
			// count and any first-launch date are saved synchronously.
			editor.commit();
		}

		// assign
		MainActivity.inputField = (EditText) mainView.findViewById(R.id.editText1);
		// These statics are overwritten on each inflate, so the host's references point at the
		// current layout's views. The casts require the same ids with these widget types in both
		// layouts.
		MainActivity.lastAnsView = (TextView) mainView.findViewById(R.id.textView2);
		MainActivity.resultView = (TextView) mainView.findViewById(R.id.textView3);
		MainActivity.angleUnitView = (TextView) mainView.findViewById(R.id.textView4);
		// Number and function keys are MenuViewItem, while option, equal and AC are the
		// header-button type.
		MainActivity.button0 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_0);
		MainActivity.button1 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_1);
		MainActivity.button2 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_2);
		MainActivity.button3 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_3);
		MainActivity.button4 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_4);
		MainActivity.button5 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_5);
		MainActivity.button6 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_6);
		MainActivity.button7 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_7);
		MainActivity.button8 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_8);
		MainActivity.button9 = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_9);
		MainActivity.buttonCloseBrc = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_closeBrc);
		MainActivity.buttonCos = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_Cos);
		MainActivity.buttonDel = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_DEL);
		MainActivity.buttonDiv = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_Div);
		MainActivity.buttonDot = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_dot);
		MainActivity.buttonHyp = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_hyp);
		MainActivity.buttonLog = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_log);
		MainActivity.buttonMinus = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_minus);
		MainActivity.buttonMul = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_mul);
		MainActivity.buttonOpenBrc = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_openBrc);
		MainActivity.buttonPi = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_pi);
		MainActivity.buttonPlus = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_plus);
		MainActivity.buttonPow = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_pow);
		MainActivity.buttonShift = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_shift);
		MainActivity.buttonSin = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_Sin);
		MainActivity.buttonSqrt = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_sqrt);
		MainActivity.buttonTan = (MenuViewItem) mainView.findViewById(R.id.keyboard_btn_Tan);
		MainActivity.buttonOption = (MenuViewItem_header_btn) mainView.findViewById(R.id.keyboard_btn_option);
		MainActivity.buttonEqual = (MenuViewItem_header_btn) mainView.findViewById(R.id.keyboard_btn_equal);
		MainActivity.buttonAc = (MenuViewItem_header_btn) mainView.findViewById(R.id.keyboard_btn_AC);

		// hide KeyBoard
		MainActivity.inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// TYPE_NULL keeps the soft keyboard from opening for the field, and NO_EXTRACT_UI prevents
		// the full-screen landscape editor. The field still shows the text that the keypad enters.
		MainActivity.inputField.setInputType(InputType.TYPE_NULL);

		return mainView;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	// release references
	@Override
	public final void onDetach() {
		// Nothing is released here; the static view references stay set until the next inflate
		// replaces them.
		super.onDetach();
	}

}
