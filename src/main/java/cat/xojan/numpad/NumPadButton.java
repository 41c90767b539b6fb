package cat.xojan.numpad;

/**
 * The keys of NumPadView. A digit key's name carries its digit as the fifth character.
 */
public enum NumPadButton {
    /**
     * NumPadView shows a digit key's name from index 4 on, so keep the NUM_ prefix.
     */
    NUM_0, NUM_1, NUM_2, NUM_3, NUM_4, NUM_5, NUM_6, NUM_7, NUM_8, NUM_9, CUSTOM_BUTTON_1
}
