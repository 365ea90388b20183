/*
 * Dialog with a name field and two buttons. Create inserts a new MediaStore playlist with the
 * typed name and closes the dialog, while Cancel only closes it.
 */
package happy.sky.theradio;

import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

/**
 * Dialog that creates a MediaStore playlist with the typed name.
 */
public class addnewplaylist extends DialogFragment {

	EditText ETname;
	Button Create, Cancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.addnewplaylist, container, false);
		ETname = (EditText) v.findViewById(R.id.et_addnewplaylist);
		Create = (Button) v.findViewById(R.id.btcreateplaylist);
		Cancel = (Button) v.findViewById(R.id.btcancelplaylist);
		Create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// One value: the playlist NAME, taken from the field as typed, empty text
				// included.
				ContentValues values = new ContentValues(1);
				values.put(MediaStore.Audio.Playlists.NAME, ETname.getText().toString());
				// Inserts into the external playlists table; the returned URI of the new row is
				// not used.
				getActivity().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
				dismiss();
			}
		});
		Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes without writing anything.
				dismiss();
			}
		});
		return v;
	}
}
