/*
 * Popup showing a hero-mode result parsed from a JSON string: total, reactivity and accuracy as
 * whole percentages, plus a tip chosen from the mode and those percentages. Everything is filled
 * in the constructor. The close button dismisses the popup and then calls the completion listener,
 * so setListener must be called before the button can be pressed.
 */
package com.calrevel.ui.view.score;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevel.scores.R;

import org.json.JSONObject;

public class PopupHeroCallback extends PopupWindow {
    CompletionListener listener;

    @Bind(R.id.tv_hero_score) TextView tvHeroScore;
    @Bind(R.id.tv_hero_precision) TextView tvHeroPrecision;
    @Bind(R.id.tv_hero_reactivite) TextView tvHeroReactivite;
    @Bind(R.id.tv_hero_tip) TextView tvHeroTip;
    @Bind(R.id.buttonClosePopup) ImageButton btClosePopup;
    String json;
    @SuppressLint("InflateParams") public PopupHeroCallback(Context context,String heroCallbackText,int modePopup,double currentTimeInSec) {
        super(LayoutInflater.from(context).inflate(R.layout.score_hero_callback_popup, null));
        setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getContentView().measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The window size is the measured content height and width, each reduced by 200 px.
        setHeight(getContentView().getMeasuredHeight()-200);
        setWidth(getContentView().getMeasuredWidth()-200);
        ButterKnife.bind(this, getContentView());
        // The raw text is kept in json, and the views are filled from a parse of it.
        json=heroCallbackText;
        double accuracyValue,recativityValue,total;
        try {
            // The text must be a JSON object with numeric accuracy, reactivity and total values,
            // each multiplied by 100 and truncated. Example: a total of 0.876 shows 87.
            JSONObject jsonObject=new JSONObject(heroCallbackText);
            accuracyValue =jsonObject.getDouble("accuracy");
            recativityValue=jsonObject.getDouble("reactivity");
            total=jsonObject.getDouble("total");
            int totalPercent=(int)(total*100);
            tvHeroScore.setText(totalPercent + " " + context.getString(R.string.score_hero_callback_total));
            tvHeroReactivite.setText(context.getString(R.string.score_hero_callback_reactivite)+" " + (int)(recativityValue*100)+context.getString(R.string.score_hero_callback_total));
            tvHeroPrecision.setText(context.getString(R.string.score_hero_callback_precision) + " " + (int)(accuracyValue*100)+context.getString(R.string.score_hero_callback_total));
            tvHeroTip.setText(buildTipText(context,modePopup,currentTimeInSec,(int)(recativityValue*100),(int)(accuracyValue*100)));
        }catch (Exception ex){
            tvHeroTip.setText(context.getString(R.string.bug_hero_mode));
        }
    }

    /**
     * The checks run in order and the first match wins. Mode 1 gives the try-game tip when
     * reactivity is above 40 and the practice tip otherwise. Any other mode checks precision below
     * 80 first, then reactivity below 50, and otherwise gives the good tip. Example: mode 2 with
     * precision 75 and reactivity 30 gives the precision tip, not the reactivity one.
     */
    public String buildTipText(Context context ,int modePopup,double currentTiming,int recativite,int precision){
        if(modePopup==1 && recativite>40){
            return context.getString(R.string.score_hero_callback_try_game);
        }else if(modePopup==1){
            return context.getString(R.string.score_hero_callback_practice);
        }else if(precision<80 ){
            return context.getString(R.string.score_hero_callback_practice_decrease);
        }else if(recativite<50){
            return context.getString(R.string.score_hero_callback_practice_reactivity);
        }else{
            return context.getString(R.string.score_hero_callback_good);
        }
    }


    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.buttonClosePopup)
    public void onButtonCloseClick(View view) {
        dismiss();
        listener.onComplete();
    }


}
