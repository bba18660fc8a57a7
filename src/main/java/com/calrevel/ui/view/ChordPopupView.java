/*
 * A card popup showing a chord diagram and the chord's name for an instrument type. inflate
 * creates it hidden and unattached, and the caller then adds it to a parent. show positions it by
 * translation and fades it in; hide fades it out and sets it to GONE. The chord and instrument
 * type are kept so refreshChord and setInstrumentType can redraw.
 */
package com.calrevel.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.model.Chord;
import com.calrevel.scores.R;
import com.calrevel.ui.score.ChordView;

public class ChordPopupView extends CardView {

    @Bind(R.id.chordTextView)
    TextView textViewChordLabel;
    @Bind(R.id.chordView)
    ChordView chordView;
    Chord chord;
    int instrumentType;

    public ChordPopupView(Context context) {
        super(context);
    }

    public ChordPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChordPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public static ChordPopupView inflate(Context context) {

        // Inflated without a parent, so the root's layout params from the XML are not applied and
        // the caller must attach it.
        ChordPopupView chordPopupView = (ChordPopupView) LayoutInflater.from(context).inflate(R.layout.chord_popup_layout,null);
        chordPopupView.setVisibility(INVISIBLE);
        return chordPopupView;
    }

    public void show(float x,float y){

        setTranslationY(y);
        setTranslationX(x);

        Animator animator = ObjectAnimator.ofFloat(this,"alpha",new float[]{0,1});

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility switches only when the fade starts, so the view stays invisible until
                // alpha begins rising from 0.
                setVisibility(VISIBLE);
                super.onAnimationStart(animation);
            }

        });

        animator.start();

    }

    public boolean isShowing() {
        // Requires full opacity, so this is false during a fade-in and hide does nothing then.
        return getParent()!=null && getAlpha()==1 && getVisibility()==VISIBLE;
    }

    public void hide(){

        if(isShowing()){

            ObjectAnimator animator;
            animator = ObjectAnimator.ofFloat(this,"alpha",new float[]{getAlpha(),0});
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Alpha goes back to 1 after hiding. isShowing still reads false because the
                    // view is GONE, and show starts the fade again from 0.
                    setVisibility(GONE);
                    setAlpha(1);
                }
            });

            animator.start();

        }

    }

    public void refreshChord(){
        if(chord!=null){
            setChord(chord, instrumentType);
        }
    }

    @OnClick(R.id.buttonClose)
    public void onButtonCloseClick(){
        hide();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setChord(Chord chord) {
        // Uses the stored instrument type. The two-argument form applies its type to chordView but
        // does not store it.
        setChord(chord,instrumentType);
    }

    public void setChord(Chord chord, int instrumentType) {
        this.chord = chord;

        chordView.setInstrumentType(instrumentType);
        chordView.setChord(chord);
        chordView.invalidate();

        textViewChordLabel.setText(chord.getName());

    }

    public void setInstrumentType(int instrumentType) {
        this.instrumentType = instrumentType;
        refreshChord();
    }
}
