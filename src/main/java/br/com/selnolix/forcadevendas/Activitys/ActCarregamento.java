/*
 * Shows the products available for a loading manifest and lets the user record a loaded quantity
 * for each one. onCreate builds the list through carrega, which merges the stored manifest rows
 * into the static itensComprados table and into Produto objects held in listaProduto. procurar
 * narrows what the ListView shows without touching listaProduto. A tap on a row goes through
 * incluirProduto, whose dialog writes the quantity back to the manifest table and to the shared
 * Produto, so both the full and the filtered lists reflect it.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaCarregamento;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ConfiguracoesCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.EstoqueManifestoCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutosCursor;
import br.com.selnolix.forcadevendas.Entities.Produto;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ActCarregamento extends Activity {
    private EditText etProcurar;
    /**
     * Static search text. At startup, a value of three or more characters is applied as a filter
     * right after the list loads.
     */
    public static String pesquisa = "";
    private ArrayAdapter adapter;
    private Produto produto;
    private ArrayList<Produto> listaProduto;
    private ListView lvProdutos;
    private BancoDados banco;
    /**
     * Formats and parses money and quantities with two fixed decimals, using the device locale's
     * separators.
     */
    private NumberFormat formatoValor = new DecimalFormat("###0.00");
    private TextView tvRegistros;

    /**
     * Static table with one row per manifest product: index 0 is the product code, 1 the manifest
     * quantity, 2 the loaded quantity. carrega rebuilds it on every load, and the Incluir handler
     * searches it to check that a product may be saved.
     */
    public static ArrayList<ArrayList<Object>> itensComprados;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carregamento);
        lvProdutos = (ListView) findViewById(R.id.lv_carregamento);
        etProcurar = (EditText) findViewById(R.id.et_carregamento_procurar);
        tvRegistros = (TextView) findViewById(R.id.tv_carregamento_registros);

        // Filters the list again on every keystroke, using the whole field text rather than the
        // changed slice.
        etProcurar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                procurar(etProcurar.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lvProdutos
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            final View view, int posicao, long id) {
                        // incluirProduto opens the dialog first, and the keyboard toggle then lets
                        // its quantity field receive typing. Any failure is reduced to a generic
                        // toast.
                        try {
                            incluirProduto(posicao);
                            InputMethodManager inputMethodManager = (InputMethodManager) ActCarregamento.this.getApplication().getSystemService(INPUT_METHOD_SERVICE);
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        } catch (Exception e) {
                            Utilitarios.informa(getApplicationContext(), "Erro.");
                        }
                    }
                });


        // Must run before procurar, which filters listaProduto and needs it loaded.
        carrega();
        if (ActCarregamento.pesquisa.length() >= 3) {
            procurar(ActCarregamento.pesquisa);
        }

        etProcurar.requestFocus();
        etProcurar.selectAll();
    }

    /**
     * Reads the manifest into itensComprados, then reads the products and turns each into a
     * Produto flagged from its manifest row. It ends by showing the full list and its count. The
     * database is closed even when loading fails, because the close sits after the catch.
     */
    private void carrega() {
        listaProduto = new ArrayList<Produto>();
        banco = new BancoDados(this);
        try {

            // The table is static, so it is cleared rather than replaced. Rows from an earlier
            // load must not survive.
            if(itensComprados==null)itensComprados = new ArrayList<ArrayList<Object>>();
            itensComprados.clear();

            EstoqueManifestoCursor estoqueManifesto = banco.RetornarEstoqueManifesto(EstoqueManifestoCursor.OrdenarPor.Crescente, "");
            estoqueManifesto.moveToFirst();
            if (estoqueManifesto.getCount() > 0){
                for (int j = 0; j < estoqueManifesto.getCount(); j++) {
                    estoqueManifesto.moveToPosition(j);

                    ArrayList<Object> row = new ArrayList<Object>();
                    row.add(estoqueManifesto.getCdProduto());
                    row.add(estoqueManifesto.getQuantidade());
                    row.add(estoqueManifesto.getCarregamento());

                    itensComprados.add(row);
                }
            }
            estoqueManifesto.close();

            String where = "";
            boolean exibirTodosProduto = false;
            ConfiguracoesCursor config = banco.RetornarConfiguracoes(ConfiguracoesCursor.OrdenarPor.Crescente, "");
            config.moveToFirst();
            // A setting of "S" (any case) lists every product. Any other value, or null, limits
            // the list to products with Pro_ativacao = 'S'. The cursor is read at its first row
            // only.
            if (config.getTodosProdutos() != null && config.getTodosProdutos().equalsIgnoreCase("S")) {
                exibirTodosProduto = true;
            } else {
                where = "WHERE Pro_ativacao= 'S'";
            }
            config.close();

            ProdutosCursor produtosCursor;
            produtosCursor = banco.RetornarProdutos(ProdutosCursor.OrdenarPor.Crescente, where, " ORDER BY Pro_descricao ");
            produtosCursor.moveToFirst();
            if (produtosCursor.getCount() > 0) {
                for (int i = 0; i < produtosCursor.getCount(); i++) {
                    produtosCursor.moveToPosition(i);
                    Produto prod = new Produto();
                    prod.setIncluido("N");
                    prod.setComprado("N");

                    boolean contem = false;
                    if(itensComprados != null) {
                        for (int j = 0; j < itensComprados.size(); j++) {
                            // Product codes are compared as ints after parsing toString(), so the
                            // stored values have to print as plain integers, or the parse throws
                            // and the outer catch ends loading with an error message.
                            if (Integer.parseInt(itensComprados.get(j).get(0).toString()) == produtosCursor.getProduto()) {
                                contem = true;

                                // A loaded quantity above zero marks the product as included and
                                // keeps that quantity in the desconto field. For example, a row
                                // [12, 10, 4] gives incluido "S", desconto 4 and embalagem 10.
                                if(Double.parseDouble(itensComprados.get(j).get(2).toString()) > 0){//quantidade
                                    prod.setIncluido("S");
                                    prod.setDesconto(Double.parseDouble(itensComprados.get(j).get(2).toString()));
                                }

                                prod.setEmbalagem(Double.parseDouble(itensComprados.get(j).get(1).toString()));

                                break;
                            }
                        }
                    }

                    // When all products are shown, each product with no manifest row gets a
                    // placeholder [code, 0, 0], so the Incluir handler can find it. In active-only
                    // mode no placeholder is added, and saving such a product finds no row and
                    // does nothing.
                    if (exibirTodosProduto && !contem) {
                        ArrayList<Object> row = new ArrayList<Object>();
                        row.add(produtosCursor.getProduto());
                        row.add(0);
                        row.add(0);

                        itensComprados.add(row);
                    }

                    prod.setDescricao(produtosCursor.getDescricao());
                    prod.setCodigo(produtosCursor.getProduto());
                    prod.setUnidade(produtosCursor.getUnidade());
                    prod.setObs(produtosCursor.getObs());
                    prod.setFoto(produtosCursor.getFoto());
                    prod.setPreco1(produtosCursor.getPreco());
                    prod.setPreco2(0);
                    prod.setPrecoPromocao(0);
                    prod.setEstoque(produtosCursor.getEstoque());
                    prod.setPreco4(produtosCursor.getEmbalagem());

                    // The embalagem field holds the manifest quantity here. If it is 0, comprado
                    // is "X". If it differs from stock, comprado is "S", so 10 against stock 7
                    // gives "S", while 10 against stock 10 keeps "N".
                    if (prod.getEmbalagem() != 0) {
                        if (prod.getEstoque() != prod.getEmbalagem()) prod.setComprado("S");
                    } else prod.setComprado("X");

                    listaProduto.add(prod);
                }
            }

            tvRegistros.setText("Total de registros: " + listaProduto.size());

            produtosCursor.close();

            // The adapter holds the same Produto objects as listaProduto, so later changes to them
            // show after a notify.
            adapter = new LinhaCarregamento(this, listaProduto);
            lvProdutos.setAdapter(adapter);
        } catch (Exception ex) {
            Utilitarios.informa(this, "Erro! Motivo:" + ex.getMessage());
        }
        banco.close();
    }

    /**
     * Matches case-insensitively on the description. A query with a space is split at the first
     * space, and both halves must occur anywhere in the description. For example, "arroz 5kg"
     * matches "Arroz Tipo1 5kg", because "arroz" and "5kg" are each contained. Everything after
     * the first space stays one piece, so "a b c" needs "a" and "b c".
     */
    private void procurar(String pesquisa) {
        String item = pesquisa.toString().toLowerCase().trim();
        ArrayList<Produto> lista = new ArrayList<Produto>();
        for (int i = 0; i < listaProduto.size(); i++) {
            Produto produto = listaProduto.get(i);
            if (item.toLowerCase().trim().indexOf(" ") > 0) {
                String str1 = item.substring(0, item.toLowerCase().trim().indexOf(" "));
                String str2 = item.substring(item.toLowerCase().trim().indexOf(" ") + 1);
                if (produto.getDescricao().toLowerCase().contains(str1) && produto.getDescricao().toLowerCase().contains(str2)) {
                    lista.add(produto);
                }
            } else {
                if (produto.getDescricao().toString().toLowerCase().contains(item)) {
                    lista.add(produto);
                }
            }
        }

        // Replaces the adapter, so list positions now refer to the filtered list and not to
        // listaProduto.
        tvRegistros.setText("Total de registros: " + lista.size());
        adapter = new LinhaCarregamento(this, lista);
        lvProdutos.setAdapter(adapter);
    }

    /**
     * Linear search by product code. It returns the index in listaProduto, or -1 when no product
     * has that code.
     */
    private int codigo(int codProduto) {
        for (int i = 0; i < listaProduto.size(); i++) {
            if (listaProduto.get(i).getCodigo() == codProduto) {
                return i;
            }
        }
        return -1;
    }

    public void incluirProduto(int position) {
        // The tapped position indexes the adapter currently shown, which may be filtered. The
        // product code is therefore mapped back to its index in the full listaProduto.
        produto = listaProduto.get(codigo(((LinhaCarregamento) lvProdutos.getAdapter()).getItem(position).getCodigo()));
        LayoutInflater inflaterDialog = (LayoutInflater) ActCarregamento
                .this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutDialog = inflaterDialog.inflate(
                R.layout.dialog_carregamento, null, false);
        final EditText etPreco = (EditText) layoutDialog.findViewById(R.id.et_dialog_preco);
        final EditText etQtde = (EditText) layoutDialog.findViewById(R.id.et_dialog_quantidade);
        final TextView tvDescricao =(TextView) layoutDialog.findViewById(R.id.tv_dialog_descricao);
        final TextView tvPreco =(TextView) layoutDialog.findViewById(R.id.tv_dialog_preco);
        final TextView tvEstoque =(TextView) layoutDialog.findViewById(R.id.tv_dialog_estoque);
        final TextView tvUltimaCompra =(TextView) layoutDialog.findViewById(R.id.tv_dialog_ultima_compra);

        // Manifest quantity minus current stock. For example, a manifest of 10 with stock 4 shows
        // 6 sold.
        double vendidos = produto.getEmbalagem() - produto.getEstoque();

        tvUltimaCompra.setText("Embalagem: "+formatoValor.format(produto.getPreco4())+"\n"+"Total vendido: "+vendidos);
        tvDescricao.setText(produto.getDescricao());
        tvPreco.setText("Preço: R$ " + formatoValor.format(produto.getPreco1())+" ("+produto.getDesconto()+"%)");
        tvEstoque.setText("Estoque: "+formatoValor.format(produto.getEstoque()));
        etPreco.setText(formatoValor.format(produto.getPreco1()));
        // The price is shown but cannot be edited. Only the quantity field is used on Incluir.
        etPreco.setEnabled(false);
        // Prefills the previously loaded quantity only when it is nonzero, so a product not yet
        // included opens with an empty field.
        if (produto.getDesconto() != 0) etQtde.setText(""+produto.getDesconto());

        // The buttons get null listeners here and are rewired in onShow. AlertDialog's own button
        // listeners always dismiss, whereas these handlers keep the dialog open on empty input or
        // an error.
        final AlertDialog dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(ActCarregamento.this, R.style.AppTheme))
                .setView(layoutDialog).setNegativeButton("Voltar", null)
                .setPositiveButton("Incluir", null).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setText("Voltar");
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setText("Incluir");
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // An empty quantity does nothing and leaves the dialog open.
                            if (!etQtde.getText().toString().trim().equalsIgnoreCase("")){
                                // Every dot becomes a comma before parsing with the locale-based
                                // formatter, so "2.5" is parsed as "2,5". A parse error reaches
                                // the catch, shows the message and keeps the dialog open.
                                etQtde.setText(etQtde.getText().toString().replace('.', ','));
                                double quantidade = formatoValor.parse(etQtde.getText().toString()).doubleValue();

                                for (int i = 0; i < itensComprados.size(); i++) {
                                    // Saves only if the product has a row in itensComprados. The
                                    // rows themselves are not updated here; carrega reloads them
                                    // from the database on the next load.
                                    if (Integer.parseInt(itensComprados.get(i).get(0).toString()) == produto.getCodigo()) {
                                        // Zero un-includes the product, and any other value
                                        // includes it. Either way, the quantity is stored in
                                        // desconto.
                                        if (quantidade == 0)
                                            listaProduto.get(codigo(((LinhaCarregamento) lvProdutos.getAdapter()).getItem(position).getCodigo())).setIncluido("N");
                                        else
                                            listaProduto.get(codigo(((LinhaCarregamento) lvProdutos.getAdapter()).getItem(position).getCodigo())).setIncluido("S");

                                        listaProduto.get(codigo(((LinhaCarregamento) lvProdutos.getAdapter()).getItem(position).getCodigo())).setDesconto(quantidade);

                                        BancoDados banco = new BancoDados(ActCarregamento.this);
                                        EstoqueManifestoCursor estoqueManifestoCursor = null;
                                        try {
                                        estoqueManifestoCursor = banco.RetornarEstoqueManifesto(
                                                EstoqueManifestoCursor.OrdenarPor.Crescente, "WHERE Est_cd_produto = " + listaProduto.get(codigo(((LinhaCarregamento) lvProdutos.getAdapter()).getItem(position).getCodigo())).getCodigo());
                                        estoqueManifestoCursor.moveToFirst();
                                        // An existing manifest row gets its loaded quantity
                                        // updated. Otherwise a row is inserted with a manifest
                                        // quantity of 0 and the loaded quantity.
                                        if (estoqueManifestoCursor.getCount() > 0)
                                            banco.UpdateEstoqueManifesto(listaProduto.get(codigo(((LinhaCarregamento) lvProdutos.getAdapter()).getItem(position).getCodigo())).getCodigo(),
                                                    listaProduto.get(codigo(((LinhaCarregamento) lvProdutos.getAdapter()).getItem(position).getCodigo())).getDesconto());
                                        else
                                            banco.InserirEstoqueManifesto(listaProduto.get(codigo(((LinhaCarregamento) lvProdutos.getAdapter()).getItem(position).getCodigo())).getCodigo(), 0,
                                                    listaProduto.get(codigo(((LinhaCarregamento) lvProdutos.getAdapter()).getItem(position).getCodigo())).getDesconto());
                                        } finally {
                                            // Releases the cursor and the database connection even
                                            // when the update or insert throws. The exception then
                                            // reaches the outer catch.
                                            if (estoqueManifestoCursor != null) estoqueManifestoCursor.close();
                                            banco.close();
                                        }
                                        // The current adapter shares the edited Produto, so this
                                        // redraws its row with the new flag.
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                        return;
                                    }
                                }
                            }
                        }  catch (Exception ex){
                            Utilitarios.informa(ActCarregamento.this, "Erro! Motivo:" + ex.getMessage());
                        }
                    }
                });
            }
        });

        etQtde.requestFocus();
        etQtde.selectAll();

        // Opens the keyboard together with the dialog, so the focused quantity field can be typed
        // in at once.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
