/*
 * Square image button that flips between a play and a pause icon, either swapping the image at
 * once or spinning the view and swapping the image when the spin ends. init sets defaults, XML
 * attributes then override them, and outside the layout editor a click calls toggle. Every state
 * change, whether from a click, a toggle or a direct call, goes through the one-argument
 * setIsPlaying. That method stores the state, tells the OnChangeListener once, then hands off to
 * updatePlayPauseButton. The per-direction animate flags choose the path, and the two-argument
 * setIsPlaying and toggle(boolean) override one flag for a single call.
 */
package com.zaldano.istikametv2.customviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.utils.BasicUtils;

public class PlayPauseButton extends AppCompatImageView {

    //region @DefaultValues
    private static final boolean IS_PLAYING = false;

    private static final boolean DEFAULT_ANIMATE_PLAY = true;

    private static final boolean DEFAULT_ANIMATE_PAUSE = true;

    private static final int PAUSE_BUTTON_IMAGE = R.drawable.ic_orange_pause_btn;

    private static final int PLAY_BUTTON_IMAGE = R.drawable.ic_orange_play_btn;

    private static final int DEFAULT_ROTATION_DURATION = 360;

    /**
     * Side of the square view in dp; init and initAttributes convert it with BasicUtils.dpToPx
     * before onMeasure uses it.
     */
    private static final int DEFAULT_BUTTON_SIZE = 48;

    private static final int DEFAULT_PADDING = 12;

    private static final int DEFAULT_ROTATION_ANGLE = 180;

    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    //endregion

    //region @Variables
    private boolean mIsPlaying;
    private int mPauseImageResource;
    private int mPlayImageResource;
    private int mButtonSize;
    private int mPadding;
    private int mRotationDuration;
    private int mRotationAngle;
    /**
     * mAnimatePause governs the switch into playing, when the pause icon appears, and mAnimatePlay
     * the switch out of it; updatePlayPauseButton reads whichever one matches the new state.
     */
    private boolean mAnimatePause;
    private boolean mAnimatePlay;

    /**
     * True while setIsPlaying is notifying and updating; a nested setIsPlaying made from the
     * listener then only stores its state.
     */
    private boolean mBroadcasting;

    private OnChangeListener mOnChangeListener;

    private OnAnimationEndListener mOnAnimationEndListener;
    //endregion

