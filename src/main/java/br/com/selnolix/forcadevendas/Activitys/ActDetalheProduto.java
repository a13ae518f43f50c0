/*
 * Shows the details of one product, read from the local database using the static codigoProduto,
 * which the caller must set before starting this screen. onCreate binds the text views and then
 * calls carregaProduto, which does a single query and fills every field from the first matching
 * row.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ActDetalheProduto extends Activity {

    //******************************************************************************
    //Elementos no Layout
    //******************************************************************************
    private TextView tv_descricao, tv_un, tv_icms, tv_base, tv_st, tv_preco, tv_preco1, tv_desconto, tv_ncm, tv_barras, tv_custo;

    //******************************************************************************
    //Objetos da classe
    //******************************************************************************
    private NumberFormat formatoValor = new DecimalFormat("####0.00");
    /**
     * Product key matched against Pro_produto. It is static, so it keeps the last value assigned
     * and is shared by every instance of this screen.
     */
    public static int codigoProduto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //******************************************************************************
        //Carregando componentes graficos
        //******************************************************************************
        setContentView(R.layout.activity_detalhe_produto);
        tv_descricao = (TextView)findViewById(R.id.tv_detalhe_produto_descricao);
        tv_un = (TextView)findViewById(R.id.tv_detalhe_produto_un);
        tv_barras = (TextView)findViewById(R.id.tv_detalhe_produto_barras);
        tv_icms = (TextView)findViewById(R.id.tv_detalhe_produto_icms);
        tv_base = (TextView)findViewById(R.id.tv_detalhe_produto_base);
        tv_st = (TextView)findViewById(R.id.tv_detalhe_produto_st);
        tv_ncm = (TextView)findViewById(R.id.tv_detalhe_produto_ncm);
        tv_preco = (TextView)findViewById(R.id.tv_detalhe_produto_preco);
        tv_custo = (TextView)findViewById(R.id.tv_detalhe_produto_custo);
        tv_preco1 = (TextView)findViewById(R.id.tv_detalhe_produto_preco1);
        tv_desconto = (TextView)findViewById(R.id.tv_detalhe_produto_desconto);

        // This runs after all findViewById calls because carregaProduto writes straight into those
        // views.
        carregaProduto();
    }


    //******************************************************************************
    //Carrega o Produto  especificado
    //******************************************************************************
    private void carregaProduto(){
        BancoDados banco = new BancoDados(this);
        // The filter is built by joining codigoProduto into the WHERE text. When a product code
        // exists, the query returns at most the rows for that one code, and the ORDER BY only
        // matters if more than one row comes back.
        BancoDados.ProdutosCursor pro = banco.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente," WHERE Pro_produto = " + codigoProduto ," ORDER BY Pro_descricao");
        pro.moveToFirst();
        // moveToFirst is called before the count check. When no row matches, the views keep
        // whatever the layout gave them.
        if (pro.getCount() > 0 ){
            tv_descricao.setText(pro.getDescricao());
            tv_un.setText(pro.getUnidade());
            tv_barras.setText(pro.getBarras());
            tv_icms.setText(""+pro.getIcms());
            tv_base.setText(""+pro.getBaseCalculo());
            tv_st.setText(pro.getComercio());
            tv_ncm.setText(pro.getNcm());
            tv_preco.setText("R$ " + formatoValor.format(pro.getPreco()));
            tv_preco1.setText("R$ " + formatoValor.format(pro.getPreco2()));
            // The discounted price is preco minus preco times desconto/100; the 100.0 makes it
            // floating-point division. For example, preco 10.00 and desconto 15 give 10 - 1.5 =
            // 8.50, shown as "R$ 8.50" with the percentage in brackets after it (the separator
            // follows the default locale).
            tv_desconto.setText("R$ " + formatoValor.format(pro.getPreco() - (pro.getPreco()*(pro.getDesconto()/100.0))) + " (" + pro.getDesconto() +"%)");
            // A cost of zero or below is shown as the fixed text "R$ 00.00" instead of going
            // through formatoValor.
            if (pro.getCusto() > 0){
                tv_custo.setText("R$ " + formatoValor.format(pro.getCusto()));
            } else {
                tv_custo.setText("R$ 00.00");
            }

        }
        // The cursor is closed before the database that produced it.
        pro.close();
        banco.close();
    }
}
