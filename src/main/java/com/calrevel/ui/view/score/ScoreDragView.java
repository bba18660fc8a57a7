/*
 * A ViewGroup that stacks a YouTube container above a bottom bar and two selection cursors, and
 * uses one ViewDragHelper either to drag the cursors (cursor mode) or to slide the container
 * sideways until it is dismissed. Touches not captured by a drag are passed on to an instrument
 * layout, the list view or the container. Dragging a cursor near an edge auto-scrolls the list,
 * scrolling the list moves the cursors with the content, and on release a cursor snaps to a line
 * edge through the value JniScoreManager.setCursorPosition returns. Cursor and container positions
 * are kept in int fields that onLayout reapplies, so each move must also update those fields to
 * survive the next layout. setBottomBar, setToolbar, setListView and setJniScoreManager must run
 * before measuring, touching or entering cursor mode, because those paths dereference them without
 * checks.
 */
package com.calrevel.ui.view.score;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.ReplaceCursorEvent;
import com.calrevel.scores.R;
import com.calrevel.ui.score.JniScoreManager;
import com.calrevel.ui.score.LineViewAdapter;
import com.calrevel.ui.score.ScoreBottomMenu;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;

@SuppressWarnings("UnusedDeclaration")
public class ScoreDragView extends ViewGroup {

    ViewDragHelper.Callback dragCallback;
    ViewDragHelper dragHelper;
    /**
     * Cached total scrollable height of the list; 0 means not yet computed, and onSizeChanged
     * resets it to 0.
     */
    int contentHeight;
    @Bind(R.id.cursorEndView)
    View cursorEndView;
    /**
     * Saved position of the end cursor; onLayout places the view here, so the spring animation,
     * onMeasure, onSizeChanged and the setters all write it.
     */
    int cursorEndTop;
    int cursorEndLeft;
    @Bind(R.id.cursorBeginView)
    View cursorStartView;
    /**
     * Saved position of the start cursor, reapplied by onLayout like the end cursor's fields.
     */
    int cursorBeginTop;
    int cursorBeginLeft;
    @Bind(R.id.fragment_youtube_container)
    FrameLayout youtubeContainer;
    /**
     * Left edge used when laying out the YouTube container; drag callbacks update it so a relayout
     * keeps the container where it was dragged.
     */
    int youtubeLeft;
    Toolbar toolbar;

    FrameLayout instrumentLayout;
    /**
     * When false the container is measured to zero width and zero height and onLayout does not
     * place it.
     */
    boolean expanded;
    /**
     * Reflective handle to the three-argument AbsListView.smoothScrollBy, looked up once and then
     * reused.
     */
    Method smoothScrollByMethod;
    /**
     * List scroll offset seen by the previous cursor-mode onScroll call, used to work out how far
     * the content moved since then.
     */
    int scrollOffset;

    ScoreBottomMenu bottomBar;
    JniScoreManager scoreManager;
    ListView listView;
    boolean cursorMode;
    PlaybackListener listener;

    public ScoreDragView(Context context) {
        super(context);
    }

    public ScoreDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Copies the event with Y shifted into the child's frame by subtracting its top and
     * translationY; X is passed through unchanged and only the primary pointer is carried over.
     */
    private MotionEvent toChildEvent(View child, MotionEvent event) {
        return MotionEvent.obtain(event.getDownTime(),
                event.getEventTime(),
                event.getAction(),
                event.getX(),
                event.getY() - child.getTop() - child.getTranslationY(),
                event.getMetaState());
    }

    /**
     * Calls the three-argument smoothScrollBy by reflection and caches the Method; any exception,
     * whether from the lookup or the invoke, falls back to the public two-argument form.
     */
    private void smoothScrollListBy(int amount, int duration) {
        try {
            if (smoothScrollByMethod == null) {
                Class<?> viewClass = Class.forName("android.widget.AbsListView");
                smoothScrollByMethod = viewClass.getDeclaredMethod("smoothScrollBy", int.class, int.class, boolean.class);
                smoothScrollByMethod.setAccessible(true);
            }
            smoothScrollByMethod.invoke(listView, amount, duration, true);
        } catch (Exception e) {
            listView.smoothScrollBy(amount, duration);
        }
    }

