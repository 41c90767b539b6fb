/*
 * Builds one Button per KEYS entry, in array order, and captures each key in its click handler,
 * which forwards it to the listener stored by setNumberPadClickListener. With three columns the
 * grid fills row by row: 1 2 3, then 4 5 6, then 7 8 9, then the custom key and 0.
 */
package cat.xojan.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import com.zaldano.istikametv2.R;

/**
 * A number pad of the digits 1 to 9, the custom button and 0, three a row; it tells its listener
 * which key was pressed.
 */
public class NumPadView extends GridLayout {

	/**
	 * Array order is layout order, so indexes 9 and 10 take the first two cells of the fourth row.
	 */
	private static final NumPadButton[] KEYS = {
			NumPadButton.NUM_1, NumPadButton.NUM_2, NumPadButton.NUM_3,
			NumPadButton.NUM_4, NumPadButton.NUM_5, NumPadButton.NUM_6,
			NumPadButton.NUM_7, NumPadButton.NUM_8, NumPadButton.NUM_9,
			NumPadButton.CUSTOM_BUTTON_1, NumPadButton.NUM_0};

	private OnNumPadClickListener mListener;

	public NumPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(3);
		for (final NumPadButton key : KEYS) {
			Button button = new Button(context);
			// Digit labels drop the four-character prefix, so NUM_7 shows "7". The custom key
			// shows the reset string instead.
			button.setText(key == NumPadButton.CUSTOM_BUTTON_1 ? context.getString(R.string.num_pad_reset) : key.name().substring(4));
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is looked up at click time, so it may be set after
					// construction. A click before any listener is set throws instead of being
					// ignored.
					if (mListener == null) {
						throw new NumPadListenerException("No OnNumPadClickListener is set on the NumPadView");
					}
					mListener.onPadClicked(key);
				}
			});
			addView(button);
		}
	}

	public void setNumberPadClickListener(OnNumPadClickListener listener) {
		mListener = listener;
	}
}
