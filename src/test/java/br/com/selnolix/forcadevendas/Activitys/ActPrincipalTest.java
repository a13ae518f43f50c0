/*
 * Robolectric tests of the main menu screen. The first builds it over an empty database and checks
 * that each of the ten menu buttons has a non-empty label and that the version line matches
 * exactly. The second stores a master row before the screen starts and checks the seller line
 * built from it.
 */
package br.com.selnolix.forcadevendas.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;

@RunWith(RobolectricTestRunner.class)
public class ActPrincipalTest {

    @Test
    public void abreNaBaseVaziaComOsDezBotoes() {
        // setup() runs the screen through create, start and resume, so every label is filled in
        // before the asserts.
        ActPrincipal tela = Robolectric.buildActivity(ActPrincipal.class).setup().get();
        int[] botoes = {R.id.bt_pedido, R.id.bt_principal_cliente, R.id.bt_principal_roteiros, R.id.bt_produtos_principal,
                R.id.bt_principal_relatorio, R.id.bt_principal_nfe, R.id.bt_principal_importar,
                R.id.bt_principal_exportar, R.id.bt_principal_conf, R.id.bt_principal_sair};
        for (int id : botoes)
            assertTrue(((Button) tela.findViewById(id)).getText().length() > 0);
        assertEquals("Versão: 2.8.2.0.1", ((TextView) tela.findViewById(R.id.tv_versao)).getText().toString());
    }

    @Test
    public void mostraOVendedorDoMestre() {
        // Inserted before the screen is built, because the assertion reads the seller label right
        // after setup. The expected text is the company on one line and then "code - name".
        new BancoDados(RuntimeEnvironment.getApplication()).InserirMestre(7, "VENDEDOR SETE", 'S', 'S', "EMPRESA TESTE",
                "", "", "", "123", "S", "R1", 0.0, "01/12/2026 10:00:00", 0, 0, 0, "S", 0, "41", "S", 30, 'A', 'N', 0, 1, "", "N");
        ActPrincipal tela = Robolectric.buildActivity(ActPrincipal.class).setup().get();
        assertEquals("EMPRESA TESTE\n7 - VENDEDOR SETE", ((TextView) tela.findViewById(R.id.tv_vendedor)).getText().toString());
    }
}
