/*
 * iniciar builds the named activity from a launcher Intent and lets it run by alternating real
 * sleeps with main-looper idling. It then hands the content view to mostrar, which prints the view
 * tree depth first, adding two spaces of indent per level. The service is stopped only after
 * printing, since the screen keeps requesting data from it while the looper runs.
 */
package br.com.seldetra.radiocbnamcascavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servico.ServicoEmissora;

/**
 * The app's start in its host, outside the test run (its name matches no test pattern) and asserting
 * nothing: it starts the stand-in station service, opens the launcher activity named by -Dtela
 * (PlayerActivity when none is named) under Robolectric and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        ServicoEmissora servico = ServicoEmissora.iniciar();
        // For example, -Dtela=SobreActivity resolves to
        // br.com.seldetra.radiocbnamcascavel.SobreActivity, because the class name is this class's
        // package plus the given name.
        String tela = System.getProperty("tela", "PlayerActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), getClass().getPackage().getName() + "." + tela);
        // An unknown name throws ClassNotFoundException, and a class that is not an Activity
        // throws ClassCastException; either ends the run before anything is printed.
        Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(classe, intent).setup().get();
        // Twenty rounds give background threads about one second of real time and advance the
        // looper by two seconds of simulated time. This lets downloads finish and post their
        // results before the tree is printed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== " + tela + " ==");
        mostrar(activity.findViewById(android.R.id.content), "");
        servico.parar();
    }

    private static void mostrar(View view, String recuo) {
        StringBuilder linha = new StringBuilder(recuo).append(view.getClass().getSimpleName());
        // An id of zero or less means the view has none, so only real ids are looked up; the
        // content frame itself is also left unnamed.
        if (view.getId() > 0 && view.getId() != android.R.id.content)
            linha.append(" ").append(view.getResources().getResourceEntryName(view.getId()));
        linha.append(view.getVisibility() == View.VISIBLE ? " (visible)" : " (hidden)");
        if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() > 0)
            linha.append(" image=").append(view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId()));
        if (view instanceof TextView)
            linha.append(" \"").append(((TextView) view).getText()).append("\"");
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            linha.append(" image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append("x").append(((ImageView) view).getDrawable().getIntrinsicHeight());
        if (view instanceof WebView)
            linha.append(" page=").append(shadowOf((WebView) view).getLastLoadedUrl());
        System.out.println(linha);
        // ListView is tested before ViewGroup because its children are only the rows already laid
        // out. Asking the adapter for every position, with no recycled view, prints all items
        // instead.
        if (view instanceof ListView) {
            ListView lista = (ListView) view;
            for (int i = 0; i < lista.getCount(); i++)
                mostrar(lista.getAdapter().getView(i, null, lista), recuo + "  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                mostrar(((ViewGroup) view).getChildAt(i), recuo + "  ");
        }
    }
}
