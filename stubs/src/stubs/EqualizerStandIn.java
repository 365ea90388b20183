/*
 * Stand-in for a device's equalizer effect: five bands from 60 Hz to 14 kHz whose levels run from
 * -15 dB to +15 dB and start flat. Robolectric's own Equalizer shadow knows only the band count;
 * robolectric.properties puts this one in its place.
 */
package stubs;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class EqualizerStandIn extends ShadowEqualizer {

	/** each band's centre, in milliHertz */
	static final int[] CENTRES = { 60000, 230000, 910000, 3600000, 14000000 };

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer asked = parameter.duplicate().order(ByteOrder.nativeOrder());
		ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
		switch (asked.getInt(0)) {
		case Equalizer.PARAM_LEVEL_RANGE:
			value.putShort(0, (short) -1500).putShort(2, (short) 1500);
			return Optional.of(value);
		case Equalizer.PARAM_BAND_LEVEL:
			return Optional.of(ByteBuffer.wrap(new byte[2]));
		case Equalizer.PARAM_CENTER_FREQ:
			value.putInt(0, CENTRES[asked.getInt(4)]);
			return Optional.of(value);
		default:
			return super.getDefaultParameter(parameter);
		}
	}
}
