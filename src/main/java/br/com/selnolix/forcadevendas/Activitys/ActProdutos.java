/*
 * Shows the active products from the local database, either for browsing or for adding items to a
 * sales order. Static fields set before the activity starts choose the mode and the client.
 * onCreate wires the search box, the barcode scan and list clicks, carrega fills listaProduto, and
 * procurar narrows what the list shows. In order mode ('P') a click opens one of three things: the
 * removal prompt (modificar), the unit picker (popuBarras) or the item dialog (incluirProduto),
 * which prices, taxes and validates the item and appends a row to ActPedidos.itensLista. In any
 * other mode a click opens the details menu (menu2), and atualizaValor recomputes the order total
 * shown on screen from ActPedidos.itensLista after each change.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.selnolix.forcadevendas.Adapter.LinhaBarras;
import br.com.selnolix.forcadevendas.Adapter.LinhaProduto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.BancoDados.DescontoRegiaoCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutoBarrasCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutoTributacaoCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutoVendaCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.ProdutosCursor;
import br.com.selnolix.forcadevendas.DAO.BancoDados.VendaProdutoCursor;
import br.com.selnolix.forcadevendas.Entities.Produto;
import br.com.selnolix.forcadevendas.Entities.ProdutoBarras;
import br.com.selnolix.forcadevendas.R;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import static br.com.selnolix.forcadevendas.Util.Utilitarios.filePath;
import static br.com.selnolix.forcadevendas.Util.Utilitarios.formataData;
import static br.com.selnolix.forcadevendas.Util.Utilitarios.informa;
import static br.com.selnolix.forcadevendas.Util.Utilitarios.informaConfirma;

/**
 * The public static fields are read in onCreate and carrega, so they must hold their values before
 * the activity starts. They keep those values after it finishes.
 */
public class ActProdutos extends Activity
{
    /**
     * Client code concatenated into the SQL filters of carrega, popuBarras and incluirProduto, and
     * handed on to ActProdutoMovimento.
     */
    public static int cliente;
    /**
     * One row per sale history record of the client: index 0 product code, 1 quantity, 2 formatted
     * last purchase date. carrega rebuilds it and then reads it to mark bought products.
     */
    public static ArrayList<ArrayList<Object>> itensComprados;
    /**
     * Preset search text, applied in onCreate only when it has three or more characters.
     */
    public static String pesquisa = "";
    /**
     * Spinner position of the operation type. It is static, so the choice made in one item dialog
     * becomes the starting choice of the next.
     */
    private static int itemVbt;
    /**
     * 'P' selects order mode; any other value makes list clicks open menu2 and leaves the order
     * total blank.
     */
    public static char telaConsulta;
    //Atributos
    private Produto produto;
    /**
     * Full list built by carrega. Search results are new lists holding the same Produto objects,
     * so a flag changed through a codigo() lookup also shows in the filtered list on screen.
     */
    private ArrayList<Produto> listaProduto;
    /**
     * Units and prices offered by the unit picker; its click handler indexes this list by the
     * tapped position.
     */
    private ArrayList<ProdutoBarras> listBarras;
    /**
     * Replaced on every load and search; notifyDataSetChanged is called on it after an item's
     * included flag changes.
     */
    private ArrayAdapter adapter;
    /**
     * Two decimals, no grouping. Format and parse use the device locale's symbols, and the
     * inclusion code turns '.' into ',' before parsing, so it relies on a comma decimal separator.
     */
    private NumberFormat formatoValor = new DecimalFormat("###0.00");
    /**
     * Opened in carrega and used again by incluirProduto for the product, last sale and tax
     * queries.
     */
    private BancoDados banco;
    //Components
    private ListView lvProdutos;
    private EditText etProcurar;
    private TextView tvRegistros;
    private Button btBarras;
    private TextView tvPedido;

