/*
 * Shows the splash screen. It fades the whole view while showing the app's version, and hands the
 * end of the fade to a listener holding this fragment.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garnera.avdmarket.R;
import cn.garnera.lib.appbase.AppEnv;

public class SplashFragment extends HostedFragment {
	@Bind(R.id.tv_splash_version) TextView mTvVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_splash, null);
		ButterKnife.bind(this, view);

		// Fades from full to half opacity over 1500 ms, then opens the home screen and closes
		// itself.
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
		alphaAnimator.setDuration(1500);
		alphaAnimator.addListener(new SplashAnimatorListener(this));
		alphaAnimator.start();

		// One operand is a String, so the char is concatenated, not added numerically: a version
		// name of "2.0" shows as "v2.0".
		mTvVersion.setText('v' + AppEnv.getVersionName());
		
		return view;
	}
	
}
