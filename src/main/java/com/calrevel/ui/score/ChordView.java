package com.calrevel.ui.score;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calrevel.model.Chord;
import com.calrevel.model.FingerBar;
import com.calrevel.scores.R;
import com.calrevel.utils.DensityUtils;

/**
 * This class represents a single Chord Diagram.
 */
public class ChordView extends View {

	/**
	 * Paint objects used to draw the diagram.
	 */
	Paint strokePaint, fingerTextPaint, countPaint;

	/**
	 * The width of all lines drawn.
	 */
	float lineWidth;

	/**
	 * The height of the bold line at the top.
	 */
	float nutHeight;

	/**
	 * The spacing between strings.
	 */
	float stringSpacing;

	/**
	 * The spacing between frets.
	 */
	float fretSpacing;

	/**
	 * The top margin of this view.
	 */
	float topMargin;

	/**
	 * The height in pixels of the grid.
	 */
	float gridHeight;

	/**
	 * The radius of the finger dots.
	 */
	float dotRadius;

	/**
	 * The total width of the fretboard, including the strings.
	 */
	float fretboardWidth;

	/**
	 * The type of instrument for which this represents a chord
	 */
	int instrumentType = 0;

	/**
	 * The chord this represents
	 */
	Chord chord;

	public ChordView(Context context) {
		super(context);
		initPaints();
	}

	public ChordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public ChordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public ChordView(Context context, Chord chord) {
		this(context, chord, 0);
	}

	public ChordView(Context context, Chord chord, int instrumentType) {
		super(context);
		this.instrumentType = instrumentType;
		this.chord = chord;
		initPaints();
	}

	/**
	 * Draws the dots, mutes and zeros of this chord.
	 * 
	 * @param canvas
	 *            The canvas to draw on.
	 */
	private void drawChord(Canvas canvas) {
		// Nothing is drawn for a missing chord or diagram, so the view still shows an empty grid.
		if (chord == null || chord.getDiagram() == null)
			return;

		// Each character of frets describes one string, from the leftmost string at index 0.
		String frets = chord.getFrets();
		FingerBar firstBar = chord.findFirstFingerBar();
		if (firstBar != null)
			drawBarre(canvas, firstBar);
		FingerBar secondBar = chord.findSecondFingerBar();
		if (secondBar != null)
			drawBarre(canvas, secondBar);

		// The fingers string is indexed with the same position, so when it is non-null it must be
		// at least as long as frets.
		for (int i = 0; i < frets.length(); i++) {
			String fret = frets.substring(i, i + 1);
			switch (fret) {
			// A quote character leaves that string with no mark at all.
			case "\"":
				break;
			case "x":
				drawMutedString(canvas, i); // Muted or not played string
				break;
			case "0":
				drawOpenString(canvas, i); // Open string
				break;

			default: {
				String fingers = chord.getFingers();
				String finger = "";
				if (fingers != null)
					finger = fingers.substring(i, i + 1);
				int fretNumber = Chord.parseFret(fret);
				// Strings held by a barre finger get no separate dot, because drawBarre has
				// already painted them.
				if ((firstBar != null && finger.equals(firstBar.getFinger()))
						|| (secondBar != null && finger.equals(secondBar
								.getFinger())))
					break; // this finger has already been painted as a barre
				drawFingerDot(canvas, i, fretNumber, finger);
				break;
			}
			}
		}

		// A fret label is shown only when the diagram starts above the first fret. It sits one
		// string spacing left of the grid, level with the first fret space.
		int firstFret = chord.computeFirstFret();
		if (firstFret > 1) {
			float x = getWidth() / 2.0f - fretboardWidth / 2 - stringSpacing;
			float y = getGridTop() + nutHeight + fretSpacing / 2;
			float textWidth = countPaint.measureText(firstFret + "", 0, 1);
			canvas.drawText(firstFret + "", x - textWidth/2,
					y - fingerTextPaint.descent() / 2 - countPaint.ascent()/2,
					countPaint);
		}
	}

