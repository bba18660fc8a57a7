/*
 * One line of a score, shown from an offscreen bitmap, with a tick highlight and a loop range
 * overlay. The view owns a bitmap sized to itself, and each size change or reattach makes a new
 * one and posts a DrawLineEvent. A HeroEvent for this line's position hands the bitmap to the
 * listener, and a HeroDrawFinishedEvent then invalidates so onDraw copies the bitmap to the
 * screen. Bus events arrive only while the view is attached, and position must be set through
 * setPosition for the matching to work.
 */
package com.calrevel.ui.view.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.HeroDrawFinishedEvent;
import com.calrevel.bus.event.CursorPosition;
import com.calrevel.bus.event.HeroEvent;
import com.calrevel.bus.event.HighlightTickEvent;
import com.calrevel.bus.event.DrawLineEvent;
import com.calrevel.bus.event.LoopBoundEvent;
import com.calrevel.scores.R;
import com.calrevel.view.LoopView;
import com.calrevel.view.TickView;
import com.squareup.otto.Subscribe;

public class LineView extends RelativeLayout {

    private int lineHeight;
    Bitmap bitmap;

    BitmapReadyListener listener;
    /**
     * position is this line's index among the lines, and eventPosition is the line index of the
     * last bus event received, whichever line that event named.
     */
    int position, eventPosition;

    @Bind(R.id.scorePlayerView) TickView playerScoreView;
    @Bind(R.id.loopView) LoopView loopView;

    /**
     * Loop state: the first and last line indices of the loop, and the x offsets of its start and
     * end within those lines; -1 means no loop.
     */
    int loopStart = -1;
    int loopEnd = -1;
    float loopXbegin = -1;
    float loopXEnd = -1;


    public LineView(Context context) {
        super(context);
        initView();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setWillNotDraw(false);
    }

    public float getLoopXbegin() {
        return loopXbegin;
    }

    /**
     * The tick is marked dirty only when the last tick or hero event named this line, but it is
     * invalidated in every case.
     */
    public void refreshPlayerTick(int index) {
        if (index == eventPosition) {
            playerScoreView.dirty = true;
        }
        playerScoreView.invalidate();
    }

    public void updateLoopBounds(int index) {
        if (index >= loopStart && index <= loopEnd) {
            float beginX = (index == loopStart) ? loopXbegin : 0;
            float endX = (index == loopEnd) ? loopXEnd : getWidth();
            loopView.setLoopBounds(beginX, endX);
        } else {
            loopView.reset();
        }
    }

    public boolean hasLoop() {
        // Either bound at 0 or more counts as a loop, so a line with only one x value set still
        // reports one.
        return getLoopXbegin() >= 0 || getLoopXEnd() >= 0;
    }

    public float getLoopXEnd() {
        return loopXEnd;
    }

    int lastIndex = -1;

    public void postRedraw() {
        // The redraw goes over the bus as a DrawLineEvent carrying this line's position.
        BusProvider.getBus().post(new DrawLineEvent(position, this));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getBus().register(this);
        // Attached again at the size it had, it gets no onSizeChanged: the bitmap recycled on
        // detach is made again here.
        if (bitmap == null && getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            postRedraw();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        BusProvider.getBus().unregister(this);

        // Recycled on detach. onDraw checks isRecycled, and onAttachedToWindow or onSizeChanged
        // creates a new bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When the bitmap is absent or recycled, for example while detached or before the first
        // size, only the layout's own drawing happens.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    @Subscribe
    public void onHeroEvent(HeroEvent heroEvent) {
        // Every HeroEvent overwrites eventPosition, whichever line it names. Only the matching
        // line that has a bitmap forwards the event, and setListener must have been called before
        // that happens.
        eventPosition = heroEvent.getLineIndex();
        if (position == eventPosition && getBitmap() != null) {
            listener.onReadyToDraw(getBitmap(), heroEvent.getDrawData(), heroEvent.getDrawState());
        }
    }

    @Subscribe
    public void onHeroEventDrawFinished(HeroDrawFinishedEvent event) {
        // Invalidating makes onDraw show the bitmap's current contents after the listener has had
        // it.
        eventPosition = event.getLineIndex();
        if (position == eventPosition) {
            invalidate();
        }
    }

    @Subscribe
    public void onLoopEvent(CursorPosition position) {

        // These checks use the previous x values before they are overwritten below. A bound that
        // was 0 on this line and now becomes nonzero posts a LoopBoundEvent: true for the start
        // bound, false for the end bound.
        if (loopXbegin == 0 && position.getX() != 0 && position.getStartIndex() == this.position) {
            BusProvider.getBus().post(new LoopBoundEvent(position.getX(), position.getStartIndex(), true));
        }

        if (loopXEnd == 0 && position.getY() != 0 && position.getEndIndex() == this.position) {
            BusProvider.getBus().post(new LoopBoundEvent(position.getY(), position.getEndIndex(), false));
        }

        // Every line stores the same loop indices and x values, so each one can work out its own
        // part of the loop below.
        loopStart = position.getStartIndex();
        loopEnd = position.getEndIndex();
        loopXbegin = position.getX();
        loopXEnd = position.getY();

        if (this.position >= loopStart && this.position <= loopEnd) {
            float beginX = (this.position == loopStart) ? loopXbegin : 0;
            float endX = (this.position == loopEnd) ? loopXEnd : getWidth();
            loopView.setLoopBounds(beginX, endX);
        } else {
            loopView.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always forced to exactly lineHeight, and the width follows the parent's
        // spec. With lineHeight 0 the line measures 0 tall, so onSizeChanged makes no bitmap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The old bitmap is recycled before it is replaced. A new one is made only for a nonzero
        // size, and a redraw is then requested through the bus.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            postRedraw();
        }
    }

    @Subscribe
    public void onTickMustBeInvalidate(HighlightTickEvent tickEvent) {
        // A tick event for another line clears this line's highlight and invalidates it, while for
        // this line the tick view gets the new bounds instead.
        eventPosition = tickEvent.getLineIndex();
        if (position == eventPosition) {
            playerScoreView.dirty = true;
            playerScoreView.setTickBounds(tickEvent.getLeft(), tickEvent.getTop(), tickEvent.getRight(), tickEvent.getBottom());
        } else {
            playerScoreView.dirty = false;
            playerScoreView.invalidate();
        }
    }

    public void setLineHeight(int lineHeight) {
        // The first call, while lineHeight is still 0, only stores the value. A later call with a
        // different height requests a layout, which through onSizeChanged brings a new bitmap and
        // a redraw. A later call with the same height only posts the redraw.
        if (this.lineHeight != 0) {
            if (this.lineHeight != lineHeight) {
                this.lineHeight = lineHeight;
                requestLayout();
            } else {
                postRedraw();
            }
        }
        this.lineHeight = lineHeight;
    }

    public void setListener(BitmapReadyListener listener) {
        this.listener = listener;
    }

    /**
     * These setters change only the stored x values; the loop view is not updated until
     * updateLoopBounds or the next CursorPosition event.
     */
    public void setLoopXEnd(float loopXEnd) {
        this.loopXEnd = loopXEnd;
    }

    public void setLoopXbegin(float loopXbegin) {
        this.loopXbegin = loopXbegin;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
