package br.com.selnolix.forcadevendas;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import br.com.selnolix.forcadevendas.Activitys.ActImportar;

/**
 * Sample data for tests: fills the database the way the app does, by importing
 * src/test/resources/roteiro7.txt (seller 7 of "EMPRESA TESTE", password 1234) through the import
 * screen from the supplier's stand-in (run the tests under bash stubs/com-servidores.sh).
 *
 *   Amostra.importar();            // publishes roteiro7.txt, clears the orders the stand-in holds,
 *                                  // types EMPRESA TESTE-7 / 1234, presses Sincronizar and waits
 *                                  // until the screen is done; returns the screen (fails unless
 *                                  // the import succeeded)
 *   Amostra.importar(usuario, senha); // the same screen steps only, with these texts
 *   Amostra.publicar(texto);       // puts another route file text where the app downloads it
 *   Amostra.esperar(condicao);     // runs the main looper until condicao holds and no AsyncTask runs
 *
 * What the file holds: cities 4314902 PORTO ALEGRE, 4304606 CANOAS; clients 100, 101, 102;
 * conditions 1-3; payment form 41 (boleto); titles of clients 100 and 101; products 1-4 (prices
 * 12,50 / 4,99 / 25,90 / 89,90); client prices, barcode, taxes (U), branch 1, configuration 1,
 * categories, sellers 7 and 8, groups, situation, activity.
 */
public final class Amostra {

    public static final String ROTEIRO = "roteiro/EMPRESA_TESTE/roteiro7.txt";

    private Amostra() {
    }

    /** The sample file's text. */
    public static String texto() throws Exception {
        try (InputStream in = Amostra.class.getResourceAsStream("/roteiro7.txt")) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Puts a route file of seller 7 into the stand-in's data folder. */
    public static void publicar(String texto) throws Exception {
        Path destino = Paths.get(System.getProperty("stubs.dados"), ROTEIRO);
        Files.createDirectories(destino.getParent());
        Files.write(destino, texto.getBytes("UTF-8"));
    }

    /** Publishes roteiro7.txt, clears the orders the stand-in holds for the company and imports. */
    public static ActImportar importar() throws Exception {
        publicar(texto());
        Path pedidos = Paths.get(System.getProperty("stubs.dados"), "pedidos/EMPRESA_TESTE");
        if (Files.exists(pedidos))
            try (Stream<Path> todos = Files.walk(pedidos)) {
                for (Path p : todos.sorted(Comparator.reverseOrder()).toArray(Path[]::new)) Files.delete(p);
            }
        ActImportar tela = importar("EMPRESA TESTE-7", "1234");
        String status = ((TextView) tela.findViewById(R.id.tv_importar_status1)).getText().toString();
        if (!status.equals("Sincronização concluida"))
            throw new AssertionError("importação da amostra falhou (servidores de stubs/ no ar?): " + status);
        return tela;
    }

    /** Drives the import screen with these user and password texts and waits until it is done. */
    public static ActImportar importar(String usuario, String senha) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final ActImportar tela = Robolectric.buildActivity(ActImportar.class).setup().get();
        ((EditText) tela.findViewById(R.id.et_importar_usuario)).setText(usuario);
        ((EditText) tela.findViewById(R.id.et_importar_senha)).setText(senha);
        tela.findViewById(R.id.bt_importar_sincronizar).performClick();
        esperar(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return tela.findViewById(R.id.bt_importar_sincronizar).isEnabled()
                        && (ActImportar.pD == null || !ActImportar.pD.isShowing());
            }
        });
        return tela;
    }

    /** Idles the main looper until no AsyncTask runs and the condition holds (60 s at most). */
    public static void esperar(BooleanSupplier condicao) {
        ThreadPoolExecutor tarefas = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long limite = System.currentTimeMillis() + 60000;
        while (true) {
            boolean parado = tarefas.getActiveCount() == 0 && tarefas.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            if (parado && tarefas.getActiveCount() == 0 && condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) throw new AssertionError("tempo esgotado esperando a tela");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
