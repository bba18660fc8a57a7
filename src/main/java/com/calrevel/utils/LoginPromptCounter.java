/*
 * Counts how often a gated screen is shown and keeps the count in the notifyDisplay preferences.
 * Once the count reaches five and no account is present, it opens the full authentication dialog
 * with a warning message.
 */
package com.calrevel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.calrevel.auth.AccountHelper;
import com.calrevel.scores.R;
import com.calrevel.ui.fragment.AuthFragment;

/**
 * Esta classe gerencia a contagem de exibições para forçar o usuário a fazer login.
 * <p/>
 * O contador é incrementado a cada chamada. A partir do 5º acesso, se o usuário
 * ainda não estiver logado, o dialog de autenticação é exibido com aviso.
 */
public class LoginPromptCounter {

    SharedPreferences preferences;
    FragmentActivity activity;

    /**
     * @param activity Activity onde o dialog será exibido
     */
    public LoginPromptCounter(FragmentActivity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("notifyDisplay", Context.MODE_APPEND);
    }

    /**
     * Incrementa a contagem de acessos e exibe o dialog de login se necessário.
     * <p/>
     * A partir do 5º acesso, se o usuário não estiver logado, o dialog é exibido
     * com {@link AuthFragment#displayFull(FragmentActivity, String, int, boolean)}.
     */
    public void showLoginPromptIfNeeded() {
        // The stored count defaults to 1 and is read before it is incremented. Calls one to four
        // therefore see 1 to 4, and the fifth call, seeing 5, is the first that can show the
        // dialog.
        int val = preferences.getInt("notifyDisplay", 1);

        if (!AccountHelper.hasAccount(activity) && val >= 5) {
            String message = activity.getString(R.string.You_must_be_login_to_continue_see_sheet_music);
            AuthFragment.displayFull(activity, message, 0, true);
        }

        // The count rises on every call, with or without an account, and is never reset here.
        // After the fifth call, the dialog appears on every call made without an account.
        SharedPreferences.Editor editor = preferences.edit();
        val++;
        editor.putInt("notifyDisplay", val).apply();
    }
}