	/**
	 * Draws the vertical strings on top of our fret lines, connecting them
	 * together.
	 * 
	 * @param canvas
	 *            The Canvas where the lines will be drawn
	 * @param top
	 *            The top coordinate of the vertical lines
	 * @param bottom
	 *            The bottom coordinate of the vertical lines
	 */
	private void drawStrings(Canvas canvas, float top, float bottom) {
		strokePaint.setStrokeWidth(lineWidth);
		strokePaint.setStyle(Paint.Style.FILL);

		// The strings are lineWidth-wide rectangles one stringSpacing apart. With the width from
		// computeSizes, the last string's right edge lands on the right side of the fretboard.
		float x = getWidth() / 2 - fretboardWidth / 2;
		for (int i = 0; i <= getStringCount() - 1; i++) {
			canvas.drawRect(x, top, x + lineWidth, bottom, strokePaint);
			x += stringSpacing + lineWidth;
		}
	}

	/**
	 * Draws the horizontal lines that represent frets in the fretboard. Each
	 * line has the same height as the strings.
	 * 
	 * @param canvas
	 *            The Canvas where the frets will be drawn
	 * @param y
	 *            The vertical offset from where the frets will be drawn
	 * @param x1
	 *            The left coordinate of the fretboard
	 * @param x2
	 *            The right coordinate of the fretboard
	 */
	private void drawFrets(Canvas canvas, float y, float x1, float x2) {
		// strokePaint is shared by every draw method, so each one sets its own style before
		// drawing.
		strokePaint.setStrokeWidth(nutHeight);
		strokePaint.setStyle(Paint.Style.FILL);

		canvas.drawRect(x1, y, x2, y + nutHeight, strokePaint);

		// Four frets sit below the nut, to match the four fret spaces that computeSizes divides
		// gridHeight into.
		y += nutHeight + fretSpacing;
		strokePaint.setStrokeWidth(lineWidth);
		for (int i = 1; i <= 4; i++) {
			canvas.drawRect(x1, y, x2, y + lineWidth, strokePaint);

			y += fretSpacing + lineWidth;
		}
	}

	/**
	 * Draws an X above a specific string to represent that the string is not
	 * played or is muted.
	 * 
	 * @param canvas
	 *            The Canvas where the drawing will be placed
	 * @param stringIndex
	 *            The index of the string on which the mark will be drawn
	 */
	private void drawMutedString(Canvas canvas, int stringIndex) {
		strokePaint.setStrokeWidth(lineWidth);
		float stringHeight = fretSpacing / 2;

		strokePaint.setStyle(Paint.Style.FILL);

		float x = getWidth() / 2.0f - fretboardWidth / 2 + stringIndex
				* (stringSpacing + lineWidth) + lineWidth / 2;
		// The mark is centred vertically in the top margin, halfway between the view top and the
		// grid.
		float y = getGridTop() / 2;

		// The two diagonals form an X that is fretSpacing/2 tall and a third of that wide.
		canvas.drawLine(x - stringHeight / 3, y - stringHeight / 2, x
				+ stringHeight / 3, y + stringHeight / 2, strokePaint);
		canvas.drawLine(x + stringHeight / 3, y - stringHeight / 2, x
				- stringHeight / 3, y + stringHeight / 2, strokePaint);
	}

	/**
	 * Draws an empty circle on top of a string to represent a string that is
	 * not fretted and is played open.
	 * <p>
	 * An O sign.
	 * </p>
	 * 
	 * @param canvas
	 *            The Canvas where the drawing will be placed
	 * @param stringIndex
	 *            The index of a string
	 */
	private void drawOpenString(Canvas canvas, int stringIndex) {
		strokePaint.setStrokeWidth(lineWidth);

		// This leaves strokePaint in STROKE mode, which is why the filled shapes reset it to FILL.
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);