    /**
     * Sends result code 1 back to the calling screen before closing.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            setResult(1);
            ActProdutos.this.finish();
        }
        catch (Exception erro)
        {
            informa(getApplicationContext(), "Erro ao voltar.");
        }
    }

    /**
     * Binds the views and attaches the listeners, then loads the products and applies any preset
     * search. procurar must run after carrega because it filters listaProduto.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos);

        lvProdutos = (ListView)findViewById(R.id.lv_produtos);
        etProcurar = (EditText)findViewById(R.id.et_produtos_procurar);
        tvRegistros = (TextView)findViewById(R.id.tv_produtos_registros);
        tvPedido = (TextView)findViewById(R.id.tv_produtos_pedido);
        btBarras = (Button)findViewById(R.id.bt_produtos_barras);
        // Starts a ZXing scan. The result arrives in onActivityResult, which writes it into the
        // search box and so triggers the search.
        btBarras.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    IntentIntegrator itg = new IntentIntegrator(ActProdutos.this);
                    itg.initiateScan();
                }
                catch (ActivityNotFoundException e)
                {
                    // Reached when no activity can handle the scan request.
                    informa(getApplicationContext(), "Scanner não encontrado!");
                }
            }
        });

        //method for takeing the search content
        etProcurar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every keystroke re-filters the full list; the text is read from the field rather
                // than from s.
                procurar(etProcurar.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        //method for clicking an item to increase
        lvProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // position refers to the adapter currently shown, which may be a filtered list. The
            // handler therefore takes that row's product code and uses codigo() to find the same
            // product in listaProduto.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    if (telaConsulta == 'P')
                    {
                        //Verifica se o iten já foi incluido no pedido, caso verdadeiro chama método para exluir, se não chama método para incluir.
                        if (listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(position).getCodigo())).getIncluido().equalsIgnoreCase("S"))
                        {
                            // A product already in the order can only be removed from here, not
                            // edited.
                            modificar(position);
                        }
                        else
                        {
                            // Products whose cor is "Q" first go through the unit picker, which
                            // passes the chosen ProdutoBarras to incluirProduto. All other
                            // products go straight to the dialog with null.
                            if (listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(position).getCodigo())).getCor().equalsIgnoreCase("Q"))
                            {
                                popuBarras(position, listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(position).getCodigo())).getCodigo());
                            }
                            else
                            {
                                incluirProduto(position, null);
                            }
                        }
                    }
                    else
                    {
                        // Outside order mode a click only offers views of the product.
                        menu2(position);
                    }
                }
                catch (Exception erro)
                {
                    informa(getApplicationContext(), "Erro."+ erro.getMessage());
                }
            }
        });

        if (telaConsulta == 'P')
        {
            // Starts the operation spinner at the position the order screen holds.
            itemVbt = ActPedidos.itemVbt;
        }

        carrega();

        // Shorter preset text is ignored, so the default empty string leaves the full list on
        // screen.
        if (pesquisa.length() >= 3)
        {
            procurar(pesquisa);
        }

        // Selecting the text lets the first keystroke replace a previous search.
        etProcurar.requestFocus();
        etProcurar.selectAll();
    }

    /*method that takes the data from the database
    * takes item for item to mark if the current item has already been sold to the customer in a previous order and takes his last buying information from the customer
    */
    //Carrega os itens
    private void carrega()
    {
        // Loads active products ordered by description. In order mode each product is also marked
        // as already in the order or previously bought by the customer. Exceptions are reported to
        // the user, and a failure leaves a partial or empty list.
        listaProduto = new ArrayList<Produto>();

        // Kept in the field because incluirProduto queries it later.
        banco = new BancoDados(this);

        try
        {
            if (telaConsulta == 'P')
            {
                // Created on first use and cleared on each load so that purchases of a previous
                // client do not linger in the static list.
                if (itensComprados == null)
                {
                    itensComprados = new ArrayList<ArrayList<Object>>();
                }
                itensComprados.clear();

                // History rows of this client, sorted by product code.
                ProdutoVendaCursor prov = banco.RetornarProdutoVenda(ProdutoVendaCursor.OrdenarPor.Crescente, "WHERE m.ped_cd_cliente = "+ cliente, "ORDER BY codigoProduto");
                prov.moveToFirst();

                if (prov.getCount() > 0)
                {
                    // Copies each cursor row into the three-element layout that the product loop
                    // below reads by index.
                    for (int pXp = 0; pXp < prov.getCount(); pXp++)
                    {
                        prov.moveToPosition(pXp);

                        ArrayList<Object> valores = new ArrayList<Object>();

                        valores.add(prov.getCdProduto());
                        valores.add(prov.getQuantidade());
                        valores.add(formataData(prov.getUltimaCompra()));

                        itensComprados.add(valores);
                    }
                }
                prov.close();
            }

            // Only products with Pro_ativacao 'S' are listed, sorted by description.
            ProdutosCursor prod = banco.RetornarProdutos(ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_ativacao= 'S'", " ORDER BY Pro_descricao ");
            prod.moveToFirst();
            if (prod.getCount() > 0)
            {
                for (int pXp = 0; pXp < prod.getCount(); pXp++)
                {
                    //Atributos
                    prod.moveToPosition(pXp);
                    // Defaults to not included, not bought and zero quantity; outside order mode
                    // these defaults are never changed.
                    Produto produto = new Produto();
                    produto.setIncluido("N");
                    produto.setComprado("N");
                    produto.setQtdeComprado(0.0);
                    produto.setBarras(prod.getBarras());

                    if (telaConsulta == 'P')
                    {
                        if (ActPedidos.itensLista != null)
                        {
                            for (int i = 0; i < ActPedidos.itensLista.size(); i++)
                            {
                                // Index 4 of an order row is the product code. Parsing its text
                                // works whether it was stored as a String or an Integer.
                                if (Integer.parseInt(ActPedidos.itensLista.get(i).get(4).toString()) == prod.getProduto())
                                {
                                    produto.setIncluido("S");
                                    break;
                                }
                            }
                        }
                        if (itensComprados != null)
                        {
                            for (int i = 0; i < itensComprados.size(); i++)
                            {
                                // The first history row for the product supplies the quantity and
                                // date.
                                if (Integer.parseInt(itensComprados.get(i).get(0).toString()) == prod.getProduto())
                                {
                                    produto.setComprado("S");
                                    produto.setQtdeComprado(Double.parseDouble(itensComprados.get(i).get(1).toString()));
                                    produto.setUltimaCompra(itensComprados.get(i).get(2).toString());
                                    break;
                                }
                            }
                        }
                    }

                    produto.setCodigo(prod.getProduto());
                    produto.setUnidade(prod.getUnidade());
                    produto.setObs(prod.getObs());
                    produto.setFoto(prod.getFoto());

                    // The "#" suffix marks products the client bought before. procurar searches
                    // this description, so typing "#" lists the bought products.
                    if (produto.getComprado().equalsIgnoreCase("S"))
                        produto.setDescricao(prod.getDescricao() + "#");
                    else
                        produto.setDescricao(prod.getDescricao());

                    // The estruturado text is appended unless it is null or "N".
                    if (prod.getEstruturado() != null)
                    {
                        if (!prod.getEstruturado().equalsIgnoreCase("N"))
                            produto.setDescricao(produto.getDescricao() + " " + prod.getEstruturado());
                    }

                    produto.setPreco1(prod.getPreco());
                    produto.setPreco2(prod.getPreco2());
                    produto.setPrecoPromocao(prod.getPrecoPromocao());
                    produto.setEstoque(prod.getEstoque());
                    produto.setDesconto(prod.getDesconto());
                    produto.setMva(prod.getMva());
                    produto.setComercio(prod.getComercio());
                    produto.setCor(prod.getCor());
                    produto.setQtdeTrib(prod.getQtdeTrib());
                    // A packaging of 0 is stored as 1.
                    if (prod.getEmbalagem() != 0)
                        produto.setEmbalagem(prod.getEmbalagem());
                    else
                        produto.setEmbalagem(1);

                    listaProduto.add(produto);
                }
            }
            // Counts every loaded product, before any search.
            tvRegistros.setText("Total de registros: " + listaProduto.size());

            prod.close();

            adapter = new LinhaProduto(ActProdutos.this, listaProduto);
            lvProdutos.setAdapter(adapter);

            // Shows the order total for the items that already exist.
            atualizaValor();
        } catch (Exception e) { informa(getApplicationContext(), "Erro ao carregar produtos."); }

        banco.close();
    }

    //method for search
    private void procurar(String cs)
    {
        cs = cs.toString().toLowerCase().trim();
        String cs1, cs2;
        ArrayList<Produto> listaProdutoBusca = new ArrayList<Produto>();
        Produto produto;

        for (int index = 0; index < listaProduto.size(); index++)
        {
            produto = listaProduto.get(index);

            // Only the first space splits the query, so in "a b c" the remainder "b c" must appear
            // as one piece. Barcodes are not searched in this case.
            if (cs.toLowerCase().trim().indexOf(" ") > 0)
            {
                cs1 = cs.substring(0, cs.toLowerCase().trim().indexOf(" "));
                cs2 = cs.substring(cs.toLowerCase().trim().indexOf(" ") + 1);

                if (produto.getDescricao().toLowerCase().contains(cs1) && produto.getDescricao().toLowerCase().contains(cs2))
                {
                    listaProdutoBusca.add(produto);
                }
            }
            else
            {
                // A single term also matches part of a barcode, which is how a scanned code finds
                // its product.
                if (produto.getDescricao().toString().toLowerCase().contains(cs) || produto.getBarras().toString().toLowerCase().contains(cs))
                {
                    listaProdutoBusca.add(produto);
                }
            }
        }

        // Shows how many products matched, not the total loaded.
        tvRegistros.setText("Total de registros: " + listaProdutoBusca.size());
        adapter = new LinhaProduto(ActProdutos.this, listaProdutoBusca);
        lvProdutos.setAdapter(adapter);
    }

    //method for switching the db position for lv
    private int codigo(int cs)
    {
        for (int index = 0; index < listaProduto.size(); index++)
        {
            if (listaProduto.get(index).getCodigo() == cs)
            {
                return index;
            }
        }
        return -1;
    }

    //Metodo Modificar itens com dialog
    public void modificar(final int linha)
    {
        AlertDialog.Builder AlertD = new AlertDialog.Builder(ActProdutos.this);
        AlertD.setTitle("Opções");
        AlertD.setMessage("Produto '" + listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getDescricao() + "' já adicionado!\r\n\r\n" + "Deseja exluir?");
        AlertD.setPositiveButton("Sim", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                //Exclui o iten da lista
                for (int pX = 0; pX < ActPedidos.itensLista.size(); pX++)
                {
                    // Both codes are logged on every pass of the loop.
                    Log.e("CODIGO_PRODUTO", listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getCodigo() + "");
                    Log.e("CODIGO_PEDIDO", ActPedidos.itensLista.get(pX).get(4) + "");
                    // Order items keep the code as a String, or as an Integer when the order
                    // screen loaded a saved order, so both sides are compared as text.
                    if (ActPedidos.itensLista.get(pX).get(4).toString().equals(listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getCodigo()+""))
                    {
                        ActPedidos.itensLista.remove(pX);
                        // With the flag back at "N", the next click on this product opens the
                        // inclusion path again.
                        listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).setIncluido("N");
                        atualizaValor();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        AlertD.setNegativeButton("Não", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id) { }
        });
        AlertD.show();
    }

    //method for populating unit value and quantity
    private void popuBarras(final int linha, int prod)
    {
        BancoDados banco = new BancoDados(this);
        // The second argument is appended to the product filter, restricting rows to the current
        // client.
        ProdutoBarrasCursor barr = banco.RetornarProdutoBarras(ProdutoBarrasCursor.OrdenarPor.Crescente, "WHERE Pro_cd_produto = "+ prod, " AND Pre_cd_cliente ="+ cliente);

        listBarras = new ArrayList<ProdutoBarras>();
        ProdutoBarras prodB;

        for (int pXp = 0; pXp < barr.getCount(); pXp++)
        {
            barr.moveToPosition(pXp);

            prodB = new ProdutoBarras();
            prodB.setCdProduto(barr.getCdProduto());
            prodB.setUnidade(barr.getUnidade());

            // A non-zero client price wins over the general price. For example, precoCli 0 and
            // preco 12.50 gives 12.50.
            if (barr.getPrecoCli() != 0)
                prodB.setPreco(barr.getPrecoCli());
            else
                prodB.setPreco(barr.getPreco());

            listBarras.add(prodB);
        }
        barr.close();
        // This local BancoDados shadows the field and is closed here; the field stays as it is.
        banco.close();

        LinhaBarras lb = new LinhaBarras(ActProdutos.this, listBarras);

        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tipo de Unidade");

        builder.setAdapter(lb, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // which is the tapped row, so it indexes the same listBarras that fed the adapter.
                incluirProduto(linha, listBarras.get(which));
            }

        });
        AlertDialog alerta = builder.create();
        alerta.show();
    }

    //method for viewing product details on a dialog
    private void menu2(final int linha)
    {
        final String[] options = { "Visualizar imagem", "Histórico de vendas", "Extrato Produto", "Ver detalhes", "Ficha técnica" };
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, options);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecione uma opção");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == 0)
                {
                    //method to capture product image
                    carregaImagem(linha);
                }
                else if (which == 1)
                {
                    // The target reads codigo when it starts, so the field must be set before
                    // startActivity.
                    ActRelCurvaABC.codigo = listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getCodigo();
                    Intent it;
                    it = new Intent(ActProdutos.this,ActRelCurvaABC.class);
                    startActivity(it);
                }
                else if (which == 2)
                {
                    ActExtratoProduto.codigo = listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getCodigo();
                    Intent it;
                    it = new Intent(ActProdutos.this,ActExtratoProduto.class);
                    startActivity(it);
                }
                else if (which == 3)
                {
                    ActDetalheProduto.codigoProduto = listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getCodigo();
                    Intent it;
                    it = new Intent(ActProdutos.this,ActDetalheProduto.class);
                    startActivity(it);
                }
                else if (which == 4)
                {
                    // The product's obs text is shown as its technical sheet.
                    showDialogAcao(listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getObs());
                }
            }

        });
        builder.create().show();
    }

    //method for capturing and putting an image from the general adapter
    private void carregaImagem(final int linha)
    {
        File file = filePath("psi/imagens/" + listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getFoto());

        Intent intent;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", file), "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(file), "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivity(intent);
    }

    //Gerencia as Açoes
    public void incluirProduto(final int linha, final ProdutoBarras pb)
    {
        // The list position is mapped to a product code, which then filters the query.
        ProdutosCursor prod = banco.RetornarProdutos(ProdutosCursor.OrdenarPor.Crescente, " WHERE pro_produto = " + listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getCodigo());
        prod.moveToFirst();
        if (prod.getCount() > 0)
        {
            // Assigns the field, not a local. The dialog listeners read this field, so it holds
            // the product of the most recently opened dialog.
            produto = new Produto();
            produto.setCodigo(prod.getProduto());
            produto.setDescricao(prod.getDescricao());
            produto.setIpi(prod.getIpi());
            produto.setBaseCalculo(prod.getBaseCalculo());
            produto.setMva(prod.getMva());
            produto.setComercio(prod.getComercio());
            produto.setIcm(prod.getIcms());
            produto.setIcmST(prod.getIcmsSt());
            produto.setMvaSimples(prod.getMvaSimples());
            produto.setCor(prod.getCor());
            produto.setQtdeTrib(prod.getQtdeTrib());

            // Only "Q" products take their price and unit from the picked unit; a null cor is
            // treated like any other value.
            if (prod.getCor() != null)
            {
                if (prod.getCor().equalsIgnoreCase("Q"))
                {
                    produto.setPreco1(pb.getPreco());
                    produto.setUnidade(pb.getUnidade());
                }
                else
                {
                    produto.setPreco1(prod.getPreco());
                    produto.setUnidade(prod.getUnidade());
                }
            }
            else
            {
                produto.setPreco1(prod.getPreco());
                produto.setUnidade(prod.getUnidade());
            }

            produto.setPreco2(prod.getPreco2());
            produto.setPreco3(prod.getPreco3());
            produto.setPreco4(prod.getPreco4());
            produto.setPrecoPromocao(prod.getPrecoPromocao());
            produto.setCombo(prod.getCombo());
            produto.setDesconto(prod.getDesconto());
            produto.setEstoque(prod.getEstoque());

            LayoutInflater inflater = (LayoutInflater) ActProdutos.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.dialog_produto, null, false);

            final EditText etPreco = (EditText) dialogView.findViewById(R.id.et_dialog_preco);
            final EditText etQtde = (EditText) dialogView.findViewById(R.id.et_dialog_quantidade);
            final EditText etTotal = (EditText) dialogView.findViewById(R.id.et_dialog_total);
            final EditText etDesconto = (EditText) dialogView.findViewById(R.id.et_dialog_desconto);
            final EditText etCor = (EditText) dialogView.findViewById(R.id.et_dialog_cor);
            final TextView tvDescricao = (TextView) dialogView.findViewById(R.id.tv_dialog_descricao);
            final TextView tvPreco = (TextView) dialogView.findViewById(R.id.tv_dialog_preco);
            final TextView tvEstoque = (TextView) dialogView.findViewById(R.id.tv_dialog_estoque);
            final TextView tvUltimaCompra = (TextView) dialogView.findViewById(R.id.tv_dialog_ultima_compra);
            final Spinner spVbt = (Spinner) dialogView.findViewById(R.id.sp_dialog_vbn);

            //Adiciona o item selecionado na memoria
            spVbt.setSelection(itemVbt);
            spVbt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
                {
                    itemVbt = spVbt.getSelectedItemPosition();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

            //Bloqueia Edit de Total
            etTotal.setEnabled(false);

            etDesconto.setText(formatoValor.format(ActPedidos.descontoCliente));
            // For "Q" products this field holds the picked unit, and index 15 of the item row is
            // read from it.
            etCor.setText(produto.getUnidade());

            tvDescricao.setText(produto.getDescricao());
            tvPreco.setText("Preço: R$ " + formatoValor.format(produto.getPreco1()) + " (" + produto.getDesconto() + "%)");
            tvEstoque.setText("Estoque: " + formatoValor.format(produto.getEstoque()));

            AlertDialog.Builder alertD = new AlertDialog.Builder(new ContextThemeWrapper(ActProdutos.this, R.style.AppTheme));

            //Aplica o desconto do cliente ao preço
            if (ActPedidos.descontoCliente != 0)
                etPreco.setText(formatoValor.format(produto.getPreco1() - (produto.getPreco1() * (ActPedidos.descontoCliente / 100))));
            else
                etPreco.setText(formatoValor.format(produto.getPreco1()));

            etQtde.requestFocus();
            // The keyboard request is delayed by 100 ms. The same request is repeated below and
            // again when the dialog is shown.
            etQtde.postDelayed(new Runnable()
            {
                public void run()
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etQtde, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);

            // Total is price × quantity, with commas turned into dots for Double.parseDouble. For
            // example, "45,00" and "3" give 135.00. Text that cannot be parsed leaves the total as
            // it was.
            etQtde.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {
                    if (!etPreco.getText().toString().equalsIgnoreCase("") && !etQtde.getText().toString().equalsIgnoreCase(""))
                    {
                        try
                        {
                            etTotal.setText(formatoValor.format(Double.parseDouble(etPreco.getText().toString().replace(",", ".")) * Double.parseDouble(etQtde.getText().toString().replace(",", "."))));
                        }
                        catch (NumberFormatException e) { }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            });

            // Discount watcher: it takes the price of the table chosen by ActPedidos.tabelaPreco
            // (1 to 4, any other value keeps preço 1), applies the typed percentage, and then
            // recomputes the total. Editing the price field directly does not update the total;
            // only quantity and discount edits do.
            final TextWatcher vdp = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {
                    double precoSelect = produto.getPreco1();

                    if (ActPedidos.tabelaPreco == 1)
                        precoSelect = produto.getPreco1();
                    else if (ActPedidos.tabelaPreco == 2)
                        precoSelect = produto.getPreco2();
                    else  if (ActPedidos.tabelaPreco == 3)
                        precoSelect = produto.getPreco3();
                    else if (ActPedidos.tabelaPreco == 4)
                        precoSelect = produto.getPreco4();

                    double desconto = 0;

                    if (!etDesconto.getText().toString().equalsIgnoreCase(""))
                    {
                        try
                        {
                            desconto = Double.parseDouble(etDesconto.getText().toString().replace(",", "."));
                        }
                        catch (NumberFormatException e)
                        {
                            // An unparsable discount leaves both price and total unchanged.
                            return;
                        }
                    }

                    // For example, table 2 with preço 2 40.00 and discount "5" gives 38.00. This
                    // overwrites any price typed by hand.
                    etPreco.setText(formatoValor.format(precoSelect - ((desconto / 100) * precoSelect)));

                    if (!etPreco.getText().toString().equalsIgnoreCase("") && !etQtde.getText().toString().equalsIgnoreCase(""))
                    {
                        try
                        {
                            etTotal.setText(formatoValor.format(Double.parseDouble(etPreco.getText().toString().replace(",", ".")) * Double.parseDouble(etQtde.getText().toString().replace(",", "."))));
                        }
                        catch (NumberFormatException e) { }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            };

            // Only the discount field uses this watcher.
            etDesconto.addTextChangedListener(vdp);

            //Passa o foco para o próximo campo e seleciona o texto
            etPreco.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
                {
                    // Reads as (event present and Enter) or the Done action. Returning false lets
                    // the default editor handling still run.
                    if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() || actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        try
                        {
                            etQtde.requestFocus();
                            etQtde.selectAll();
                        }
                        catch (Exception erro)
                        {
                            informa(getApplicationContext(), "Erro ao incluir iten.");
                        }
                    }
                    return false;
                }
            });

            etQtde.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
                {
                    if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() || actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        try
                        {
                            // Enter on quantity moves on to discount, completing the price,
                            // quantity, discount order.
                            etDesconto.requestFocus();
                            etDesconto.selectAll();
                        }
                        catch (Exception erro)
                        {
                            informa(getApplicationContext(), "Erro ao incluir iten.");
                        }
                    }
                    return false;
                }
            });

            etQtde.requestFocus();
            etQtde.postDelayed(new Runnable()
            {
                public void run()
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etQtde, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);

            //Carrega a última venda do produto ao cliente
            VendaProdutoCursor prod2 = banco.RetornarVendaProduto
                    (
                            VendaProdutoCursor.OrdenarPor.Decrescente,
                            " WHERE Ped_cd_produto = " + produto.getCodigo() +" AND m.ped_cd_cliente = "+ cliente
                    );
            prod2.moveToFirst();
            if (prod2.getCount() > 0)
            {
                tvUltimaCompra.setText("Última venda em: " + formataData(prod2.getData()) + "\nQtde:" + formatoValor.format(prod2.getQuantidade()) + " Preço:R$ " + formatoValor.format(prod2.getPreco()) + " Nº Pedido: " + prod2.getPedido());
            }
            else
            {
                tvUltimaCompra.setText("Não há histórico de compras!");
            }
            prod2.close();
            // Tapping the last sale lists every sale of this product to this client.
            tvUltimaCompra.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ActProdutoMovimento.codigo = produto.getCodigo();
                    ActProdutoMovimento.cliente = cliente;
                    startActivity(new Intent(ActProdutos.this, ActProdutoMovimento.class));
                }
            });

            // Both buttons start with null listeners and are rewired in onShow. A handler set
            // through getButton replaces the default dismiss, so a failed validation leaves the
            // dialog open.
            alertD.setView(dialogView);
            alertD.setNeutralButton("Voltar", null);
            alertD.setPositiveButton("Incluir", null);
            final AlertDialog ad = alertD.create();

            ad.setOnShowListener(new DialogInterface.OnShowListener()
            {
                public void onShow(DialogInterface dialog)
                {
                    // Voltar just closes the dialog without touching the order.
                    Button btVoltar = ad.getButton(ad.BUTTON_NEUTRAL);
                    btVoltar.setText("Voltar");
                    btVoltar.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            ad.dismiss();
                        }
                    });

                    //Abre o teclado
                    etQtde.requestFocus();
                    etQtde.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etQtde, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);

                    //Se o produto já foi incluido o botão 'Incluir' não aparecerá.
                    if (listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).getIncluido().equalsIgnoreCase("N"))
                    {
                        Button btIncluir = ad.getButton(ad.BUTTON_POSITIVE);
                        btIncluir.setText("Incluir");
                        btIncluir.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                try
                                {
                                    //Geral
                                    boolean DentroDoEstoque = true;

                                    //Verifica Quantidade dos Itens
                                    if (ActPedidos.avisaEstoque == 'S' && (produto.getEstoque() - formatoValor.parse(etQtde.getText().toString()).doubleValue()) < 0)
                                    {
                                        informaConfirma(ActProdutos.this, "Atenção!\nProduto com quantidade insuficiente.\n"
                                                + "Estoque atual: " + produto.getEstoque() + "\n" + "Qtde desejada: " + formatoValor.parse(etQtde.getText().toString()));
                                    }
                                    else if (ActPedidos.avisaEstoque == 'B' && (produto.getEstoque() - formatoValor.parse(etQtde.getText().toString()).doubleValue()) < 0)
                                    {
                                        DentroDoEstoque = false;
                                        informaConfirma(ActProdutos.this, "Atenção!\nProduto com quantidade insuficiente.\n"
                                                + "Estoque atual: " + produto.getEstoque() + "\n" + "Qtde desejada: " + formatoValor.parse(etQtde.getText().toString()) + "\nVenda Proibida!");
                                    }

                                    //Verifica se a tabela da venda é do faturamento/orçamento porem a Operação é do Pedido,
                                    // se a variavel entrar como verdadeiro não será permitido a inclusão do item na lista.
                                    if (ActPedidos.calculaImposto == 'E' && spVbt.getSelectedItemPosition() > 0)
                                    {
                                        DentroDoEstoque = false;
                                        informaConfirma(ActProdutos.this, "Atenção!\nPara emissão de NF-e é permitido apenas a operação de Venda");
                                    }

                                    if (DentroDoEstoque)
                                    {
                                        ArrayList<Object> item = new ArrayList<Object>();
                                        String Tipo;
                                        double ValorIpi = 0;
                                        double ValorICMS = 0;

                                        //Configuração para preço
                                        etQtde.setText(etQtde.getText().toString().replace('.', ','));
                                        double qtdeF = formatoValor.parse(etQtde.getText().toString()).doubleValue();
                                        double precoVenda = produto.getPreco1();

                                        // precoVenda is the table price; it is the reference for
                                        // the discount computed further down.
                                        if (ActPedidos.tabelaPreco == 1)
                                            precoVenda = produto.getPreco1();
                                        else if (ActPedidos.tabelaPreco == 2)
                                            precoVenda = produto.getPreco2();
                                        else  if (ActPedidos.tabelaPreco == 3)
                                            precoVenda = produto.getPreco3();
                                        else if (ActPedidos.tabelaPreco == 4)
                                            precoVenda = produto.getPreco4();

                                        // Despite its name, this is the unit price from the price
                                        // field. precoTotal is quantity times that price.
                                        double precoTotalF = formatoValor.parse(etPreco.getText().toString().replace('.', ',')).doubleValue();
                                        double precoTotal = qtdeF * precoTotalF;

                                        // The tax rule is chosen by the client's state, the fiscal
                                        // situation and the product.
                                        ProdutoTributacaoCursor ptc = banco.RetornarProdutoTributacao(
                                                ProdutoTributacaoCursor.OrdenarPor.Crescente,
                                                " WHERE Sit_cd_estado = '" + ActPedidos.ufCliente +
                                                "' AND Sit_indicador = '" + ActPedidos.situacaoFiscal +
                                                "' AND Sit_cd_produto = " + produto.getCodigo());
                                        ptc.moveToFirst();

                                        // When a rule exists and calculaImposto is not 'N', ICMS
                                        // ST is computed from the rule. Example, not Simples:
                                        // total 100, base 100, IPI 10% gives IPI 10. MVA 40 and ST
                                        // 18 then give (100 + 10) × 1.4 × 0.18 = 27.72.
                                        if ((ptc.getCount() > 0) && (ActPedidos.calculaImposto != 'N'))
                                        {
                                            if (ActPedidos.empresaSimples.equalsIgnoreCase("S"))
                                            {
                                                ValorICMS = (ptc.getBaseCalculo() * precoTotal / 100) * (((ptc.getMva() + 100) / 100)) * (ptc.getIcmsSt()/100);
                                            }
                                            else
                                            {
                                                ValorIpi = produto.getIpi() / 100 * precoTotal;
                                                ValorICMS = (((ptc.getBaseCalculo() * precoTotal / 100) + ValorIpi) * (((ptc.getMva() + 100) / 100)) * (ptc.getIcmsSt() / 100));
                                            }

                                            // The own ICMS is subtracted only when ST and MVA are
                                            // non-zero and the CST characters at index 1 and 2 are
                                            // "10". Otherwise ST is zero. In the example, with
                                            // ICMS 12%: 27.72 - 12 = 15.72.
                                            if (ptc.getIcmsSt() != 0 && ptc.getMva() != 0 && ptc.getCst().substring(1,3).equalsIgnoreCase("10"))
                                            {
                                                ValorICMS = ValorICMS - (ptc.getBaseCalculo() * precoTotal / 100) * (ptc.getIcms()/100);
                                            }
                                            else
                                            {
                                                ValorICMS = 0;
                                            }
                                        }
                                        else if (ActPedidos.calculaImposto == 'S' || ActPedidos.calculaImposto == 'B' || ActPedidos.calculaImposto == 'E')
                                        {
                                            if (ActPedidos.empresaSimples.equalsIgnoreCase("S"))
                                            {
                                                ValorICMS = (produto.getBaseCalculo() * precoTotal / 100) * (((produto.getMvaSimples() + 100) / 100)) * (produto.getIcmST()/100);
                                            }
                                            else
                                            {
                                                ValorIpi = produto.getIpi() / 100 * precoTotal;
                                                ValorICMS = (((produto.getBaseCalculo() * precoTotal / 100) + ValorIpi) * (((produto.getMva() + 100) / 100)) * (produto.getIcmST()/100));
                                            }

                                            // Simples companies are checked against mvaSimples,
                                            // and the CST text is taken from the product's
                                            // comercio field.
                                            if (produto.getIcmST() != 0 && (ActPedidos.empresaSimples.equalsIgnoreCase("S") ? produto.getMvaSimples() : produto.getMva()) != 0 && produto.getComercio().substring(1,3).equalsIgnoreCase("10"))
                                            {
                                                ValorICMS = ValorICMS - (produto.getBaseCalculo() * precoTotal / 100) * (produto.getIcm()/100);
                                            }
                                            else
                                            {
                                                ValorICMS = 0;
                                            }
                                        }

                                        ptc.close();

                                        // The stored total includes the taxes, and precoUnitario
                                        // spreads them over the quantity.
                                        precoTotal = precoTotal + ValorIpi + ValorICMS;
                                        double precoUnitario = precoTotal / qtdeF;

                                        // Maps spinner positions 0 to 5 to the operation codes;
                                        // any other position gives an empty code.
                                        switch (spVbt.getSelectedItemPosition())
                                        {
                                            case 0:
                                                Tipo = "V";
                                                break;
                                            case 1:
                                                Tipo = "B";
                                                break;
                                            case 2:
                                                Tipo = "T";
                                                break;
                                            case 3:
                                                Tipo = "O";
                                                break;
                                            case 4:
                                                Tipo = "R";
                                                break;
                                            case 5:
                                                Tipo = "C";
                                                break;
                                            default:
                                                Tipo = "";
                                        }

                                        // Row layout, which other code reads by index: 0
                                        // description, 1 quantity, 2 total with taxes, 3
                                        // operation, 4 code as text, 5 typed unit price, 6 unit
                                        // price with taxes, 7 observation, 8 discount %, 9 IPI, 10
                                        // ICMS ST, 11 total at table price, 12 unit discount, 13
                                        // combo, 14 product max discount, 15 unit.
                                        item.add(produto.getDescricao().toString());
                                        item.add(formatoValor.format(qtdeF));
                                        item.add(formatoValor.format(precoTotal));
                                        item.add(Tipo);
                                        item.add(produto.getCodigo()+"");
                                        item.add(formatoValor.format(precoTotalF));
                                        item.add(formatoValor.format(precoUnitario));

                                        // For example, table price 50 and typed price 45 give a
                                        // discount of 5, which is 10%. A price above the table
                                        // price gives a negative percentage, and "0" at index 12.
                                        double desconto = precoVenda - precoTotalF;
                                        double descontoPercentual = (desconto * 100) / precoVenda;

                                        item.add("(IPI:R$"+ formatoValor.format(ValorIpi) +" ICMS ST:R$"+ formatoValor.format(ValorICMS) +")-"+ formatoValor.format(descontoPercentual) +"% TBL: "+ ActPedidos.tabelaPreco);//Texto Observação
                                        item.add(formatoValor.format(descontoPercentual));//Desconto
                                        item.add(formatoValor.format(ValorIpi));//Valor IPI
                                        item.add(formatoValor.format(ValorICMS));//Valor ICMS ST
                                        item.add(formatoValor.format(qtdeF*precoVenda));//Valor Total Sem Desconto
                                        if (desconto > 0.00)
                                        {
                                            item.add(formatoValor.format(desconto));
                                        }
                                        else
                                        {
                                            item.add("0");
                                        }
                                        //Verifica o campo Combo se existir
                                        if (produto.getCombo() != null)
                                        {
                                            item.add(produto.getCombo());
                                        }
                                        else
                                        {
                                            item.add("N");
                                        }
                                        item.add(formatoValor.format(produto.getDesconto()));
                                        if (produto.getCor() != null)
                                        {
                                            if (produto.getCor().equalsIgnoreCase("Q"))
                                            {
                                                item.add(etCor.getText().toString());
                                            }
                                            else
                                            {
                                                item.add("");
                                            }
                                        }
                                        else
                                        {
                                            item.add("");
                                        }

                                        boolean BloqItem = false;
                                        if (ActPedidos.itensLista == null) ActPedidos.itensLista = new ArrayList<ArrayList<Object>>();

                                        // Returns the region percentage, or -1 when there is none.
                                        // A result of -1 or 0 skips the region rule.
                                        double descontoRegiao = verificaDescontoCli(produto.getCodigo());

                                        // The rules are tried in order and only the first matching
                                        // one applies. A negative product discount means the price
                                        // must equal preço 1 exactly. Next comes the region limit,
                                        // with a tolerance of 0.01. Then the product limit and the
                                        // general limit, each with an extra 0.1 percentage point,
                                        // so 10% on 100 allows down to 89.90. The 99-item limit is
                                        // checked whenever none of these has blocked the item.
                                        if (produto.getDesconto() < 0)
                                        {
                                            // An exact match leaves the item allowed.
                                            if (precoTotalF == produto.getPreco1())
                                            {}
                                            else
                                            {
                                                BloqItem = true;
                                                informaConfirma(ActProdutos.this, "Produto não permite desconto!");
                                            }
                                        }
                                        else if (descontoRegiao > 0)
                                        {
                                            double DescRegiao = produto.getPreco1() - (produto.getPreco1() * (descontoRegiao / 100));

                                            // For example, preço 1 100 and region 10 give 90. The
                                            // tolerance lets 89.995 pass, while 89.98 is blocked.
                                            if (precoTotalF < DescRegiao - 0.01)
                                            {
                                                BloqItem = true;
                                                informaConfirma(ActProdutos.this, "Desconto do Produto acima do permitido!\n"
                                                        + "Percentual máximo: " + formatoValor.format(descontoRegiao) + " %\n"
                                                        + "Valor máximo: R$ " + formatoValor.format(DescRegiao));
                                            }
                                        }
                                        else if (produto.getDesconto() > 0)
                                        {
                                            if (precoTotalF < (produto.getPreco1() - (produto.getPreco1() * ((produto.getDesconto() + 0.1) / 100))))
                                            {
                                                BloqItem = true;
                                                informaConfirma(ActProdutos.this, "Desconto do Produto acima do permitido!\n"
                                                        + "Percentual máximo: " + produto.getDesconto() + " %\n"
                                                        + "Valor máximo: R$ " + formatoValor.format(produto.getPreco1() - (produto.getPreco1() * ((produto.getDesconto() + 0.1) / 100))));
                                            }
                                        }
                                        else if (ActPedidos.descontoMaximo > 0)
                                        {
                                            if (precoTotalF < (produto.getPreco1() - (produto.getPreco1() * ((ActPedidos.descontoMaximo + 0.1) / 100))))
                                            {
                                                BloqItem = true;
                                                // The value shown in this message leaves out the
                                                // extra 0.1 point that the check allows.
                                                informaConfirma(ActProdutos.this, "Desconto geral acima do permitido!\n"
                                                        + "Percentual máximo: " + ActPedidos.descontoMaximo + "%\n"
                                                        + "Valor máximo: " + formatoValor.format(produto.getPreco1() - (produto.getPreco1() * (ActPedidos.descontoMaximo / 100))));
                                            }
                                        }
                                        if (!BloqItem && ActPedidos.itensLista.size() >= 99)
                                        {
                                            BloqItem = true;
                                            informaConfirma(ActProdutos.this, "Limite do pedido alcançado.");
                                        }

                                        // A duplicate has the same code, compared as text, and the
                                        // same operation. Only ActPedidos.incluirProduto 'N'
                                        // blocks it. This check runs even when an earlier check
                                        // has already blocked the item, so a second message can
                                        // appear.
                                        for (int pXp = 0; pXp < ActPedidos.itensLista.size(); pXp++)
                                        {
                                            if (ActPedidos.itensLista.get(pXp).get(4).toString().equals(item.get(4)) && ActPedidos.itensLista.get(pXp).get(3).equals(Tipo))
                                            {
                                                if (ActPedidos.incluirProduto == 'N')
                                                {
                                                    BloqItem = true;
                                                    informaConfirma(ActProdutos.this, "Item já adicionado!");
                                                    break;
                                                }
                                            }
                                        }

                                        if (!BloqItem)
                                        {
                                            // The row is added, the listed product is marked, the
                                            // list is refreshed and the dialog closes. When
                                            // blocked, the dialog stays open for correction.
                                            ActPedidos.itensLista.add(item);
                                            listaProduto.get(codigo(((LinhaProduto) lvProdutos.getAdapter()).getItem(linha).getCodigo())).setIncluido("S");
                                            adapter.notifyDataSetChanged();
                                            ad.dismiss();
                                        }
                                    }

                                    // Runs whether or not the item was added, sending focus and
                                    // the keyboard back to the search box.
                                    atualizaValor();
                                    etProcurar.selectAll();
                                    etProcurar.requestFocus();
                                    etProcurar.postDelayed(new Runnable()
                                    {
                                        public void run()
                                        {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                                            imm.showSoftInput(etProcurar, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    }, 100);
                                } catch (ParseException e) {
                                    // An unparsable quantity or price is only printed, and the
                                    // dialog stays as it is.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
            ad.show();
        }
        prod.close();
    }

    //atualiza alterações em valores
    private void atualizaValor()
    {
        // Creates the list when missing, so later readers can rely on it.
        if (ActPedidos.itensLista == null)
        {
            ActPedidos.itensLista = new ArrayList<ArrayList<Object>>();
        }

        double total = 0;

        for (int i = 0; i < ActPedidos.itensLista.size(); i++)
        {
            if (ActPedidos.itensLista.get(i).get(3).toString().equalsIgnoreCase("V"))
            {
                try {
                    // Totals are stored as formatted text, so they are parsed back with the same
                    // format.
                    total = total + formatoValor.parse(ActPedidos.itensLista.get(i).get(2).toString()).doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Outside order mode the total label stays empty.
        if (telaConsulta == 'P')
            tvPedido.setText("Valor pedido R$ " + formatoValor.format(total));
        else
            tvPedido.setText("");
    }

    //calcula desconto de regiao que o item ja tem por padrão
    public double verificaDescontoCli(int codigo)
    {
        BancoDados banco = new BancoDados(this);
        DescontoRegiaoCursor des;

        des = banco.RetornarDescontoRegiao(
                DescontoRegiaoCursor.OrdenarPor.Crescente,
                "WHERE Des_cd_produto = " + codigo + " AND Des_cd_regiao = " + ActPedidos.regiaoCli);
        des.moveToFirst();
        if (des.getCount() > 0)
        {
            double desconto = des.getPercentual();
            des.close();
            banco.close();
            return desconto;
        }
        else
        {
            des.close();
            banco.close();
            // -1 marks "no region discount" for the caller.
            return -1;
        }
    }

    //mostra ficha técnica sob familia do produto
    protected void showDialogAcao(String fichas1)
    {
        fichas1 = fichas1.replace("/", "<br>");
        String fichas = fichas1;
        boolean inicio1 = false;
        boolean inicio2 = false;
        int startFicha1 = 0;
        int endFicha1 = 0;
        int startFicha2 = 0;
        int endFicha2 = 0;
        // Positions come from the unmodified fichas1, while replacements go into the copy fichas.
        // String.replace wraps every occurrence of a matched piece.
        for (int i = 0; i < fichas1.length(); i++)
        {
            if (fichas1.charAt(i) == '#')
            {
                inicio1 = true;
                startFicha1 = i;
            }
            else if ((fichas1.charAt(i) == ' ' || fichas1.charAt(i) == '<') && inicio1)
            {
                // A "#" word at the very end, with no following space or "<", is never closed and
                // so stays plain.
                inicio1 = false;
                endFicha1 = i;
                // Each heading piece is also printed to standard output.
                System.out.println(fichas1.substring(startFicha1,endFicha1));
                fichas = fichas.replace(fichas1.substring(startFicha1,endFicha1),"<h3><u>"+ fichas1.substring(startFicha1,endFicha1) +"</u></h3></b>");
            }

            if (fichas1.charAt(i) == '*')
            {
                inicio2 = true;
                startFicha2 = i;
            }
            else if ((fichas1.charAt(i) == ':' || fichas1.charAt(i) == '<' || fichas1.charAt(i) == ';') && inicio2)
            {
                inicio2 = false;
                endFicha2 = i;
                if (fichas1.charAt(i) == ':')
                    fichas = fichas.replace(fichas1.substring(startFicha2,endFicha2),"<b>"+ fichas1.substring(startFicha2,endFicha2) +"</b>");
            }
        }
        AlertDialog.Builder AlertD = new AlertDialog.Builder(ActProdutos.this);

        // The TextView sits inside a ScrollView so that long sheets can scroll.
        LinearLayout linear=new LinearLayout(this);
        ScrollView scroll=new ScrollView(this);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setPadding(10, 0, 10, 0);

        TextView tv = new TextView(this);
        tv.setTextColor(Color.parseColor("#000000"));

        // From Android N the two-argument fromHtml with compact mode is used; older versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            tv.setText(Html.fromHtml("<h1>Ficha técnica</h1><br>" + fichas, Html.FROM_HTML_MODE_COMPACT));
        }
        else
        {
            tv.setText(Html.fromHtml("<h1>Ficha técnica</h1><br>" + fichas));
        }

        linear.addView(tv);
        scroll.addView(linear);

        AlertD.setView(scroll);

        // Not cancelable, so only Ok closes the sheet.
        AlertD.setCancelable(false)
                .setNegativeButton("Ok",new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = AlertD.create();

        alert.show();
    }

    /**
     * Handles the scan result started by the barcode button.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //Recupera o resultado da leitura
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for requests that did not come from IntentIntegrator,
        // and those go on to super.
        if (result != null)
        {
            String scanContent = result.getContents();
            if (scanContent != null && !scanContent.equalsIgnoreCase(""))
            {
                // A cancelled or empty scan is ignored. Otherwise the code fills the search box,
                // whose watcher runs procurar, and a single term also matches barcodes.
                etProcurar.setText(scanContent);
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
