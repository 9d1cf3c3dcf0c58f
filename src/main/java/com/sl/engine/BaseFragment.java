/*
 * Fragment base that gives subclasses a Handler bound to its constructing thread.
 */
package com.sl.engine;

import android.app.Fragment;
import android.os.Handler;

public class BaseFragment extends Fragment {
	public Handler myHandler = new Handler();

	public BaseFragment() {
		super();
	}
}
