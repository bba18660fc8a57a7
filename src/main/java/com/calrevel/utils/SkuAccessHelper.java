/*
 * Derives the user's access level from stored purchase flags and account state. saveSku and
 * saveSkus record purchases as boolean keys in the savedSkus preferences. The level methods read
 * those keys back together with AccountHelper.isPremium and FreeWeek.isFreeWeekActive. They return
 * 1 for full access, 2 when a feature key is unlocked, 5 for no purchase during an active free
 * week, and 4 otherwise. Several level methods consult different sources, so the same user can get
 * different levels depending on which method is called. A separate earlyFeature store records
 * which premium-feature dialogs have already been shown.
 */
package com.calrevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrevel.auth.AccountHelper;
import com.calrevel.rest.request.FreeWeek;
import com.calrevel.scores.R;

import java.util.List;
import java.util.Set;

/**
 * Helper para controlar o acesso baseado em SKUs e preferências do usuário.
 * 
 * <p>Níveis de acesso retornados:
 * <ul>
 *   <li>1 = Full Access - Tudo liberado</li>
 *   <li>2 = Features - Alguma funcionalidade liberada</li>
 *   <li>4 = Sem compra</li>
 *   <li>5 = Sem compra, com semana grátis ativa</li>
 * </ul>
 */
public class SkuAccessHelper {
    
    // Preference keys
    private static final String PREFS_FEATURE = "feature";
    /**
     * Each saved SKU id is a key set to true, and absent keys read as false in every check.
     */
    private static final String PREFS_SKUS = "savedSkus";
    /**
     * Keys here are feature message strings. A false value means that dialog has already been
     * shown.
     */
    private static final String PREFS_EARLY_FEATURE = "earlyFeature";
    
    /**
     * Verifica se é versão full do app (nome do flavor comparado com "full").
     */
    public static boolean isFullVersion() {
        return "score".equalsIgnoreCase("full");
    }
    
    /**
     * Marca versão 2.0.4 como vista.
     */
    public static void markVersion204Seen(Context c) {
        // Writes the key 2.0.4 into the same feature store that hasAnyFeatureUnlocked scans. Its
        // first character parses as 2, so it does not count as an unlocked feature.
        SharedPreferences feature = c.getSharedPreferences(PREFS_FEATURE, Context.MODE_APPEND);
        feature.edit().putBoolean("2.0.4", true).apply();
    }
    
    /**
     * Exibe mensagem de Premium Feature.
     */
    public static void showPremiumFeature(Context c, int resMessage) {
        // The resolved message text, not the resource id, becomes the once-only key. The same
        // resource in another language is therefore tracked separately.
        showEarlyFeatureDialog(c, c.getString(resMessage));
    }
    