    /**
     * Scrolls the list up while a cursor is dragged above the top threshold. The start cursor asks
     * to scroll back to the very top, and the end cursor asks for the gap between the two cursor
     * tops. The third argument is used as a duration, and it shortens as the cursor goes deeper
     * into the zone: scrollY -600 with 100 px available gives (-6+1)*300 = 1500 ms, while 300 px
     * available gives (-2+1)*300 = 300 ms.
     */
    private void scrollListToCursorTop(View cursorView) {
        int scrollY = -getListScrollY();
        if (cursorView == cursorEndView) {
            scrollY = cursorStartView.getTop() - cursorView.getTop();
        }
        int availableHeight = getCursorStartHeight() - cursorView.getTop();
        // Stops when there is nothing to scroll upward or when the cursor top is at or below the
        // threshold.
        if (scrollY >= 0 || availableHeight <= 0) {
            return;
        }
        int speed = (int) Math.abs(((float) scrollY / availableHeight + 1f) * 300);
        smoothScrollListBy(scrollY, speed);
    }

    /**
     * x and y are in this view's local coordinates; both rectangles are compared in screen
     * coordinates, with right and bottom edges excluded.
     */
    private boolean isPointInView(View view, int x, int y) {
        int[] viewOnScreen = new int[2];
        view.getLocationOnScreen(viewOnScreen);
        int[] viewGroupOnScreen = new int[2];
        getLocationOnScreen(viewGroupOnScreen);
        x += viewGroupOnScreen[0];
        y += viewGroupOnScreen[1];
        return x >= viewOnScreen[0] && x < viewOnScreen[0] + view.getWidth() &&
               y >= viewOnScreen[1] && y < viewOnScreen[1] + view.getHeight();
    }

    /**
     * Measures the container to fill half of the height left over after the bottom bar and
     * toolbar: height 1000 with a 100 px bar and a 100 px toolbar gives padding 100+100+400 = 600,
     * so MATCH_PARENT resolves to 400. When not expanded, the width and height sizes are 0.
     * toolbar.getHeight() is the laid-out height, so it is 0 before the toolbar's first layout.
     */
    private void measureYoutubeContainer(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getChildMeasureSpec(widthMeasureSpec, 0, expanded? ViewGroup.LayoutParams.MATCH_PARENT: 0);
        int height = getChildMeasureSpec(heightMeasureSpec,
                bottomBar.getMeasuredHeight() + toolbar.getHeight() + (MeasureSpec.getSize(heightMeasureSpec) -
                bottomBar.getMeasuredHeight() - toolbar.getHeight()) / 2,
                !expanded? 0: ViewGroup.LayoutParams.MATCH_PARENT);
        youtubeContainer.measure(width, height);
    }

    /**
     * Downward counterpart of scrollListToCursorTop. The end cursor asks for the content height
     * minus the current scroll, and the start cursor asks for the gap between the two cursor
     * bottoms. The duration falls as the cursor moves further past the bottom limit: scrollY 900
     * with 30 px past gives (30+1)*300 = 9300 ms, and with 300 px past it gives (3+1)*300 = 1200
     * ms.
     */
    final void scrollListToCursorBottom(View cursorView) {
        int scrollY = getContentHeight() - getListScrollY();
        if (cursorView == cursorStartView) {
            scrollY = cursorEndView.getBottom() - cursorView.getBottom();
        }
        int availableHeight = cursorView.getBottom() - getCursorBottomLimit();
        if (scrollY <= 0 || availableHeight <= 0) {
            return;
        }
        int speed = (int) (((float) scrollY / availableHeight + 1f) * 300);
        smoothScrollListBy(scrollY, speed);
    }

