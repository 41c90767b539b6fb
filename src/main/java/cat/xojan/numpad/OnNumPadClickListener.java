/*
 * Receives the NumPadButton of each key pressed on a NumPadView.
 */
package cat.xojan.numpad;

public interface OnNumPadClickListener {

	void onPadClicked(NumPadButton button);
}