    //region @Constructors
    public PlayPauseButton(Context context) {
        super(context);
        init(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    //endregion

    public void setOnChangeListener(OnChangeListener listener) {

        this.mOnChangeListener = listener;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        this.mOnAnimationEndListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {

        mButtonSize = BasicUtils.dpToPx(DEFAULT_BUTTON_SIZE, getResources());
        mPadding = BasicUtils.dpToPx(DEFAULT_PADDING, getResources());
        mIsPlaying = IS_PLAYING;
        mAnimatePause = DEFAULT_ANIMATE_PAUSE;
        mAnimatePlay = DEFAULT_ANIMATE_PLAY;
        mPauseImageResource = PAUSE_BUTTON_IMAGE;
        mPlayImageResource = PLAY_BUTTON_IMAGE;
        mRotationDuration = DEFAULT_ROTATION_DURATION;
        mRotationAngle = DEFAULT_ROTATION_ANGLE;

        // In the layout editor the XML attributes and click handling are skipped, so the preview
        // uses the defaults.
        if (!isInEditMode()) {
            // Reading values from the XML layout
            if (attrs != null)
                initAttributes(context, attrs);

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }

        if (mIsPlaying)
            this.setImageResource(mPauseImageResource);
        else
            this.setImageResource(mPlayImageResource);

        // Padding here is already in pixels, converted from dp above.
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {

        TypedArray a = getTypedArray(context, attributeSet, R.styleable.PlayPauseButton);
        if (a == null) return;

        try {
            // Size and padding attributes are read as integer dp, so buttonSize 64 becomes
            // dpToPx(64). A missing attribute falls back to the class default rather than to the
            // current field.
            mButtonSize = BasicUtils.dpToPx(a.getInt(R.styleable.PlayPauseButton_buttonSize, DEFAULT_BUTTON_SIZE), getResources());
            mAnimatePause = a.getBoolean(R.styleable.PlayPauseButton_animationPause, mAnimatePause);
            mAnimatePlay = a.getBoolean(R.styleable.PlayPauseButton_animationPlay, mAnimatePlay);
            mPadding = BasicUtils.dpToPx(a.getInt(R.styleable.PlayPauseButton_padding, DEFAULT_PADDING), getResources());
            // Custom icons are taken only when both are given, so a lone pauseIcon or playIcon is
            // ignored and the default pair stays.
            if (a.getResourceId(R.styleable.PlayPauseButton_pauseIcon, 0) != 0 && a.getResourceId(R.styleable.PlayPauseButton_playIcon, 0) != 0) {
                mPauseImageResource = a.getResourceId(R.styleable.PlayPauseButton_pauseIcon, PAUSE_BUTTON_IMAGE);
                mPlayImageResource = a.getResourceId(R.styleable.PlayPauseButton_playIcon, PLAY_BUTTON_IMAGE);
            }
            // animate() turns by the angle, in degrees, over the duration, in milliseconds.
            mRotationDuration = a.getInt(R.styleable.PlayPauseButton_rotationDuration, mRotationDuration);
            mRotationAngle = a.getInt(R.styleable.PlayPauseButton_rotateAngle, mRotationAngle);
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            a.recycle();
        }
    }

    private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {

        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }

    private void setResources() {

        if (mIsPlaying)
            this.setImageResource(mPauseImageResource);
        else
            setImageResource(mPlayImageResource);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure spec is overridden, so the view is always mButtonSize by
        // mButtonSize pixels. setSize only stores a new size, which applies the next time the view
        // is measured.
        this.setMeasuredDimension(mButtonSize, mButtonSize);
    }

    public boolean isPlaying() {

        return this.mIsPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {

        // Setting the current state again does nothing: there is no listener call and no
        // animation.
        if (mIsPlaying == isPlaying) return;
        mIsPlaying = isPlaying;
        // Example: the OnChangeListener reacts to true by calling setIsPlaying(false). The nested
        // call stores false and returns here, and the outer call then updates the icon for false.
        if (mBroadcasting) return;

        mBroadcasting = true;
        if (this.mOnChangeListener != null) {
            this.mOnChangeListener.onChanged(this, isPlaying);
        }

        // The listener runs before the icon update starts, and may change the state again; the
        // update follows the state stored then. The onAnimationEndListener fires right away on the
        // non-animated path and when the rotation ends on the animated one.
        updatePlayPauseButton(mIsPlaying);
        mBroadcasting = false;
    }

    /**
     * The animate flag for the target state is swapped in for this call and restored afterwards.
     * The rotation has already started by then, so restoring the flag does not stop it.
     */
    public void setIsPlaying(boolean isPlaying, boolean animated) {
        if (isPlaying) {
            boolean oldAnimatePause = mAnimatePause;
            mAnimatePause = animated;
            this.setIsPlaying(isPlaying);
            mAnimatePause = oldAnimatePause;
        } else {
            boolean oldAnimatePlay = mAnimatePlay;
            mAnimatePlay = animated;
            this.setIsPlaying(isPlaying);
            mAnimatePlay = oldAnimatePlay;
        }
    }

    public void toggle() {

        setIsPlaying(!mIsPlaying);
    }

    public void toggle(boolean animated) {
        // Not playing means the toggle goes to playing, which mAnimatePause governs, so that is
        // the flag overridden.
        if (!mIsPlaying) {
            boolean orig = mAnimatePause;
            mAnimatePause = animated;
            setIsPlaying(!mIsPlaying);
            mAnimatePause = orig;
        } else {
            boolean orig = mAnimatePlay;
            mAnimatePlay = animated;
            setIsPlaying(!mIsPlaying);
            mAnimatePlay = orig;
        }
    }

    private void updatePlayPauseButton(boolean isPlaying) {

        if (isPlaying) {
            if (mAnimatePause)
                animate(isPlaying);
            else {
                // Direct swap without rotation; the end listener fires synchronously, inside
                // setIsPlaying.
                super.setImageResource(this.mPauseImageResource);
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(this, mIsPlaying);
                }
            }
        } else {
            if (mAnimatePlay)
                animate(isPlaying);
            else {
                super.setImageResource(this.mPlayImageResource);
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(this, mIsPlaying);
                }
            }
        }
    }

    /**
     * rotation goes from 0 to the rotation angle when starting play and from minus that angle to 0
     * when pausing, lasting the rotation duration either way (180 degrees and 360 ms by default).
     */
    private void animate(boolean isPlaying) {
        int fromProgress, toProgress;

        if (mIsPlaying) {
            fromProgress = 0;
            toProgress = mRotationAngle;
        } else {
            fromProgress = -mRotationAngle;
            toProgress = 0;
        }

        // Each call builds a new animator; a rotation that is still running is not cancelled here.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", fromProgress, toProgress);
        rotation.setDuration(mRotationDuration);
        rotation.setInterpolator(ACCELERATE_INTERPOLATOR);
        // The icon is swapped only when the rotation ends, and it follows mIsPlaying as it is at
        // that moment. A toggle during the animation therefore still shows the right final icon.
        // The onAnimationEndListener is then told of that state.
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIsPlaying) {
                    setImageResource(mPauseImageResource);
                } else {
                    setImageResource(mPlayImageResource);
                }
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(PlayPauseButton.this, mIsPlaying);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(rotation);
        animatorSet.start();
    }

    public void setSize(int sizeInDp) {

        mButtonSize = BasicUtils.dpToPx(sizeInDp, getResources());
    }

    public void setPadding(int padding) {

        // Takes dp, unlike View.setPadding(int, int, int, int), which it calls with the converted
        // pixel value.
        mPadding = BasicUtils.dpToPx(padding, getResources());
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    public void setAnimatePause(boolean animation) {

        mAnimatePause = animation;
    }

    public void setAnimatePlay(boolean animation) {

        mAnimatePlay = animation;
    }

    /**
     * A new icon id is shown only at the next state change; the current image is not refreshed.
     */
    public void setPauseResource(int pauseResourceId) {

        mPauseImageResource = pauseResourceId;
    }

    public void setPlayResource(int playResourceId) {

        mPlayImageResource = playResourceId;
    }

    /**
     * animate reads this when a rotation starts, so a change affects only later rotations.
     */
    public void setRotationDuration(int duration) {

        mRotationDuration = duration;
    }

    public void setRotationAngle(int angle) {

        mRotationAngle = angle;
    }

    public interface OnChangeListener {

        /**
         * Called once per actual state change, before the icon update, with the new state.
         */
        void onChanged(PlayPauseButton view, boolean isPlaying);
    }

    public interface OnAnimationEndListener {

        /**
         * Called after the icon swap with the state stored at that moment, which may differ from
         * the state that started the update.
         */
        void onAnimationEnd(PlayPauseButton view, boolean isPlaying);
    }
}
