/*
 * Draws a bitmap sticker through one matrix that maps bitmap pixels to view pixels, centring it on
 * the first draw after layout and afterwards changing that matrix only through touches or a bitmap
 * swap. onDraw maps the four bitmap corners through the matrix to draw the border and corner
 * buttons. onTouchEvent uses the same corners, and the inverted matrix, to tell a button press
 * from a touch on the sticker body. A press becomes a click only when the finger lifts over the
 * same button. onTouch and every click call the listener directly, so one is expected to be set
 * before touches arrive.
 */
package com.brivalor.studly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills its parent and draws its bitmap through a matrix: one finger moves it, two
 * fingers scale and rotate it. While the border is visible, the corners carry buttons: close (top
 * left), flip (top right), erase (bottom left) and paint (bottom right). Touches outside the
 * sticker are passed on to the views below.
 */
public class NewStickerView extends View {

    /**
     * Receives each recognised click, and onTouch when a finger lands on the sticker body away
     * from the buttons; the flip callback comes after the sticker has already toggled its own
     * mirroring.
     */
    public interface StickerActionListener {
        void onCloseButtonClick(NewStickerView view);

        void onTouch(NewStickerView view);

        void onFlipButtonClick(NewStickerView view);

        void onEraseButtonClick(NewStickerView view);

        void onPaintButtonClick(NewStickerView view);
    }

    /**
     * Labels for the corner buttons, indexed like the corners that mapCorners produces: top left,
     * top right, bottom left, bottom right.
     */
    private static final String[] BUTTON_LABELS = {"X", "F", "E", "P"};
    /**
     * Gesture state: DRAG after one finger lands on the sticker, PINCH once a second finger joins
     * a drag, NONE otherwise.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2;

    /**
     * How many corner buttons are shown, in the order close, flip, erase, paint.
     */
    protected int mButtonCount = 4;
    /**
     * Set once by the first placement, then composed with each move, scale and rotation.
     */
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mBorderPath = new Path();
    /**
     * Four on-screen corners as x,y pairs, refreshed by mapCorners before each use.
     */
    private final float[] mCorners = new float[8];
    /**
     * Drawn radius of each button, 12 dp; touches count within 1.5 times this.
     */
    private final float mButtonRadius;
    private Bitmap mBitmap;
    /**
     * mFlipped mirrors only the drawing, not mMatrix, so corners and hit tests ignore it.
     */
    private boolean mPlaced, mFlipped;
    private boolean mBorderVisible = true;
    private String mKeyValue;
    private StickerActionListener mListener;
    /**
     * mPressedButton holds the corner index pressed at ACTION_DOWN, or -1 for none.
     */
    private int mMode = NONE, mPressedButton = -1;
    /**
     * Last finger position for dragging, and last two-finger spacing and angle in degrees for
     * pinching; each event applies only the change since these.
     */
    private float mLastX, mLastY, mLastDistance, mLastAngle;