    /**
     * Runs a spring from 0 to 100 and treats its value as a percentage of the requested left and
     * top offsets. Each update stores the cursor's new position in the matching fields so that
     * onLayout keeps it. A new SpringSystem is created on every call.
     */
    final void animateCursorBy(final View cursorView, final int left, final int top) {
        SpringSystem springSystem = SpringSystem.create();
        Spring spring = springSystem.createSpring();
        spring.setCurrentValue(0);
        spring.addListener(new SimpleSpringListener() {
            float lastValue = 0f;

            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                // Whole pixels of the total move so far, less those of the last update, so no
                // fraction is lost from frame to frame.
                int deltaLeft = (int) (value / 100f * left) - (int) (lastValue / 100f * left);
                int deltaTop = (int) (value / 100f * top) - (int) (lastValue / 100f * top);
                cursorView.offsetLeftAndRight(deltaLeft);
                cursorView.offsetTopAndBottom(deltaTop);
                lastValue = (float) value;
                if (cursorView.equals(cursorEndView)) {
                    cursorEndTop = cursorView.getTop();
                    cursorEndLeft = cursorView.getLeft();
                } else {
                    cursorBeginTop = cursorView.getTop();
                    cursorBeginLeft = cursorView.getLeft();
                }
            }
        });
        spring.setEndValue(100);
    }

    /**
     * Works out the absolute scroll offset as the heights of all lines above the first visible one
     * plus how far that child has moved above the top padding: first visible 2, heights 100 and
     * 120, child top -30 and padding 10 give 220+30+10 = 260. Returns 0 when the list has no
     * children, and it needs a LineViewAdapter.
     */
    private int getListScrollY() {
        int scrollY = 0;
        View firstView = listView.getChildAt(0);
        if (firstView != null) {
            scrollY = -firstView.getTop() + listView.getPaddingTop();
            int[] lineHeights = ((LineViewAdapter) listView.getAdapter()).getLineHeights();
            for (int i = 0; i < listView.getFirstVisiblePosition(); i++) {
                scrollY += lineHeights[i];
            }
        }
        return scrollY;
    }

    /**
     * Starts a zero-distance smooth scroll in place of any scroll already running, which halts the
     * auto-scroll.
     */
    final void stopListScroll() {
        listView.smoothScrollBy(0, 0);
    }

    /**
     * Bottom threshold for auto-scrolling, set one and a half end-cursor widths above the bottom
     * edge: height 1000 and width 40 give 940.
     */
    final int getCursorBottomLimit() {
        return (int) (getHeight() - cursorEndView.getWidth() * 1.5f);
    }

    /**
     * Top threshold for auto-scrolling: a cursor whose top is above the start cursor's own height
     * scrolls the list up.
     */
    final int getCursorStartHeight() {
        return cursorStartView.getHeight();
    }

    /**
     * Takes the list item under the start cursor's bottom and the one under the end cursor's top,
     * both at the list's horizontal centre, and passes them with the start cursor's left edge and
     * the end cursor's right edge to the score manager. pointToPosition gives -1 when no item is
     * there. The returned int is split by the snap code with /16384 and %16384.
     */
    final int updateCursorPosition() {
        int x1 = listView.getWidth() / 2;
        int y1 = cursorStartView.getBottom();
        int position1 = listView.pointToPosition(x1, y1);
        int x2 = listView.getWidth() / 2;
        int y2 = cursorEndView.getTop();
        int position2 = listView.pointToPosition(x2, y2);
        return scoreManager.setCursorPosition(position1, cursorStartView.getLeft(), position2, cursorEndView.getRight());
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Puts the container back at the left edge, including after it was slid away.
        youtubeLeft = 0;
    }

    public boolean isDragging() {
        return dragHelper.getCapturedView() != null;
    }

    public int getContentHeight() {
        if (contentHeight == 0) {
            contentHeight = listView.getPaddingTop() + listView.getPaddingBottom();
            int[] lineHeights = ((LineViewAdapter) listView.getAdapter()).getLineHeights();
            for (int i = 0; i < lineHeights.length; i++) {
                contentHeight += lineHeights[i];
            }
        }
        return contentHeight;
    }

    /**
     * Updates the selection after the listener runs so that the score manager receives the
     * cursors' current positions.
     */
    public void showCursors() {
        cursorMode = true;
        cursorStartView.setVisibility(View.VISIBLE);
        cursorEndView.setVisibility(View.VISIBLE);
        youtubeContainer.setVisibility(GONE);
        if (listener != null) {
            listener.onCursorsShown();
        }
        updateCursorPosition();
    }

    /**
     * Keeps invalidating each frame while a smoothSlideViewTo animation is still settling.
     */
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void hideCursors() {
        cursorMode = false;
        cursorStartView.setVisibility(View.GONE);
        cursorEndView.setVisibility(View.GONE);
        youtubeContainer.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onCursorsHidden();
        }
    }

    /**
     * Slides the container a full width off to the left; onViewPositionChanged reports the
     * dismissal when its left edge reaches -getWidth().
     */
    public void slideYoutubeLeft() {
        if (dragHelper.smoothSlideViewTo(youtubeContainer, -getWidth(), youtubeContainer.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isCursorMode() {
        return cursorMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with unregister on detach so ReplaceCursorEvent is only received while attached.
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getBus().unregister(this);
    }

    /**
     * Binds the annotated views before building the drag callback, because the callback and every
     * later method read those fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        dragCallback = new ViewDragHelper.Callback() {

            // Finds the visible list child under the start cursor's bottom (pointToPosition minus
            // the first visible position, clamped to the child range, so -1 becomes child 0). It
            // then animates the cursor so its bottom sits on that line's top and its left edge
            // moves to the x taken from updateCursorPosition; for example, 16384*120+500 gives
            // left 120.
            private void snapStartCursor() {
                int offset = listView.getFirstVisiblePosition();
                // get newly moved view
                int cursorTopPosition = cursorStartView.getTop();
                int position = listView.pointToPosition(listView.getWidth() / 2,
                        cursorTopPosition + cursorStartView.getHeight()) - offset;
                position = Math.max(0, position);
                position = Math.min(position, listView.getChildCount() - 1);
                View view = listView.getChildAt(position);
                int cursor = updateCursorPosition();
                int left = cursor / 16384;
                if (view != null) {
                    int top = view.getTop() - cursorStartView.getHeight();
                    animateCursorBy(cursorStartView, left - cursorStartView.getLeft(),
                            top - cursorStartView.getTop());
                }
            }

            // A fling of at least 2000 px/s dismisses the container in the direction of the fling.
            // Slower releases dismiss it if it has been dragged more than half the width (width
            // 1080 and left -600 < -540 slides it left), and otherwise slide it back to left 0.
            private void settleYoutube(float velX) {
                if (velX < 0 && velX <= -2000) {
                    slideYoutubeLeft();
                } else if (velX > 0 && velX >= 2000) {
                    slideYoutubeRight();
                } else if (youtubeContainer.getLeft() < -getWidth() / 2) {
                    slideYoutubeLeft();
                } else if (youtubeContainer.getLeft() > getWidth() / 2) {
                    slideYoutubeRight();
                } else if (dragHelper.smoothSlideViewTo(youtubeContainer, 0, youtubeContainer.getTop())) {
                    ViewCompat.postInvalidateOnAnimation(ScoreDragView.this);
                }
            }

            // Mirrors snapStartCursor for the end cursor: it probes at the cursor's top, capped at
            // the list height, aligns the cursor's top with the line's bottom, and moves it so its
            // right edge lands on the x given by the remainder modulo 16384.
            private void snapEndCursor() {
                int offset = listView.getFirstVisiblePosition();
                // get newly moved view
                int cursorBottomPosition = cursorEndView.getTop();
                int listHeight = listView.getHeight();
                int position = listView.pointToPosition(listView.getWidth() / 2,
                        Math.min(cursorBottomPosition, listHeight)) - offset;
                position = Math.max(0, position);
                position = Math.min(position, listView.getChildCount() - 1);
                View view = listView.getChildAt(position);
                int cursor = updateCursorPosition();
                int left = cursor % 16384;
                if (view != null) {
                    int top = view.getBottom();
                    int newLeft = left - cursorEndView.getWidth() - cursorEndView.getLeft();
                    animateCursorBy(cursorEndView, newLeft, top - cursorEndView.getTop());
                }
            }

            // Ignores moves with no vertical change and moves made while no view is captured, such
            // as snap animations, so only live vertical drags auto-scroll and update the
            // selection.
            private void handlePositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (dy == 0 || !isDragging()) {
                    return;
                }
                scrollCursorIntoView(changedView);
                updateCursorPosition();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // Only the container reports a horizontal drag range; the range is twice the
                // width, so it can travel a full width either way.
                return child == youtubeContainer? getWidth() * 2: 0;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // youtube fragment sliding
                return cursorMode? clampCursorLeft(child, left, dx): clampHorizontal(child, left, dx);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (cursorMode) {
                    if (releasedChild == cursorStartView) {
                        snapStartCursor();
                    } else if (releasedChild == cursorEndView) {
                        snapEndCursor();
                    }
                    stopListScroll();
                } else if (releasedChild == youtubeContainer) {
                    settleYoutube(xvel);
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (cursorMode) {
                    handlePositionChanged(changedView, left, top, dx, dy);
                } else if (changedView == youtubeContainer) {
                    youtubeLeft = left;
                    if ((youtubeLeft == -getWidth() || youtubeLeft == getWidth()) && listener != null) {
                        listener.onYoutubeDismissed();
                    }
                }
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Outside cursor mode the container keeps its current top, so it can only move
                // sideways.
                return cursorMode? clampCursorTop(child, top, dy): youtubeContainer.getTop();
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Because && binds tighter than ||, cursor mode only blocks capturing the
                // container; both cursors are always offered for capture.
                return child == cursorStartView || child == cursorEndView ||
                        child == youtubeContainer && !cursorMode;
            }

            // Moves of 5 px or less in one event leave the container where it is, and larger moves
            // follow the finger; either way the result is stored in youtubeLeft for layout. For
            // example, dx 3 keeps the current left.
            private int clampHorizontal(View child, int left, int dx) {
                int minLeft = youtubeContainer.getLeft();
                if (child == youtubeContainer && Math.abs(dx) > 5) {
                    minLeft = left;
                }
                youtubeLeft = minLeft;
                return youtubeLeft;
            }

            private void slideYoutubeRight() {
                if (dragHelper.smoothSlideViewTo(youtubeContainer, getWidth(), youtubeContainer.getTop())) {
                    ViewCompat.postInvalidateOnAnimation(ScoreDragView.this);
                }
            }

            // The start cursor scrolls up past the top threshold, but scrolls down past the bottom
            // limit only when the end cursor already extends below the view. The end cursor
            // mirrors this, scrolling up only when the start cursor is above the top. In every
            // other case a running scroll is stopped.
            private void scrollCursorIntoView(View changedView) {
                if (changedView == cursorStartView) {
                    if (changedView.getTop() < getCursorStartHeight()) {
                        scrollListToCursorTop(changedView);
                    } else if (changedView.getBottom() > getCursorBottomLimit() &&
                            cursorEndView.getBottom() > getHeight()) {
                        scrollListToCursorBottom(changedView);
                    } else {
                        stopListScroll();
                    }
                } else if (changedView == cursorEndView) {
                    if (changedView.getBottom() > getCursorBottomLimit()) {
                        scrollListToCursorBottom(changedView);
                    } else if (changedView.getTop() < getCursorStartHeight() &&
                            cursorStartView.getTop() < 0) {
                        scrollListToCursorTop(changedView);
                    } else {
                        stopListScroll();
                    }
                }
            }

            // Clamps the left edge into the padding to width-minus-child range. When the cursors
            // touch or overlap vertically, the end cursor may not go left of the start cursor's
            // right edge, and the start cursor's left edge may not pass the end cursor's left
            // minus its own width.
            private int clampCursorLeft(View child, int left, int dx) {
                int paddingLeft = getPaddingLeft();
                int maxLeft = getWidth() - child.getWidth();
                int minLeft = Math.min(Math.max(left, paddingLeft), maxLeft);
                if (child == cursorEndView && cursorEndView.getTop() <= cursorStartView.getBottom()) {
                    minLeft = Math.max(minLeft, cursorStartView.getLeft() + cursorStartView.getWidth());
                }
                if (child == cursorStartView && cursorStartView.getBottom() >= cursorEndView.getTop()) {
                    minLeft = Math.min(minLeft, cursorEndView.getLeft() - cursorStartView.getWidth());
                }
                return minLeft;
            }

            // Clamps the top into the view's range, then keeps the end cursor's top at or below
            // the start cursor's bottom and the start cursor's top at or above the end cursor's
            // top.
            private int clampCursorTop(View child, int top, int dy) {
                int paddingTop = getPaddingTop();
                int maxTop = getHeight() - child.getHeight();
                int minTop = Math.min(Math.max(top, paddingTop), maxTop);
                if (child == cursorEndView) {
                    minTop = Math.max(minTop, cursorStartView.getBottom());
                }
                if (child == cursorStartView) {
                    minTop = Math.min(minTop, cursorEndView.getTop());
                }
                return minTop;
            }
        };
        // Sensitivity 1f is the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
    }

    /**
     * Up and cancel end any drag and are never intercepted. Otherwise the gesture is taken
     * whenever it is over the container's current bounds, even before the helper itself decides to
     * intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        boolean shouldIntercept = dragHelper.isViewUnder(youtubeContainer, (int) event.getX(), (int) event.getY());
        return dragHelper.shouldInterceptTouchEvent(event) || shouldIntercept;
    }

    /**
     * Places the container directly above the bottom bar: b 1000, bar 100 and container 400 give
     * top 500. If the instrument layout is translated and its visual top is higher, the container
     * sits above that instead: top 700 with translationY -150.4 rounds up to -150, giving
     * 700-150-400 = 150.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = b - bottomBar.getMeasuredHeight() -
                youtubeContainer.getMeasuredHeight();
        if (instrumentLayout != null && instrumentLayout.getMeasuredHeight() > 0 &&
                instrumentLayout.getTranslationY() != 0) {
            top = Math.min(top, instrumentLayout.getTop() +
                    (int) Math.ceil(instrumentLayout.getTranslationY()) -
                    youtubeContainer.getMeasuredHeight());
        }
        if (expanded) {
            youtubeContainer.layout(youtubeLeft, top,
                    youtubeLeft + youtubeContainer.getMeasuredWidth(),
                    top + youtubeContainer.getMeasuredHeight());
        }
        // sync values with real cursor
        cursorStartView.layout(cursorBeginLeft, cursorBeginTop,
                cursorBeginLeft + cursorStartView.getMeasuredWidth(),
                cursorBeginTop + cursorStartView.getMeasuredHeight());
        cursorEndView.layout(cursorEndLeft, cursorEndTop,
                cursorEndLeft + cursorEndView.getMeasuredWidth(),
                cursorEndTop + cursorEndView.getMeasuredHeight());
    }

    /**
     * After the standard child pass, the container is measured again with its own rules and each
     * cursor is measured exactly at its layout-params width and height. The view then takes the
     * full spec sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        measureYoutubeContainer(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        cursorStartView.measure(MeasureSpec.makeMeasureSpec(cursorStartView.getLayoutParams().width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cursorStartView.getLayoutParams().height, MeasureSpec.EXACTLY));
        cursorEndView.measure(MeasureSpec.makeMeasureSpec(cursorEndView.getLayoutParams().width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cursorEndView.getLayoutParams().height, MeasureSpec.EXACTLY));
        setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
        // initial cursor position
        if (cursorEndLeft == 0) {
            // A cursorEndLeft of 0 counts as not yet placed, so the end cursor starts at the right
            // edge just below the start cursor's height.
            cursorEndLeft = getMeasuredWidth() - cursorEndView.getMeasuredWidth();
            cursorEndTop = cursorStartView.getMeasuredHeight();
        }
    }

    @Subscribe
    public void onReplaceCursorEvent(ReplaceCursorEvent event) {
        // Outside cursor mode the event is ignored.
        if (cursorMode) {
            updateCursorPosition();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The first sizing (old size 0) keeps the stored positions; a real resize in cursor mode
        // resets the start cursor to the top-left and the end cursor to the right edge, two cursor
        // heights down.
        if (oldW > 0 && oldH > 0 && cursorMode) {
            cursorBeginTop = 0;
            cursorBeginLeft = 0;
            cursorEndTop = cursorEndView.getHeight() * 2;
            cursorEndLeft = w - cursorEndView.getWidth();
        }
        super.onSizeChanged(w, h, oldW, oldH);
        // Line heights laid out at the new size may differ, so the cached total is cleared.
        contentHeight = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While nothing is being dragged, the event goes to the instrument layout (translated,
        // single pointer only) when it is over it, and otherwise goes unchanged to the list.
        if (dragHelper.getCapturedView() == null) {
            if (instrumentLayout != null && isPointInView(instrumentLayout, (int) event.getX(),
                    (int) event.getY())) {
                if (event.getPointerCount() == 1) {
                    instrumentLayout.dispatchTouchEvent(toChildEvent(instrumentLayout, event));
                }
            } else {
                listView.dispatchTouchEvent(event);
            }
        }
        // Outside cursor mode the container also receives single-pointer touches over it, whether
        // or not a drag is in progress.
        if (isPointInView(youtubeContainer, (int) event.getX(), (int) event.getY()) && !cursorMode) {
            if (event.getPointerCount() == 1) {
                youtubeContainer.dispatchTouchEvent(toChildEvent(youtubeContainer, event));
            }
        }
        dragHelper.processTouchEvent(event);
        // The helper always sees the event, and returning true keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void setBottomBar(ScoreBottomMenu bottomBar) {
        this.bottomBar = bottomBar;
    }

    public void setCursorBeginLeft(int cursorBeginLeft) {
        this.cursorBeginLeft = cursorBeginLeft;
    }

    public void setCursorBeginTop(int cursorBeginTop) {
        this.cursorBeginTop = cursorBeginTop;
    }

    public void setCursorEndLeft(int cursorEndLeft) {
        this.cursorEndLeft = cursorEndLeft;
    }

    public void setCursorEndTop(int cursorEndTop) {
        this.cursorEndTop = cursorEndTop;
    }

    public void setInstrumentLayout(FrameLayout instrumentLayout) {
        this.instrumentLayout = instrumentLayout;
    }

    public void setJniScoreManager(JniScoreManager scoreManager) {
        this.scoreManager = scoreManager;
    }

    /**
     * Installs a scroll listener that keeps the cursors attached to the content. It recomputes the
     * scroll offset the same way getListScrollY does and shifts each cursor that is not being
     * dragged by the opposite of the change.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // do nothing
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // scrollOffset is only updated in cursor mode, so the first event after cursor
                // mode starts includes all scrolling done since the last cursor-mode event.
                if (!cursorMode) {
                    return;
                }
                View firstView = view.getChildAt(0);
                if (cursorStartView == null || firstView == null) {
                    return;
                }
                int scrollY = -firstView.getTop() + listView.getPaddingTop();
                int[] lineHeights = ((LineViewAdapter) view.getAdapter()).getLineHeights();
                for (int i = 0; i < view.getFirstVisiblePosition(); i++) {
                    scrollY += lineHeights[i];
                }
                // Content movement since the last event, for example 260 now minus 200 before
                // gives 60, so the free cursors move up by 60.
                int dy = scrollY - scrollOffset;
                if (dragHelper.getCapturedView() != cursorStartView) {
                    cursorStartView.offsetTopAndBottom(-dy);
                } else {
                    // push the dragged cursor back when it overlaps the other one
                    if (cursorStartView.getBottom() > cursorEndView.getTop() &&
                            cursorStartView.getRight() > cursorEndView.getLeft()) {
                        // A negative offset moves the start cursor left until its right edge meets
                        // the end cursor's left: end left 300 and start right 340 give -40.
                        int dX = cursorEndView.getLeft() - cursorStartView.getRight();
                        cursorStartView.offsetLeftAndRight(dX);
                    }
                    updateCursorPosition();
                }
                if (dragHelper.getCapturedView() != cursorEndView) {
                    cursorEndView.offsetTopAndBottom(-dy);
                } else {
                    // push the dragged cursor back when it overlaps the other one
                    if (cursorEndView.getTop() < cursorStartView.getBottom() &&
                            cursorEndView.getLeft() < cursorStartView.getRight()) {
                        // A positive offset moves the end cursor right until its left edge meets
                        // the start cursor's right.
                        int dX = cursorStartView.getRight() - cursorEndView.getLeft();
                        cursorEndView.offsetLeftAndRight(dX);
                    }
                    updateCursorPosition();
                }
                scrollOffset = scrollY;
            }
        });
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * onLayout reads this value only while the view is expanded.
     */
    public void setYoutubeLeft(int youtubeLeft) {
        this.youtubeLeft = youtubeLeft;
    }
}
