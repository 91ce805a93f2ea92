/*
 * Hides the soft keyboard from the focused view of an activity, or of a fragment's host activity.
 */
package com.obveren.core.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

public class FragmentUtils {
	
	public static void hideKeyboard(Activity activity) {
		try{
		// Runs before the null check below, so a null activity, such as from a detached fragment,
		// ends in the catch and is logged.
		InputMethodManager ipt = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if( activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null && ipt != null) {
		ipt.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), 2);
		}
		}catch (Exception e) {
			Logger.error(e);;
		}
	}

	public static void hideKeyboard(Fragment fragment) {
		hideKeyboard(fragment.getActivity());
	}
}
