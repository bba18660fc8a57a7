/*
 * Draws a row of instrument icons, each with an optional one-, two- or three-dot marker beneath
 * it, for a score's tracks, a single track or one facet value. If a score has no tracks it shows
 * the score's chord names as plain text instead. The setters store the source and call updateText,
 * which clears the text whenever icons will be drawn. onDraw picks the same source and hands off
 * to drawTracks, which places icons from the left or right edge according to horizontal gravity.
 * Each icon is an SVG resource recoloured to drawingColor and cached in a static map shared by
 * every instance.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGBuilder;
import com.calrevel.AppConfig;
import com.calrevel.model.ChordPreview;
import com.calrevel.model.FacetValue;
import com.calrevel.model.InstrumentTrack;
import com.calrevel.model.Score;
import com.calrevel.model.Track;
import com.calrevel.scores.R;
import com.calrevel.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collection;

public class InstrumentIconView extends TextView {

    /**
     * Read only when neither score nor track is set; it then yields a single icon whose dots come
     * from facetIndex.
     */
    FacetValue facetValue;

    Paint primaryPaint;

    Paint secondaryPaint;

    Paint tertiaryPaint;

    /**
     * When true, every track is drawn, skipping the selected-instrument filter in shouldDrawTrack.
     */
    boolean forceShowAll;

    int dotRadius;

    /**
     * Horizontal pixels added after each drawn icon before the next one is placed.
     */
    int spacing;

    /**
     * Vertical pixels between an icon's bottom edge and its dots; the same gap separates
     * neighbouring dots.
     */
    int dotGap;

    int drawingColor;

    /**
     * Static, so every instance reuses the same parsed SVGs; the key is drawingColor plus the
     * resource id.
     */
    static SparseArray<SVG> iconCache = new SparseArray<>();

    Track track;

    Score score;

    /**
     * The default -1 matches no case in drawMarker, so a facet icon gets no dots unless an index
     * of 1 to 3 is passed.
     */
    int facetIndex = -1;

    /**
     * When true, drawTrackIcon shows the ukulele icon for every track, whatever its instrument.
     */
    boolean ukulele;

    public InstrumentIconView(Context context) {
        this(context, null);
    }

    public InstrumentIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstrumentIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Icons are drawn with Canvas.drawPicture, so the view renders on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.InstrumentIconView, 0, 0);
        try {
            // Attribute indices follow R.styleable.InstrumentIconView in this order: colour,
            // spacing, dot radius, show-all flag. Spacing and radius default to 3dp.
            drawingColor = Math.round(attributes.getColor(0, Color.BLACK));
            spacing = Math.round(attributes.getDimension(1, DensityUtils.dpToPx(context, 3)));
            dotRadius = Math.round(attributes.getDimension(2, DensityUtils.dpToPx(context, 3)));
            forceShowAll = attributes.getBoolean(3, false);
        } finally {
            attributes.recycle();
        }

        setDrawingCacheEnabled(false);
        initPaints();

        // Unlike spacing and radius, the dot gap is always 3dp and has no attribute.
        dotGap = DensityUtils.dpToPx(context, 3);
    }


    /**
     * Uses the same source priority as onDraw: score, then track, then facet value. Text is
     * cleared whenever icons will be drawn. Chord names are shown only for a score with neither
     * tracks nor track previews. With no source set, the text is left as it was.
     */
    public void updateText() {

        if (score != null) {
            if (score.getTrackPreviews() != null && score.getTrackPreviews().size() > 0) {
                setText(null);
            } else if (score.getTracks() != null && score.getTracks().size() > 0) {
                setText(null);
            } else {
                showChordNames();
            }
        } else if (track != null) {
            setText(null);
        } else if (facetValue != null) {
            setText(null);
        }
    }

    /**
     * Prefers the chord previews' text and falls back to the chord string's names. If both are
     * empty, the text stays unchanged.
     */
    public void showChordNames() {
        if (score.getChordsPreviews() != null && !score.getChordsPreviews().isEmpty()) {
            ArrayList<String> names = new ArrayList<>();
            for (ChordPreview chordPreview : score.getChordsPreviews()) {
                names.add(chordPreview.getPreview());
            }
            setText(formatNames(names));
        } else if (!TextUtils.isEmpty(score.getChords())) {
            setText(formatNames(score.getChordNames()));
        }
    }


    /**
     * Keeps each name only up to its first "=" and follows every name with a space, so ["A=1",
     * "B"] becomes "A B ". An empty collection gives "".
     */
    private String formatNames(Collection<String> names) {

        StringBuilder builder = new StringBuilder();

        for (String name : names) {
            int i = name.indexOf("=");
            if (i != -1) {
                name = name.substring(0, i);
            }
            builder.append(name + " ");
        }

        return builder.toString();
    }

    /**
     * Icons are painted after the TextView's own drawing, so any text sits underneath them.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (score != null) {
            if (score.getTracks() != null && score.getTracks().size() > 0) {
                drawTracks(canvas);
            } else if (score.getTrackPreviews() != null && score.getTrackPreviews().size() > 0) {
                drawTracks(canvas);
            }
        } else if (track != null) {
            drawTracks(canvas);
        } else if (facetValue != null) {
            drawTracks(canvas);
        }

    }

    /**
     * Later getIcon calls key the cache on the new colour, so icons are rebuilt and recoloured on
     * their next draw.
     */
    public void setDrawingColor(int drawingColor) {
        this.drawingColor = drawingColor;
        updateText();
    }

    public void setFacetValue(FacetValue facetValue) {
        setFacetValue(facetValue, -1);
    }

    public void setFacetValue(FacetValue facetValue, int facetIndex) {
        this.facetValue = facetValue;
        this.facetIndex = facetIndex;
        updateText();
    }

    /**
     * Only a different reference triggers updateText. Setting the same Score again after its
     * contents change does not refresh the text.
     */
    public void setScore(Score score) {
        if (this.score != score) {
            this.score = score;
            updateText();
        }
    }

    public void setTrack(Track track) {
        setTrack(track, false);
    }

    /**
     * The ukulele flag is stored even when the track is unchanged, but updateText runs only for a
     * new track reference.
     */
    public void setTrack(Track track, boolean ukulele) {
        this.ukulele = ukulele;
        if (this.track != track) {
            this.track = track;
            updateText();
        }
    }

    /**
     * Three fill colours, one each for the one-, two- and three-dot difficulty markers.
     */
    private void initPaints() {
        primaryPaint = new Paint();
        primaryPaint.setColor(0xff007c00);
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setAntiAlias(true);

        secondaryPaint = new Paint();
        secondaryPaint.setColor(0xffffa500);
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setAntiAlias(true);

        tertiaryPaint = new Paint();
        tertiaryPaint.setColor(0xffcc2828);
        tertiaryPaint.setStyle(Paint.Style.FILL);
        tertiaryPaint.setAntiAlias(true);
    }

    private void drawTracks(Canvas canvas) {

        // Only LEFT and RIGHT place anything. For other gravities the position stays 0 and
        // drawScaledPicture draws nothing.
        int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        float position = 0;

        if (gravity == Gravity.LEFT) {
            position = getPaddingLeft();
        } else if (gravity == Gravity.RIGHT) {
            // Right-aligned rows grow leftwards from the full view width, not from the right
            // padding.
            position = getWidth();
        }

        Rect rect = canvas.getClipBounds();
        RectF lastDrawnIcon;

        Collection<InstrumentTrack> tracks = collectTracks();

        canvas.save();
        // Shifts drawing by the clip's left edge so icons stay put when the TextView's canvas is
        // scrolled horizontally.
        canvas.translate(rect.left, 0);

        if (tracks != null) {

            RectF drawnIcon = null;
            int index = 0;
            // index counts every track, drawn or not, so it lines up with score.getUkulelize().
            for (InstrumentTrack track : tracks) {
                if (shouldDrawTrack(track, index)) {
                    drawnIcon = drawTrackIcon(canvas, track, position, index);
                    // A null result means the icon did not fit. The position then does not
                    // advance, so a narrower later icon may still be drawn there.
                    if (drawnIcon != null) {
                        lastDrawnIcon = drawnIcon;
                        drawTrackMarker(track, canvas, lastDrawnIcon);
                        if (gravity == Gravity.LEFT) {
                            position += (drawnIcon.width() + spacing);
                        } else if (gravity == Gravity.RIGHT) {
                            position -= (drawnIcon.width() + spacing);
                        }
                    }
                }
                index++;
            }
        } else if (facetValue != null) {
            lastDrawnIcon = drawFacetIcon(canvas, facetValue, position);
            if (lastDrawnIcon != null) {
                drawMarker(facetIndex, canvas, lastDrawnIcon);
            }
        }

        canvas.restore();
    }

    private RectF drawFacetIcon(Canvas canvas, FacetValue facetValue, float position) {
        return drawIcon(canvas, FacetValue.getInstrumentIcon(facetValue.getTerm()), position);
    }

    /**
     * The ukulele icon replaces the instrument icon either for every track, when the ukulele flag
     * is set, or for the one track at index getUkulelize() of a ukulele score.
     */
    private RectF drawTrackIcon(Canvas canvas, InstrumentTrack track, float position, int index) {

        String instrumentName = track.getInstrument();
        int icon = ukulele ? R.raw.icon_ukulele : FacetValue.getInstrumentIcon(instrumentName);

        if (score != null && score.isUkulele() && index == score.getUkulelize()) {
            icon = R.raw.icon_ukulele;
        }

        return drawIcon(canvas, icon, position);
    }

    private RectF drawIcon(Canvas canvas, int icon, float position) {

        // Icon height is the content height minus a dot's diameter and dotGap left for the dots,
        // which are centred one radius and a gap below the icon. E.g. height 60, no padding,
        // radius 9 and gap 9 give a 33px icon.
        RectF icoRect = drawScaledPicture(canvas, position, getPaddingTop(),
                getHeight() - getPaddingBottom() - getPaddingTop() - 2 * dotRadius - dotGap, getIcon(icon));

        return icoRect;
    }

    /**
     * With no AppConfig instance, or with forceShowAll, every track is drawn. Otherwise only
     * tracks matching the selected instrument are drawn, plus the ukulelized track of a ukulele
     * score.
     */
    private boolean shouldDrawTrack(InstrumentTrack track, int index) {
        return AppConfig.instance == null || forceShowAll ||
                track.matchesSelectedInstrument() || (score != null && score.isUkulele() && score.getUkulelize() == index);
    }

    /**
     * Scales the picture to the given height and keeps its aspect ratio. For example, a 100x50
     * picture at height 33 scales by 0.66 and becomes 66px wide. It returns null when the icon
     * would cross the view edge (LEFT) or the left padding (RIGHT).
     */
    private RectF drawScaledPicture(final Canvas canvas, final float x, final float y, final float height, final SVG drawable) {

        RectF rect = null;

        Picture picture = drawable.getPicture();
        final float scale = height / (float) picture.getHeight();
        final float targetWidth = scale * (float) picture.getWidth();

        int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;

        if (gravity == Gravity.LEFT && x + targetWidth < getWidth()) {
            rect = new RectF(x, y, x + targetWidth, y + height);
            canvas.drawPicture(picture, rect);
        } else if (gravity == Gravity.RIGHT && x - targetWidth > getPaddingLeft()) {
            rect = new RectF(x - targetWidth, y, x, y + height);
            canvas.drawPicture(picture, rect);
        }

        return rect;
    }

    /**
     * Values other than 1, 2 and 3, including the default -1 facet index, draw no dots.
     */
    private void drawMarker(int marker, Canvas canvas, RectF rect) {
        switch (marker) {
            case 1:
                drawSingleDot(canvas, rect);
                break;
            case 2:
                drawPairDots(canvas, rect);
                break;
            case 3:
                drawTrioDots(canvas, rect);
                break;
        }
    }

    private void drawTrackMarker(InstrumentTrack track, Canvas canvas, RectF rect) {
        drawMarker(track.getDifficulty(), canvas, rect);
    }

    /**
     * Parses a resource once per colour-and-resource key. The build swaps colour -1 (opaque white)
     * in the SVG for drawingColor.
     */
    private SVG getIcon(int resId) {

        SVG drawable = iconCache.get(drawingColor + resId);

        if (drawable == null) {
            drawable = new SVGBuilder().readFromResource(getResources(), resId).setColorSwap(-1, drawingColor).build();

            iconCache.put(drawingColor + resId, drawable);
        }

        return drawable;
    }


    private void drawSingleDot(Canvas canvas, RectF rect) {
        canvas.drawCircle(rect.centerX(), rect.bottom + dotRadius + dotGap, dotRadius, primaryPaint);
    }

    /**
     * The horizontal offset uses integer division. With radius 9 and gap 9, each dot sits 4 + 4 =
     * 8px from the icon's centre, so the two centres are 16px apart.
     */
    private void drawPairDots(Canvas canvas, RectF rect) {
        canvas.drawCircle(rect.centerX() - dotRadius / 2 - dotGap / 2, rect.bottom + dotRadius + dotGap, dotRadius, secondaryPaint);
        canvas.drawCircle(rect.centerX() + dotRadius / 2 + dotGap / 2, rect.bottom + dotRadius + dotGap, dotRadius, secondaryPaint);
    }

    /**
     * The outer dots are one radius plus one gap from the centre, e.g. 18px with radius 9 and gap
     * 9.
     */
    private void drawTrioDots(Canvas canvas, RectF rect) {
        canvas.drawCircle(rect.centerX(), rect.bottom + dotRadius + dotGap, dotRadius, tertiaryPaint);
        canvas.drawCircle(rect.centerX() - dotRadius - dotGap, rect.bottom + dotRadius + dotGap, dotRadius, tertiaryPaint);
        canvas.drawCircle(rect.centerX() + dotRadius + dotGap, rect.bottom + dotRadius + dotGap, dotRadius, tertiaryPaint);
    }

    /**
     * Full tracks take priority over track previews. The result is a new list, or null when there
     * is no score with tracks and no single track.
     */
    private Collection<InstrumentTrack> collectTracks() {
        Collection<InstrumentTrack> tracks = null;

        if (score != null) {
            if (score.getTracks() != null && score.getTracks().size() > 0) {
                tracks = new ArrayList<>(score.getTracks());
            } else if (score.getTrackPreviews() != null && score.getTrackPreviews().size() > 0) {
                tracks = new ArrayList<>(score.getTrackPreviews());
            }
        } else if (track != null) {
            tracks = new ArrayList<>();
            tracks.add(track);
        }

        return tracks;
    }

}
