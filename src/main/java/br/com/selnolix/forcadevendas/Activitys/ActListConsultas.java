/*
 * Shows a searchable list of lookup records and hands the code of the chosen record back to other
 * screens through their static fields. The static tipo code picks the table: payment conditions,
 * payment forms, branches, cities, categories, statuses or activities. Every change to the search
 * box calls procurar, which queries BancoDados for that table, fills itensLista with [code, label]
 * rows and passes them to the LinhaConsulta adapter. Tapping a row calls menu, whose dialog reads
 * itensLista by the same position, so the adapter's rows and itensLista must stay in the same
 * order. tipo is read here but set only in the 'L' branch, so it must already hold a code when
 * this screen opens.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaConsulta;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.util.ArrayList;

public class ActListConsultas extends Activity {

    /**
     * Static, so it keeps its value across instances. Each branch of procurar and menu tests one
     * or more of its letters. A letter that no branch handles leaves the list empty and makes
     * SELECIONAR do nothing.
     */
    public static char tipo;
    /**
     * Static last search text. procurar stores each value it runs with, so it keeps its value when
     * the screen is opened again.
     */
    public static String pesquisa = "";
    private EditText et_procurar;
    private Button  bt_tipo;
    private ListView lv_consultas;
    private TextView tv_registros;
    /**
     * One entry per list row. Index 0 is the record code, which menu parses as an int. Index 1 is
     * the text shown in the dialog and, for conditions, may hold HTML markup.
     */
    private ArrayList<ArrayList<Object>> itensLista;

    /**
     * Finds the views and attaches the adapter before the listeners. The listeners and procurar
     * both expect lv_consultas to already hold a LinhaConsulta.
     */
    private void iniciaComponentes(){

        et_procurar  = (EditText) findViewById(R.id.et_consultas_procurar);
        lv_consultas = (ListView) findViewById(R.id.lv_consultas);
        tv_registros = (TextView) findViewById(R.id.tv_consultas_registros);

        lv_consultas.setAdapter(new LinhaConsulta(this));

        // onTextChanged runs on every keystroke and also on programmatic setText calls. Each one
        // re-runs the full database query with the current text.
        et_procurar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                procurar(et_procurar.getText().toString(),tipo);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the options dialog for the tapped row. Any exception thrown while building it,
        // such as a position outside itensLista, is turned into a short toast.
        lv_consultas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long row) {

                try{

                    menu(position);

                }
                catch (Exception ex){
                    Utilitarios.informa(getApplicationContext(),"Erro.");
                }

            }

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                try{

                    menu(position);

                }
                catch (Exception ex){
                    Utilitarios.informa(getApplicationContext(),"Erro.");
                }

                return true;
            }
        });

        // Fills the box with the saved text, which itself fires the watcher and searches once.
        et_procurar.setText(pesquisa);

        if(pesquisa.length() >= 3)
            procurar(pesquisa,tipo);

        // Clearing the box fires the watcher again with an empty string. The like '%%' filter then
        // matches every row, and pesquisa is reset to "".
        et_procurar.setText("");
        et_procurar.requestFocus();
        et_procurar.selectAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultas);
        iniciaComponentes();
    }

    /**
     * Rebuilds itensLista from scratch for the table picked by tipo, updates the record count
     * label and hands the rows to the adapter. The BancoDados opened here is closed at the end
     * whether or not a query failed.
     */
    private void procurar(String valor, char tipo){

        itensLista  = new ArrayList<>();
        pesquisa    = valor;

        BancoDados  dbDados = new BancoDados(this);

        // Escape single quotes so the search text stays inside the SQL literal
        String filtro = valor.replace("'", "''");

        try {
            // 'C' and 'O' both list payment conditions filtered by term text. They differ only in
            // which screen menu writes the chosen code to.
            if (tipo == 'C' || tipo == 'O') {
                BancoDados.CondicaoCursor dados = null;
                dados = dbDados.RetornarCondicao(BancoDados.CondicaoCursor.OrdenarPor.Crescente, " WHERE Cond_prazo like '%" + filtro + "%'");
                dados.moveToFirst();

                tv_registros.setText("Total de registros: " + dados.getCount());

                if(dados.getCount() > 0) {

                    for (int i = 0; i < dados.getCount(); i++) {
                        dados.moveToPosition(i);
                        ArrayList<Object> linha = new ArrayList<Object>();
                        linha.add(dados.getCondicao());
                        // A zero percentage shows the plain term. A negative one adds a green
                        // "Desconto" line and a positive one a red "Acréscimo" line. For example,
                        // a percentage of 3 gives the term, a line break and "Acréscimo de 3%" in
                        // red.
                        if(dados.getPercentual() != 0) {
                            if(dados.getPercentual() < 0)
                                linha.add(dados.getPrazo() + "<br><font color='#1ABC9C'><small style='margin: 0; padding: 0; font-size: 8px;'>Desconto de " + Utilitarios.formataValor(dados.getPercentual()) + "%</small></font>");
                            else
                                linha.add(dados.getPrazo() + "<br><font color='#FA5252'><small style='margin: 0; padding: 0; font-size: 8px;'>Acréscimo de " + dados.getPercentual() + "%</small></font>");
                        }else
                            linha.add(dados.getPrazo());
                        // A new list is built for each row, so every itensLista entry owns its own
                        // row list.
                        itensLista.add(new ArrayList<>(linha));
                    }
                }
                dados.close();
            } else if (tipo == 'F' || tipo == 'B' || tipo == 'N'){
                BancoDados.FormaCursor dados = null;
                // 'F', 'B' and 'N' share this query. It keeps only forms whose active flag is 'S'
                // or null.
                dados = dbDados.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Crescente, " WHERE For_pagamento like '%" + filtro + "%' and (for_ativo = 'S' or for_ativo is null)");
                dados.moveToFirst();

                tv_registros.setText("Total de registros: " + dados.getCount());

                if(dados.getCount() > 0) {

                    for (int i = 0; i < dados.getCount(); i++) {
                        dados.moveToPosition(i);
                        ArrayList<Object> linha = new ArrayList<Object>();
                        linha.add(dados.getForma());
                        linha.add(dados.getPagamento());
                        itensLista.add(new ArrayList<>(linha));
                    }
                }
                dados.close();
            } else if (tipo == 'L' || tipo == 'A') {
                BancoDados.FilialCursor dados = null;
                // Branches are always loaded in full; the typed text does not filter them.
                dados = dbDados.RetornarFilial("");
                dados.moveToFirst();

                tv_registros.setText("Total de registros: " + dados.getCount());

                if(dados.getCount() > 0) {

                    for (int i = 0; i < dados.getCount(); i++) {
                        dados.moveToPosition(i);
                        ArrayList<Object> linha = new ArrayList<Object>();
                        linha.add(dados.getCodigo());
                        linha.add(dados.getRazao());
                        itensLista.add(new ArrayList<>(linha));
                    }
                }
                dados.close();
            } else if (tipo == 'I' || tipo == 'D') {
                BancoDados.CidadesCursor dados = null;
                dados = dbDados.RetornarCidades(" WHERE Cid_nome like '%"+ filtro +"%'");
                dados.moveToFirst();

                tv_registros.setText("Total de registros: "+  dados.getCount());

                if(dados.getCount() > 0) {

                    for (int i = 0; i < dados.getCount(); i++) {
                        dados.moveToPosition(i);
                        ArrayList<Object> linha = new ArrayList<Object>();
                        linha.add(dados.getCodigo());
                        // Label combines city and state, for example "Campinas - SP".
                        linha.add(dados.getNome() + " - " + dados.getUf());
                        itensLista.add(new ArrayList<>(linha));
                    }
                }
                dados.close();
            } else if(tipo == 'T'){
                BancoDados.CategoriasCursor dados = null;
                dados = dbDados.RetornarCategorias(" WHERE Cat_nome like '%"+ filtro +"%'");
                dados.moveToFirst();

                tv_registros.setText("Total de registros: "+  dados.getCount());

                if(dados.getCount() > 0) {

                    for (int i = 0; i < dados.getCount(); i++) {
                        dados.moveToPosition(i);
                        ArrayList<Object> linha = new ArrayList<Object>();
                        linha.add(dados.getCodigo());
                        linha.add(dados.getNome());
                        itensLista.add(new ArrayList<>(linha));
                    }
                }
                dados.close();
            }else if (tipo == 'S'){
                BancoDados.SituacaoCursor dados = null;
                dados = dbDados.RetornarSituacao(" WHERE Sit_nome like '%" + filtro + "%' ");
                dados.moveToFirst();

                tv_registros.setText("Total de registros: " + dados.getCount());

                if(dados.getCount() > 0) {

                    for (int i = 0; i < dados.getCount(); i++) {
                        dados.moveToPosition(i);
                        ArrayList<Object> linha = new ArrayList<Object>();
                        linha.add(dados.getCodigo());
                        linha.add(dados.getNome());
                        itensLista.add(new ArrayList<>(linha));
                    }
                }
                dados.close();
            }else if (tipo == 'V'){
                BancoDados.AtividadesCursor dados = null;
                dados = dbDados.RetornarAtividade(" WHERE Ati_nome like '%"+ filtro +"%'");
                dados.moveToFirst();

                tv_registros.setText("Total de registros: "+  dados.getCount());

                if(dados.getCount() > 0) {

                    for (int i = 0; i < dados.getCount(); i++) {
                        dados.moveToPosition(i);
                        ArrayList<Object> linha = new ArrayList<Object>();
                        linha.add(dados.getCodigo());
                        linha.add(dados.getNome());
                        itensLista.add(new ArrayList<>(linha));
                    }
                }
                dados.close();
            }


            ((LinhaConsulta)lv_consultas.getAdapter()).setDados(itensLista);

        }catch (Exception ex){}

        // Runs after the try block, so the database helper is closed even when the query or the
        // adapter update throws.
        dbDados.close();
    }

    /**
     * Builds a two-button dialog for the row at index linha of itensLista. The title shows the
     * row's label.
     */
    public void menu(final int linha){

        AlertDialog.Builder builder = new AlertDialog.Builder(ActListConsultas.this);
        builder.setTitle("Opções");
        // Concatenating with "" turns the stored label object into a String for setMessage.
        builder.setMessage(itensLista.get(linha).get(1) + "");

        // Each branch writes the row's code into a static field of the screen that asked for the
        // lookup, then closes this one. That screen reads the field once it is shown again.
        builder.setPositiveButton("SELECIONAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (tipo == 'C') {
                        // The "" prefix turns the stored code object into a String first. A code
                        // that is not an integer throws NumberFormatException, which the catch
                        // turns into a toast, and the screen stays open.
                        ActPedidos.codCondProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    } else if (tipo == 'F') {
                        ActPedidos.codBancoProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    }else if (tipo == 'A'){
                        ActPedidos.codFilialProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    }else if (tipo == 'S'){
                        ActPedidos.codSituacaoProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    }else if (tipo == 'B') {
                        // For 'B' the code is stored before ActBanco is started, so the new screen
                        // finds it already set.
                        ActBanco.codBanco = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                        Intent intent = new Intent(ActListConsultas.this, ActBanco.class);
                        startActivity(intent);
                    } else if (tipo == 'I') {
                        ActCliente.codCidadesProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    } else if (tipo == 'V') {
                        ActCliente.codAtividadesProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    } else if (tipo == 'D') {
                        ActListPedidoCliente.codCidadesProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    } else if (tipo == 'L') {
                        // Keeps tipo at 'L' for the next time this list opens. ActFilial is
                        // started before codFilial is assigned; the assignment still runs on this
                        // thread before the new activity's onCreate.
                        ActListConsultas.tipo = 'L';
                        Intent intent = new Intent(ActListConsultas.this, ActFilial.class);
                        startActivity(intent);
                        ActFilial.codFilial = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    } else if (tipo == 'T') {
                        ActCliente.codCategoriasProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    } else if (tipo == 'N') {
                        ActCliente.codBancoProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    } else if (tipo == 'O') {
                        ActCliente.codCondicaoProcurar = Integer.parseInt("" + itensLista.get(linha).get(0));
                        finish();
                    }

                }catch (Exception ex){
                    Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
                }
            }
        });

        // Only conditions, forms and statuses reset their target field to 0. Every other tipo
        // leaves its field unchanged, and this screen stays open either way.
        builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (tipo == 'C') {
                        ActPedidos.codCondProcurar = 0;
                    } else if (tipo == 'F') {
                        ActPedidos.codBancoProcurar = 0;
                    }  else if (tipo == 'S') {
                        ActPedidos.codSituacaoProcurar = 0;
                    }

                }catch (Exception ex){
                    Utilitarios.informa(getApplicationContext(),"Erro ao fechar janela.");
                }
            }
        });

        builder.show();
    }

}
