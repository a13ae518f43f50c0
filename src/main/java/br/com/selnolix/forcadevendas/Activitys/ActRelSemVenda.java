/*
 * Lists visits recorded without a sale, searched by client name as the user types, each shown as
 * one HTML-styled row in a LinhaUnica adapter. procurar runs the query through BancoDados, maps
 * each numeric reason to a text label, and replaces the adapter's data; it runs once on create
 * with an empty search and again on every text change.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaUnica;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.util.ArrayList;

public class ActRelSemVenda extends Activity {

    private ArrayList<ArrayList<Object>> itensLista;
    private ListView lvSemVenda;
    private EditText etProcurar;
    private TextView tvRegistros;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_consultas);

        lvSemVenda = (ListView) findViewById(R.id.lv_consultas);
        lvSemVenda.setAdapter(new LinhaUnica(this));
        etProcurar = (EditText) findViewById(R.id.et_consultas_procurar);
        tvRegistros = (TextView) findViewById(R.id.tv_consultas_registros);

        etProcurar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke triggers a full new query; the search box text is read instead
                // of the callback argument.
                procurar(etProcurar.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // An empty search matches every name through '%%', so the screen opens with the full list.
        procurar("");
    }

    private void procurar(String procura) {
        BancoDados db = new BancoDados(this);
        try {
            itensLista = new ArrayList<ArrayList<Object>>();
            // Quotes are doubled so the typed text stays inside the SQL literal
            BancoDados.SemVendaCursor cc = db.RetornarSemVenda(BancoDados.SemVendaCursor.OrdenarPor.Decrescente, " WHERE Cli_nome like '%" + procura.replace("'", "''") + "%'");
            cc.moveToFirst();

            // The label shows the full match count even though at most 90 rows are listed.
            tvRegistros.setText("Total de registros: " + cc.getCount());

            if (cc.getCount() > 0) {

                // At most 90 rows are built, starting from the first row of the descending order
                // used by the query.
                for (int i = 0; i < cc.getCount() && i < 90; i++) {
                    cc.moveToPosition(i);
                    String tipo;
                    // Codes 0 to 6 have fixed labels; any other value, including negatives,
                    // becomes "Outro motivo".
                    if (cc.getTipo() == 0) {
                        tipo = "Comprador ausente";
                    } else if (cc.getTipo() == 1) {
                        tipo = "Cliente estocado";
                    } else if (cc.getTipo() == 2) {
                        tipo = "Estabelecimento fechado";
                    } else if (cc.getTipo() == 3) {
                        tipo = "Comprou da concorrência";
                    } else if (cc.getTipo() == 4) {
                        tipo = "Problema com preço";
                    } else if (cc.getTipo() == 5) {
                        tipo = "Títulos em aberto (vencido)";
                    } else if (cc.getTipo() == 6) {
                        tipo = "Apenas orçamento";
                    } else {
                        tipo = "Outro motivo";
                    }

                    ArrayList<Object> linha = new ArrayList<Object>();
                    // The text carries <br/> and <font> tags, so the row renders as name, reason,
                    // note, and an orange date and time line.
                    linha.add(cc.getNomeCliente() + "<br/>" + tipo + "<br/>" + cc.getObs() + "<br/><font color='#ff8a00'>Data: " + Utilitarios.formataData(cc.getData()) + " - " + cc.getHora() + "</font>");
                    linha.add("N");
                    itensLista.add(linha);

                }
            }
            // Exceptions are swallowed silently, and on an error the adapter keeps its previous
            // data; the database is still closed afterwards.
            cc.close();
            ((LinhaUnica) lvSemVenda.getAdapter()).setDados(itensLista);
        } catch (Exception e) {
        }
        db.close();
    }

}
