package br.com.selnolix.forcadevendas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start on this machine: Robolectric plays the phone. It does the host's part only:
 * finds the MAIN/LAUNCHER activity in the manifest, sets the phone up as the app's users have it
 * (pt-BR, external storage mounted), creates and resumes that activity, prints the texts its
 * screen shows and saves a screenshot to target/inicio.png.
 * Run: bash stubs/com-servidores.sh mvn -B test -Dtest=Iniciar (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "pt-rBR-w360dp-h640dp-xhdpi")
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Class<? extends Activity> classe = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity tela = Robolectric.buildActivity(classe, launcher).setup().get();

        View raiz = tela.getWindow().getDecorView();
        System.out.println("== " + classe.getSimpleName());
        imprimirTextos(raiz);
        raiz.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 720, 1280);
        Bitmap imagem = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        try (FileOutputStream saida = new FileOutputStream("target/inicio.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("== screenshot: target/inicio.png");
    }

    private static void imprimirTextos(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                imprimirTextos(((ViewGroup) v).getChildAt(i));
    }
}
