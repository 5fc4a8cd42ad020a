/*
 * Static helpers shared across the app: one lazily created Volley request queue, snackbar and
 * toast display, text shortening, a reversible swap of colons in a token, and loading one of two
 * bundled fonts into a text view. The request queue is the only state kept; it is created under
 * the class lock and then reused.
 */
package com.garvirix.kagdduyuruetkinlik.Yardimci;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Destek {

    /**
     * Stays null until the first IstekKuyrugu call; it is read and written only inside that
     * synchronized method.
     */
    private static RequestQueue istekKuyrugu;

    /**
     * The one request queue of the app, made on first use with the application context, so its
     * dispatcher threads are started once and not again for every request.
     */
    public static synchronized RequestQueue IstekKuyrugu(Context context)
    {
        if(istekKuyrugu==null)
            istekKuyrugu=Volley.newRequestQueue(context.getApplicationContext());
        return istekKuyrugu;
    }

    /**
     * Releases a click sound's MediaPlayer once it has played.
     */
    public static final MediaPlayer.OnCompletionListener SES_BITINCE_BIRAK = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
        }
    };

    /**
     * color is a color resource id, not an ARGB value; it is resolved through
     * ContextCompat.getColor against the activity and painted on the snackbar's root view.
     */
    public static void SnackbarShow(Activity activity,View view,String text,int color)
    {
        //Snackbar
        Snackbar snackbar = Snackbar.make(view,
                text, Snackbar.LENGTH_SHORT)
                .setAction("Action", null);
        snackbar.show();

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity,color));
    }

    /**
     * Works like SnackbarShow but wraps text in an HTML font tag so it shows in white; any markup
     * inside text is parsed as well, so a literal angle bracket can change the output.
     */
    public static void SnackbarShowTextColorWhite(Activity activity,View view,String text,int color)
    {
        //Snackbar
        Snackbar snackbar = Snackbar.make(view,
                Html.fromHtml("<font color=\"#ffffff\">"+text+"</font>"), Snackbar.LENGTH_SHORT)
                .setAction("Action", null);
        snackbar.show();

        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity,color));
    }

    /**
     * Cuts text to its first length characters and appends "...", so the result can be up to three
     * characters longer than length. For length 5, "Merhaba" (7 characters) gives "Merha...",
     * while a text of 5 or fewer characters comes back unchanged. A null text throws
     * NullPointerException.
     */
    public static String YaziyiKisitla(int length,String text)
    {
        if(text.length()>length){
            text= text.substring(0, length)+"...";
            return text;
        }
        return text;
    }

    public static void Toast(Context context,String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces every colon with "qwerty", so "ab:cd" becomes "abqwertycd"; TokenSifresiniCoz
     * reverses this.
     */
    public static String TokeniSifrele(String token)
    {
        return token.replace(":", "qwerty");
    }

    /**
     * Turns every "qwerty" back into a colon, so the round trip gives back the original only when
     * the token held no "qwerty" of its own.
     */
    public static String TokenSifresiniCoz(String token)
    {
        return token.replace("qwerty", ":");
    }

    public static void FontuDegistir(Context context, TextView textView,String text)
    {
        Typeface custom_font;
        // Only this hint string is checked: if it contains "kalın" the bold Quicksand asset is
        // loaded, otherwise the light one. Each call creates a new Typeface from the asset.
        if(text.contains("kalın"))
        {
            custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/Quicksand-Bold.ttf");
        }
        else {
            custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/Quicksand-Light.ttf");
        }
        textView.setTypeface(custom_font);
    }

    /**
     * Makes the same font choice as the TextView version, applied to an EditText.
     */
    public static void FontuDegistir(Context context, EditText textView,String text)
    {
        Typeface custom_font;
        if(text.contains("kalın"))
        {
            custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/Quicksand-Bold.ttf");
        }
        else {
            custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/Quicksand-Light.ttf");
        }
        textView.setTypeface(custom_font);
    }
}
