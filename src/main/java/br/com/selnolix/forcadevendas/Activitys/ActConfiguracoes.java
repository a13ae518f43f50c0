/*
 * Edits the app's single settings record. onCreate binds the views and calls carregaDados, which
 * copies the stored row into the checkboxes, font spinner and copies field and sets editar when a
 * row exists. salvar writes the screen back as record 1, updating when editar is true and
 * inserting otherwise. Checkboxes are stored as 'S' or 'N', and the font as 'G', 'M' or 'P'.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ConfiguracoesCursor;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

public class ActConfiguracoes extends Activity {

    CheckBox cbImprimir, cbIncluir, cbBoleto, cbServidor, cbTodosProdutos;
    Spinner spFonte;
    Button btSalvar, btMenos, btMais;
    EditText etCopias;
    /**
     * True only when carregaDados found a stored row; it makes salvar update instead of insert.
     */
    boolean editar = false;

    /**
     * Keeps a reference to the activity so the anonymous listeners can use it as a Context.
     */
    ActConfiguracoes essa = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        cbImprimir = (CheckBox) findViewById(R.id.cb_configuracoes_imprimir);
        cbBoleto = (CheckBox) findViewById(R.id.cb_configuracoes_imprimir_boleto);
        cbServidor = (CheckBox) findViewById(R.id.cb_configuracoes_servidor);
        cbIncluir = (CheckBox) findViewById(R.id.cb_configuracoes_incluir_produto);
        cbTodosProdutos = (CheckBox) findViewById(R.id.cb_configuracoes_todos_produtos);
        spFonte = (Spinner) findViewById(R.id.sp_configuracoes_fonte);
        btSalvar = (Button) findViewById(R.id.bt_configuracoes_salvar);
        btMenos = (Button) findViewById(R.id.bt_configuracoes_diminuir);
        btMais = (Button) findViewById(R.id.bt_configuracoes_aumentar);
        etCopias = (EditText) findViewById(R.id.et_configuracoes_copias);
        carregaDados();

        btSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The screen closes only on success; salvar has already shown the failure
                    // toast when it returns false.
                    if (salvar()) {
                        Utilitarios.informa(essa, "Configurações salvas com sucesso!");
                        finish();
                    }

                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de configurações! Motivo:" + e);
                }
            }
        });

        btMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A blank or non-positive value becomes 1, and a positive value goes up by
                    // one. Non-numeric text throws NumberFormatException, which ends in the toast.
                    if (!etCopias.getText().toString().trim().equalsIgnoreCase("")) {
                        int valor = Integer.parseInt(etCopias.getText().toString().trim());
                        if (valor > 0) {
                            valor++;
                            etCopias.setText("" + valor);
                        } else {
                            etCopias.setText("1");
                        }
                    } else {
                        etCopias.setText("1");
                    }
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de configurações! Motivo:" + e);
                }
            }
        });

        btMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!etCopias.getText().toString().trim().equalsIgnoreCase("")) {
                        int valor = Integer.parseInt(etCopias.getText().toString().trim());
                        // A positive value goes down by one, so 1 becomes 0; 0, a negative value
                        // or a blank field becomes 1. Repeated taps from 1 therefore alternate
                        // between 0 and 1.
                        if (valor > 0) {
                            valor--;
                            etCopias.setText("" + valor);
                        } else {
                            etCopias.setText("1");
                        }
                    } else {
                        etCopias.setText("1");
                    }
                } catch (Exception e) {
                    Utilitarios.informa(getApplicationContext(), "Erro ao abrir janela de configurações! Motivo:" + e);
                }
            }
        });

    }

    public boolean salvar() {
        BancoDados bancoDados = null;
        try {
            bancoDados = new BancoDados(this);
            // The 'S'/'N' chars are held as ints here and cast back to char for the database call.
            int i, b, s, c, t;
            if (cbImprimir.isChecked())
                i = 'S';
            else
                i = 'N';
            if (cbBoleto.isChecked())
                b = 'S';
            else
                b = 'N';
            if (cbServidor.isChecked())
                s = 'S';
            else
                s = 'N';
            if (cbIncluir.isChecked())
                c = 'S';
            else
                c = 'N';

            if (cbTodosProdutos.isChecked())
                t = 'S';
            else
                t = 'N';

            int f;

            // Position 2 maps to 'G', position 1 to 'M', and any other position, including 0, to
            // 'P'. This mirrors the mapping in carregaDados.
            if (spFonte.getSelectedItemPosition() == 2)
                f = 'G';
            else if (spFonte.getSelectedItemPosition() == 1)
                f = 'M';
            else
                f = 'P';

            // A blank field is saved as 1 copy; non-numeric text makes parseInt throw, and the
            // catch returns false.
            if (etCopias.getText().toString().trim().equalsIgnoreCase("")) {
                etCopias.setText("1");
            }

            // The settings are always written under id 1.
            if (editar) {
                bancoDados.UpdateConfiguracoes(1, (char) f, (char) i, (char) b, Integer.parseInt(etCopias.getText().toString()), (char) s, (char) c,(char) t);
            } else {
                bancoDados.InserirConfiguracoes(1, (char) f, (char) i, (char) b, Integer.parseInt(etCopias.getText().toString()), (char) s, (char) c,(char) t);
            }
            return true;
        } catch (Exception e) {
            Utilitarios.informa(this, "Erro ao salvar! Motivo:" + e);
            return false;
        } finally {
            if (bancoDados != null)
                bancoDados.close();
        }
    }


    public void carregaDados() {
        BancoDados bancoDados = null;
        ConfiguracoesCursor c = null;
        try {
            bancoDados = new BancoDados(this);
            c = bancoDados.RetornarConfiguracoes(ConfiguracoesCursor.OrdenarPor.Crescente, "");
            c.moveToFirst();
            // An empty cursor leaves editar false, so the next save inserts a new record.
            if (c.getCount() > 0)
                editar = true;
            // A null value leaves the checkbox in its layout default; the same holds for each
            // field below.
            if (c.getIncluirProduto() != null) {
                if (c.getIncluirProduto().equalsIgnoreCase("S")) {
                    cbIncluir.setChecked(true);
                } else {
                    cbIncluir.setChecked(false);
                }
            }
            if (c.getImprimir() != null) {
                if (c.getImprimir().equalsIgnoreCase("S")) {
                    cbImprimir.setChecked(true);
                } else {
                    cbImprimir.setChecked(false);
                }
            }

            if (c.getImprimirBoleto() != null) {
                if (c.getImprimirBoleto().equalsIgnoreCase("S")) {
                    cbBoleto.setChecked(true);
                } else {
                    cbBoleto.setChecked(false);
                }
            }
            if (c.getServidor() != null) {
                if (c.getServidor().equalsIgnoreCase("S")) {
                    cbServidor.setChecked(true);
                } else {
                    cbServidor.setChecked(false);
                }
            }

            if (c.getTodosProdutos() != null) {
                if (c.getTodosProdutos().equalsIgnoreCase("S")) {
                    cbTodosProdutos.setChecked(true);
                } else {
                    cbTodosProdutos.setChecked(false);
                }
            }

            // 'G' selects position 2, 'M' position 1, and any other non-null value position 0.
            if (c.getTamanhoFonte() != null) {
                if (c.getTamanhoFonte().equalsIgnoreCase("G"))
                    spFonte.setSelection(2);
                else if (c.getTamanhoFonte().equalsIgnoreCase("M"))
                    spFonte.setSelection(1);
                else
                    spFonte.setSelection(0);
            }

            if (c.getCopias() != null) {
                etCopias.setText(c.getCopias().toString());
            }
        } catch (Exception e) {
            Utilitarios.informa(this, "Erro ao carregar! Motivo:" + e);
        } finally {
            if (c != null)
                c.close();
            if (bancoDados != null)
                bancoDados.close();
        }

    }
}
