/*
 * Shows the fixed about screen by inflating the aboutus layout, without attaching it to the
 * container. The host fragment manager attaches it and no data, state or listeners are set up.
 */
package happy.sky.theradio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows what the app does.
 */
public class AboutUsFrag extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.aboutus, container, false);
	}
}
