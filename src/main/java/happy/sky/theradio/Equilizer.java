/*
 * Builds a live equalizer for the audio session of Myservice's media player, which it reaches
 * through MainActivity. Each band gets a frequency label and a seek bar, and the bars write band
 * levels straight to the effect. The effect is created in onActivityCreated, so the service must
 * already be bound by then, and it is released in onDestroy.
 */
package happy.sky.theradio;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * One bar per band of an equalizer on the playing session. Moving a bar sets that band's level.
 */
public class Equilizer extends Fragment {

	Equalizer equalizer;
	LinearLayout bands;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.equilizer, container, false);
		bands = (LinearLayout) v.findViewById(R.id.eq_bands);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Myservice service = ((MainActivity) getActivity()).myservice;
		// Priority 0 attaches the effect to the player's session id, so it shapes only that
		// player's output.
		equalizer = new Equalizer(0, service.mediaPlayer.getAudioSessionId());
		equalizer.setEnabled(true);
		// Band levels are in millibels and can be negative, while a SeekBar starts at 0. Every bar
		// is therefore offset by the lowest level: with a range of -1500..1500 the bar runs
		// 0..3000 and level 0 sits at progress 1500.
		final short lowest = equalizer.getBandLevelRange()[0];
		short highest = equalizer.getBandLevelRange()[1];
		for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
			TextView label = new TextView(getActivity());
			// getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; 60000 shows as "60
			// Hz".
			label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
			bands.addView(label);
			SeekBar bar = new SeekBar(getActivity());
			bar.setMax(highest - lowest);
			bar.setProgress(equalizer.getBandLevel(band) - lowest);
			// A final copy of the loop variable, which the listener needs to capture the band it
			// belongs to.
			final short thisband = band;
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Undoes the offset: progress 1500 with lowest -1500 sets level 0.
					equalizer.setBandLevel(thisband, (short) (progress + lowest));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			bands.addView(bar);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (equalizer != null) {
			// Frees the native effect; the null check covers a fragment destroyed before
			// onActivityCreated built it.
			equalizer.release();
		}
	}
}