		float stringHeight = fretSpacing / 2;

		float x = getWidth() / 2.0f - fretboardWidth / 2 + stringIndex
				* (stringSpacing + lineWidth);
		float y = getGridTop() / 2;

		canvas.drawCircle(x, y, stringHeight / 2, strokePaint);
	}

	/**
	 * Determines how many strings the instrument has: 4 for instrument type 1,
	 * 6 otherwise.
	 * 
	 * @return the number of strings
	 */
	private int getStringCount() {
		// Instrument type 1 has 4 strings and every other value has 6, so the divisor in
		// computeSizes is never zero.
		int count = 6;
		switch (instrumentType) {
		case 0:
		case 2:
			count = 6;
			break;
		case 1:
			count = 4;
			break;
		}
		return count;
	}

	/**
	 * Paints a filled circle and a number on a specific string and position on
	 * the grid to represent the position on the fret board where a finger is
	 * touching a string
	 * 
	 * @param canvas
	 *            The Canvas to be drawn to
	 * @param string
	 *            The string index from the left. The leftmost string is index 0
	 * @param fret
	 *            The fret number
	 * @param finger
	 *            A number that represents the number of the finger fretting
	 *            that string
	 */
	private void drawFingerDot(Canvas canvas, int string, int fret, String finger) {
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setAntiAlias(true);

		// A relativeFret of 0 means the first fret space below the nut. For example, firstFret 3
		// and fret 5 place the dot two fret steps further down.
		int relativeFret = fret - chord.computeFirstFret();

		float x = getWidth() / 2.0f - fretboardWidth / 2 + string
				* (stringSpacing + lineWidth) + lineWidth / 2;
		float y = relativeFret * (lineWidth + fretSpacing) + getGridTop()
				+ nutHeight + fretSpacing / 2;

		canvas.drawCircle(x, y, dotRadius, strokePaint);

		// Only a single finger number from 1 to 5 gets a label; anything else gets a plain dot.
		if (finger == null || finger.isEmpty()
				|| !TextUtils.isDigitsOnly(finger))
			return;

		int fingerNumber = Integer.parseInt(finger);
		if (fingerNumber > 5 || fingerNumber <= 0)
			return;

		// Subtracting half of descent and half of the negative ascent centres the glyphs
		// vertically on y.
		canvas.drawText(finger,
				x - fingerTextPaint.measureText(finger, 0, finger.length()) / 2,
				y - fingerTextPaint.descent() / 2 - fingerTextPaint.ascent() / 2,
				fingerTextPaint);

	}

	/**
	 * Draws a rounded Rect to represent this barre (finger or several fingers
	 * holding down several strings at once)
	 * 
	 * @param canvas
	 *            The Canvas to be drawn
	 * @param bar
	 *            The finger bar to be drawn
	 */
	private void drawBarre(Canvas canvas, FingerBar bar) {
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setAntiAlias(true);

		int relativeFret = bar.getFretboardPosition() - chord.computeFirstFret();

		// The barre starts dotRadius left of its first string's centre and is 2*dotRadius tall.
		// Corner radius dotRadius gives it rounded ends.
		float x = getWidth() / 2.0f - fretboardWidth / 2 + bar.getBeginPosition()
				* (stringSpacing + lineWidth) + lineWidth / 2 - dotRadius;
		float y = relativeFret * (lineWidth + fretSpacing) + getGridTop()
				+ nutHeight + fretSpacing / 2;

		RectF hole = new RectF(x, y - dotRadius, x + bar.getChordNumber()
				* (stringSpacing + lineWidth), y + dotRadius);
		canvas.drawRoundRect(hole, dotRadius, dotRadius, strokePaint);

		// Draw text
		float textWidth = fingerTextPaint.measureText(bar.getFinger(), 0,
				bar.getFinger().length());
		canvas.drawText(
				bar.getFinger(),
				hole.centerX() - textWidth / 2,
				hole.centerY() - fingerTextPaint.descent() / 2
						- fingerTextPaint.ascent() / 2, fingerTextPaint);
	}

	/**
	 * Initializes all Paint used in this View
	 */
	private void initPaints() {

		// Only the dp-based line sizes are set here. Everything that depends on the view height,
		// including text sizes, is set in computeSizes.
		lineWidth = DensityUtils.dpToPx(getContext(), 2);

		nutHeight = DensityUtils.dpToPx(getContext(), 3);

		strokePaint = new Paint();
		strokePaint.setColor(getResources().getColor(R.color.gray_calrevel));
		strokePaint.setStrokeWidth(lineWidth);

		fingerTextPaint = new Paint();
		fingerTextPaint.setColor(Color.WHITE);

		countPaint = new Paint();
		countPaint.setColor(getResources().getColor(R.color.gray_calrevel));
	}

	/**
	 * Returns the Y coordinate of the upper horizontal line of the chord grid
	 * 
	 * @return The Y coordinate of the top of this diagram
	 */
	public float getGridTop() {
		return getPaddingTop() + topMargin;
	}

	/**
	 * Recalculates the size and position of all the parts of the chord diagram
	 */
	public void computeSizes(int height) {
		int totalHeight = height - getPaddingTop() - getPaddingBottom();

		// This is integer division. For example, a height of 300 with no padding gives topMargin
		// 60 and gridHeight 240, so fretboardWidth is about 218.2.
		topMargin = totalHeight / 5;
		gridHeight = totalHeight - topMargin;

		fretboardWidth = gridHeight / 1.1f;

		// With 6 strings and a lineWidth of 4px, this gives (218.2 - 24) / 5 ≈ 38.8px between
		// strings.
		stringSpacing = (fretboardWidth - getStringCount() * lineWidth)
				/ (getStringCount() - 1);

		// The grid height is split into the nut, three lines and four fret spaces. With a 6px nut
		// this gives (240 - 12 - 6) / 4 = 55.5.
		fretSpacing = (gridHeight - 3 * lineWidth - nutHeight) / 4;

		// Instrument type 1 gets smaller dots than all the others.
		switch (instrumentType) {
		case 0:
			dotRadius = stringSpacing / 1.7f;
			break;
		case 1:
			dotRadius = stringSpacing / 2.6f;
			break;
		default:
			dotRadius = stringSpacing / 1.7f;
			break;
		}

		fingerTextPaint.setTextSize(dotRadius * 1.3f);
		fingerTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT,
				Typeface.BOLD));
		fingerTextPaint.setAntiAlias(true);

		countPaint.setTextSize(dotRadius * 1.3f);
		countPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		countPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float gridTop = getGridTop();
		float gridBottom = gridHeight + gridTop;

		// The grid is drawn first so the dots and barres are painted over its lines.
		drawFrets(canvas, gridTop, getWidth() / 2.0f - fretboardWidth / 2,
				getWidth() / 2.0f + fretboardWidth / 2);
		drawStrings(canvas, gridTop, gridBottom);

		drawChord(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every size used by onDraw comes from here, so the view draws nothing meaningful before
		// its first layout.
		computeSizes(h);
	}

	public void setChord(Chord chord) {
		this.chord = chord;
		// chord must be non-null, because it is dereferenced here.
		chord.computeOffset();
		// A diagram with an offset gets a thin nut of one lineWidth; otherwise the nut is 4dp
		// thick.
		nutHeight = chord.getOffset() > 0 ? lineWidth : DensityUtils.dpToPx(
				getContext(), 4);

		// If the view is not laid out yet, onSizeChanged will run computeSizes later.
		if (getWidth() > 0 && getHeight() > 0)
			computeSizes(getHeight());
		invalidate();
	}

	public void setInstrumentType(int instrument) {
		// String spacing and dot size depend on this value but are recalculated only in
		// computeSizes.
		this.instrumentType = instrument;
	}

}