    public NewStickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mButtonRadius = 12 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(Color.WHITE);
        mButtonPaint.setColor(Color.WHITE);
        mLabelPaint.setColor(Color.BLACK);
        mLabelPaint.setTextSize(12 * density);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A replacement bitmap keeps the sticker's place and on-screen size.
     */
    public void setBitmap(Bitmap bitmap) {
        if (mBitmap != null && mPlaced) {
            // Scaling the bitmap frame by old size over new size makes the new bitmap cover the
            // same area: an old 200x100 bitmap replaced by a 400x200 one gets 0.5 in both
            // directions. Before placement no change is needed, because onDraw sizes from whatever
            // bitmap it finds.
            mMatrix.preScale((float) mBitmap.getWidth() / bitmap.getWidth(), (float) mBitmap.getHeight() / bitmap.getHeight());
        }
        mBitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmapAlpha(int alpha) {
        mBitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return mBitmapPaint.getAlpha();
    }

    public void setBorderVisibility(boolean visible) {
        mBorderVisible = visible;
        invalidate();
    }

    public void setKeyValue(String keyValue) {
        mKeyValue = keyValue;
    }

    public String getKeyValue() {
        return mKeyValue;
    }

    public void setListener(StickerActionListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // Placement waits until the view has a width, since before layout the scale would come out
        // as zero.
        if (!mPlaced && getWidth() > 0) {
            // First draw: at most half the view in each direction, centred.
            float scale = Math.min(1f, Math.min(getWidth() / 2f / mBitmap.getWidth(), getHeight() / 2f / mBitmap.getHeight()));
            mMatrix.setScale(scale, scale);
            // For a 1080x1920 view and an 800x600 bitmap the scale is min(1, 0.675, 1.6) = 0.675,
            // giving 540x405 on screen, moved to (270, 757.5).
            mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
            mPlaced = true;
        }
        canvas.save();
        canvas.concat(mMatrix);
        if (mFlipped) {
            // Mirrors about the bitmap's vertical centre line in bitmap coordinates, inside the
            // matrix, so the flipped image keeps its place, rotation and size.
            canvas.scale(-1, 1, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        canvas.restore();
        if (!mBorderVisible) {
            return;
        }
        // The border joins top left, top right, bottom right, bottom left, so the outline goes
        // round the quad instead of crossing it.
        mapCorners();
        mBorderPath.reset();
        mBorderPath.moveTo(mCorners[0], mCorners[1]);
        mBorderPath.lineTo(mCorners[2], mCorners[3]);
        mBorderPath.lineTo(mCorners[6], mCorners[7]);
        mBorderPath.lineTo(mCorners[4], mCorners[5]);
        mBorderPath.close();
        canvas.drawPath(mBorderPath, mBorderPaint);
        for (int i = 0; i < mButtonCount; i++) {
            canvas.drawCircle(mCorners[2 * i], mCorners[2 * i + 1], mButtonRadius, mButtonPaint);
            // Moving the baseline by minus half of ascent plus descent centres the label
            // vertically; with ascent -11 and descent 3 it moves down 4 px.
            canvas.drawText(BUTTON_LABELS[i], mCorners[2 * i], mCorners[2 * i + 1] - (mLabelPaint.ascent() + mLabelPaint.descent()) / 2, mLabelPaint);
        }
    }

    /**
     * Fills mCorners with the on-screen top left, top right, bottom left and bottom right corners.
     */
    private void mapCorners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Corners in bitmap space, in the order that makes button i read pair 2i, 2i+1.
        float[] src = {0, 0, w, 0, 0, h, w, h};
        mMatrix.mapPoints(mCorners, src);
    }

    private int buttonAt(float x, float y) {
        mapCorners();
        for (int i = 0; i < mButtonCount; i++) {
            // Corners are tried in index order and the first match wins, so when a small sticker
            // brings buttons together the lower index, close first, takes the touch.
            if (Math.hypot(x - mCorners[2 * i], y - mCorners[2 * i + 1]) <= mButtonRadius * 1.5f) {
                return i;
            }
        }
        return -1;
    }

    private boolean isOnSticker(float x, float y) {
        float[] point = {x, y};
        // Mapping the touch back into bitmap pixels makes the test hold under any rotation or
        // scale; edges count as inside.
        mMatrix.invert(mInverse);
        mInverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    private void onButtonClick(int button) {
        switch (button) {
            case 0:
                mListener.onCloseButtonClick(this);
                break;
            case 1:
                mFlipped = !mFlipped;
                invalidate();
                mListener.onFlipButtonClick(this);
                break;
            case 2:
                mListener.onEraseButtonClick(this);
                break;
            case 3:
                mListener.onPaintButtonClick(this);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With the border hidden no button can be pressed, so every touch is tested
                // against the sticker body.
                mPressedButton = mBorderVisible ? buttonAt(event.getX(), event.getY()) : -1;
                if (mPressedButton >= 0) {
                    // A button press claims the gesture but sets no drag mode, so moving the
                    // finger does not move the sticker.
                    return true;
                }
                if (!isOnSticker(event.getX(), event.getY())) {
                    // Declining ACTION_DOWN means this view receives none of the gesture's later
                    // events.
                    return false;
                }
                mMode = DRAG;
                mLastX = event.getX();
                mLastY = event.getY();
                mListener.onTouch(this);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger joining a drag starts a pinch; a third finger, or a finger
                // during a button press, changes nothing.
                if (mMode == DRAG && event.getPointerCount() == 2) {
                    mMode = PINCH;
                    mLastDistance = distance(event);
                    mLastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    // getX reads pointer index 0, and the matrix moves by that finger's step since
                    // the last event.
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                } else if (mMode == PINCH && event.getPointerCount() >= 2) {
                    float distance = distance(event), angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    // Scale is the ratio of finger spacing: fingers going from 100 to 150 px apart
                    // scale by 1.5 about their midpoint. A previous spacing of zero skips scaling
                    // to avoid dividing by zero.
                    if (mLastDistance > 0) {
                        mMatrix.postScale(distance / mLastDistance, distance / mLastDistance, midX, midY);
                    }
                    // atan2 jumps between 180 and -180, giving a step near 360 degrees, which is
                    // almost a full turn and so draws like the small real step.
                    mMatrix.postRotate(angle - mLastAngle, midX, midY);
                    mLastDistance = distance;
                    mLastAngle = angle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture until the next touch.
                mMode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                // The lift must land on the pressed button; sliding off it cancels the click.
                if (mPressedButton >= 0 && buttonAt(event.getX(), event.getY()) == mPressedButton) {
                    onButtonClick(mPressedButton);
                }
                mPressedButton = -1;
                mMode = NONE;
                return true;
            default:
                // Other actions, such as a cancel, drop any press and gesture without a click.
                mPressedButton = -1;
                mMode = NONE;
                return true;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle of the line from pointer 0 to pointer 1, from -180 to 180 degrees.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