    /**
     * Salva um SKU no SharedPreferences.
     */
    public static void saveSku(Context c, String sku) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_SKUS, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // Adds to the existing entries without removing any.
        editor.putBoolean(sku, true);
        editor.apply();
    }
    
    /**
     * Salva lista de SKUs no SharedPreferences.
     * Limpa SKUs anteriores antes de salvar.
     */
    public static void saveSkus(Context c, List<String> skuList) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_SKUS, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        // Editor.clear is applied before the puts in the same commit, so the stored set becomes
        // exactly the given list. An empty list leaves no SKUs, and every SKU check then reads
        // false.
        editor.clear();
        for (String skuInfo : skuList) {
            editor.putBoolean(skuInfo, true);
        }
        editor.apply();
    }
    
    /**
     * Verifica se usuário tem Golden Pack.
     */
    public static boolean hasGoldenPack(SharedPreferences sp) {
        // Either the regular or the discounted golden pack SKU counts.
        return sp.getBoolean("golden_pack", false) 
                || sp.getBoolean("golden_pack_discount", false);
    }
    
    /**
     * Exibe dialog de Premium Feature.
     * Exibido apenas uma vez para cada feature.
     */
    public static void showEarlyFeatureDialog(Context c, String feature) {
        SharedPreferences earlyFeature = c.getSharedPreferences(PREFS_EARLY_FEATURE, 
                                                                Context.MODE_APPEND);
        // Defaults to true, so a feature that has never been seen shows the dialog.
        boolean shouldDisplay = earlyFeature.getBoolean(feature, true);
        
        if (shouldDisplay) {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(c);
            
            dialog.title(c.getString(R.string.Premium_feature))
                  .content(String.format(c.getString(R.string.fonctionnaly_is_paid_but_were_kind), 
                                        feature))
                  .positiveText(c.getString(R.string.Enjoy))
                  .positiveColor(c.getResources().getColor(R.color.blue_calrevel))
                  .show();
            
            // Marked after showing, so each distinct feature string brings up the dialog at most
            // once.
            earlyFeature.edit().putBoolean(feature, false).apply();
        }
    }
    
    /**
     * Verifica se algum recurso (feature) está desbloqueado.
     * Verdadeiro se alguma chave das preferências "feature" começa com "1".
     */
    public static boolean hasAnyFeatureUnlocked(Context c) {
        boolean result = false;
        SharedPreferences s = c.getSharedPreferences(PREFS_FEATURE, Context.MODE_APPEND);
        
        // Every key in the feature store is examined, whatever its value or type. Only the key's
        // first character matters.
        Set<String> features = s.getAll().keySet();
        for (String feature : features) {
            // For key 1abc this yields 1 and the loop stops. A key starting with a non-digit makes
            // parseInt throw NumberFormatException, and an empty key makes substring throw.
            int enable = Integer.parseInt(feature.substring(0, 1));
            if (enable == 1) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * Verifica se usuário tem Premium Subscription.
     */
    public static boolean hasPremiumSubscription(SharedPreferences sp) {
        // Any of the four monthly or yearly premium SKUs, with or without a free trial, counts.
        return sp.getBoolean("premium_one_month", false)
                || sp.getBoolean("premium_one_year", false)
                || sp.getBoolean("premium_one_month_with_free_trial", false)
                || sp.getBoolean("premium_one_year_with_free_trial", false);
    }
    
    // ==================== Métodos de Verificação ====================
    
    /**
     * Retorna true se tem Golden Pack.
     */
    public static boolean hasGoldenPackPurchase(Context c) {
        return hasGoldenPack(getSkuPreferences(c));
    }
    
    /**
     * Retorna true se tem alguma Premium Subscription salva.
     */
    public static boolean hasPremium(Context c) {
        return hasPremiumSubscription(getSkuPreferences(c));
    }
    
    // ==================== Métodos de Nível de Acesso ====================
    
    /**
     * Retorna SharedPreferences com SKUs salvos.
     */
    public static SharedPreferences getSkuPreferences(Context c) {
        return c.getSharedPreferences(PREFS_SKUS, Context.MODE_APPEND);
    }
    
    /**
     * Nível 1 - Full Access baseado em SharedPreferences.
     * Full: 1
     * Golden Pack: 1
     * Premium Subscription: 1
     *
     * Nível 4 - Sem compra
     * Nível 5 - Sem compra, semana grátis ativa
     */
    public static int getAccessLevel(Context c) {
        int accessLevel;
        // Short-circuits in order: the account check runs only if the version test fails, and the
        // SKU store is read only if both fail.
        if (SkuAccessHelper.isFullVersion() || AccountHelper.isPremium(c)) {
            accessLevel = 1;
        } else {
            SharedPreferences sp = getSkuPreferences(c);
            // A purchase outranks the free week: a user with both gets 1, never 5.
            if (hasGoldenPack(sp) || hasPremiumSubscription(sp)) {
                accessLevel = 1;
            } else {
                // Verifica FreeWeek para definir nível de acesso
                if (FreeWeek.isFreeWeekActive(c)) {
                    // With no purchase at all, an active free week gives 5 and anything else gives
                    // 4.
                    accessLevel = 5;
                } else {
                    accessLevel = 4;
                }
            }
        }
        return accessLevel;
    }
    
    /**
     * Nível 1 - Full Access baseado em SharedPreferences.
     * Full: 1
     * Golden Pack: 1
     * Premium Subscription: 1
     *
     * Nível 4 - Sem compra
     * Nível 5 - Sem compra, semana grátis ativa
     */
    public static int getAccessLevelFromPrefs(Context c) {
        int accessLevel;
        // Same sources and order as getAccessLevel, but reads the SKU store directly instead of
        // through getSkuPreferences.
        if (isFullVersion() || AccountHelper.isPremium(c)) {
            accessLevel = 1;
        } else {
            SharedPreferences sp = c.getSharedPreferences(PREFS_SKUS, Context.MODE_APPEND);
            if (hasGoldenPack(sp) || hasPremiumSubscription(sp)) {
                accessLevel = 1;
            } else {
                // 5 -> Verifica FreeWeek para definir nível de acesso
                if (FreeWeek.isFreeWeekActive(c)) {
                    accessLevel = 5;
                } else {
                    accessLevel = 4;
                }
            }
        }
        return accessLevel;
    }
    
    /**
     * Retorna true se a conta é premium ou se há Premium Subscription salva.
     */
    public static boolean isPremiumUser(Context c) {
        // Skips the golden pack and the version test. The result is true if either the account or
        // a saved subscription SKU says premium.
        return AccountHelper.isPremium(c) || hasPremiumSubscription(
                c.getSharedPreferences(PREFS_SKUS, Context.MODE_APPEND));
    }
    
    /**
     * Nível 1 - Full Access baseado em SharedPreferences.
     * Full: 1
     * Golden Pack: 1
     * Premium Subscription: 1
     *
     * Nível 2 - Alguma funcionalidade liberada
     *
     * Nível 4 - Sem compra
     * Nível 5 - Sem compra, semana grátis ativa
     */
    public static int getAccessLevelWithFeatures(Context c) {
        int accessLevel;
        if (isFullVersion() || AccountHelper.isPremium(c)) {
            accessLevel = 1;
        } else {
            // Feature keys are checked before SKUs, so a user with an unlocked feature and a
            // golden pack gets 2, not 1. Only the version test or a premium account outranks a
            // feature.
            if (hasAnyFeatureUnlocked(c)) {
                accessLevel = 2;
            } else {
                SharedPreferences sp = c.getSharedPreferences(PREFS_SKUS, Context.MODE_APPEND);
                if (hasGoldenPack(sp) || hasPremiumSubscription(sp)) {
                    accessLevel = 1;
                } else {
                    // Verifica FreeWeek para definir nível de acesso
                    if (FreeWeek.isFreeWeekActive(c)) {
                        accessLevel = 5;
                    } else {
                        accessLevel = 4;
                    }
                }
            }
        }
        return accessLevel;
    }
    
    /**
     * Nível 1 - Full Access baseado em SharedPreferences.
     * Full: 1
     * Golden Pack: 1
     * Premium Subscription: 1
     *
     * Nível 4 - Sem compra
     * Nível 5 - Sem compra, semana grátis ativa
     */
    public static int getAccessLevelByPrefs(Context c) {
        int accessLevel;
        // Same sources and order as getAccessLevel, so both give the same result for the same
        // stored state.
        if (isFullVersion() || AccountHelper.isPremium(c)) {
            accessLevel = 1;
        } else {
            SharedPreferences sharedPreferences = getSkuPreferences(c);
            if (hasGoldenPack(sharedPreferences) || hasPremiumSubscription(sharedPreferences)) {
                accessLevel = 1;
            } else {
                // 5 -> Verifica FreeWeek para definir nível de acesso
                if (FreeWeek.isFreeWeekActive(c)) {
                    accessLevel = 5;
                } else {
                    accessLevel = 4;
                }
            }
        }
        return accessLevel;
    }
    
    /**
     * Nível de acesso sem considerar a versão full nem o Golden Pack.
     */
    public static int getAccessLevelNoCache(Context c) {
        int accessLevel;
        // Skips the version test and the golden pack. A user whose only purchase is the golden
        // pack gets 4 here, or 5 during a free week, while getAccessLevel gives 1.
        if (AccountHelper.isPremium(c)
                || hasPremiumSubscription(c.getSharedPreferences(PREFS_SKUS, Context.MODE_APPEND))) {
            accessLevel = 1;
        } else {
            // Verifica FreeWeek para definir nível de acesso
            if (FreeWeek.isFreeWeekActive(c)) {
                accessLevel = 5;
            } else {
                accessLevel = 4;
            }
        }
        return accessLevel;
    }
    
    /**
     * Nível de acesso direto (igual a getAccessLevelNoCache).
     */
    public static int getAccessLevelDirect(Context c) {
        int accessLevel;
        // Same sources and order as getAccessLevelNoCache, so both give the same result for the
        // same state.
        if (AccountHelper.isPremium(c)
                || hasPremiumSubscription(c.getSharedPreferences(PREFS_SKUS, Context.MODE_APPEND))) {
            accessLevel = 1;
        } else {
            // Verifica FreeWeek para definir nível de acesso
            if (FreeWeek.isFreeWeekActive(c)) {
                accessLevel = 5;
            } else {
                accessLevel = 4;
            }
        }
        return accessLevel;
    }
    
    /**
     * Nível de acesso para usuário premium: 1 se premium, senão 5.
     */
    public static int getAccessLevelPremium(Context c) {
        int accessLevel;
        // Never returns 4 and never consults the free week: anyone without a premium account or
        // subscription SKU gets 5.
        if (AccountHelper.isPremium(c) || hasPremium(c)) {
            accessLevel = 1;
        } else {
            accessLevel = 5;
        }
        return accessLevel;
    }
    
    /**
     * Nível de acesso fallback (igual a getAccessLevelFromPrefs).
     */
    public static int getAccessLevelFallback(Context c) {
        int accessLevel;
        // Same sources and order as getAccessLevel.
        if (isFullVersion() || AccountHelper.isPremium(c)) {
            accessLevel = 1;
        } else {
            SharedPreferences sp = getSkuPreferences(c);
            if (hasGoldenPack(sp) || hasPremiumSubscription(sp)) {
                accessLevel = 1;
            } else {
                // Verifica FreeWeek para definir nível de acesso
                if (FreeWeek.isFreeWeekActive(c)) {
                    accessLevel = 5;
                } else {
                    accessLevel = 4;
                }
            }
        }
        return accessLevel;
    }
}
