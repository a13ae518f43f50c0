/*
 * Builds a statement of one product's order lines over a date range. For each line it shows the
 * client, order, date, quantity, price and order type, and it totals quantity and value. The
 * static codigo picks the product. The two date fields open a shared date picker when they gain
 * focus, and origem records which field opened it. Picking a date writes it back and calls
 * procurar again, so the list and totals always follow the current fields. carregaProduto
 * separately fills in the name, price and stock of the active product.
 */
package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selnolix.forcadevendas.Adapter.LinhaExtratoProduto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Tela de resumo do produto, nele contem um resumo de todas as vendas e devoluções deste produto
 */
public class ActExtratoProduto extends Activity {

    //******************************************************************************
    //Elementos no Layout
    //******************************************************************************
    private EditText et_inicial, et_final;
    private TextView tv_estoque, tv_quantidade, tv_valor, tv_nome, tv_preco;
    private ListView lv_extrato;

    //******************************************************************************
    //Objetos da classe
    //******************************************************************************
    public static int codigo; //usando codigo pro_produto
    /**
     * Rows for the list adapter. Each row is a list of six values, in the order they are added in
     * procurar.
     */
    private ArrayList<ArrayList<Object>> itensLista;
    private NumberFormat formatoValor = new DecimalFormat("####0.00");
    /**
     * Turns the dd/MM/yyyy text of the date fields into the year-first form that the Ped_data
     * comparisons in procurar use.
     */
    SimpleDateFormat formatSQL = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Filled with today's date in onCreateDialog and used as the picker's starting date.
     */
    private int  day, month, year;
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_PICKER_ID = 0;
    /**
     * Set to 'I' for the start field or 'F' for the end field just before the picker opens.
     * onDateSet reads it to choose which field gets the date; any value other than 'I' writes to
     * the end field.
     */
    private char origem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //******************************************************************************
        //Carregando componentes graficos
        //******************************************************************************
        setContentView(R.layout.activity_extrato_produto);
        et_inicial = (EditText)findViewById(R.id.et_extrato_produto_dataInicial);
        et_final = (EditText)findViewById(R.id.et_extrato_produto_dataFinal);
        tv_nome = (TextView)findViewById(R.id.tv_extrato_produto_nome);
        tv_quantidade = (TextView)findViewById(R.id.tv_extrato_produto_quantidade);
        tv_valor = (TextView)findViewById(R.id.tv_extrato_produto_valor_total);
        tv_estoque = (TextView)findViewById(R.id.tv_extrato_produto_estoque);
        tv_preco = (TextView)findViewById(R.id.tv_extrato_produto_preco);
        lv_extrato = (ListView)findViewById(R.id.lv_extrato_produto_relatorio);
        lv_extrato.setAdapter(new LinhaExtratoProduto(this));

        //******************************************************************************
        //Ajustes inciais
        //******************************************************************************
        et_inicial.setText(format.format(new Date()));
        et_final.setText(format.format(new Date()));

        et_inicial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    origem = 'I';
                    // showDialog builds the dialog through onCreateDialog only the first time this
                    // id is used. Later calls reuse the same picker, which keeps the last date
                    // chosen rather than resetting to today.
                    showDialog(DATE_DIALOG_ID);
                }
            }
        });
       et_final.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    origem = 'F';
                    showDialog(DATE_DIALOG_ID);
                }
            }
        });

        // procurar needs the dates set above. carregaProduto does not depend on it, so the order
        // of these two calls does not matter.
        procurar();
        carregaProduto();
    }

    //******************************************************************************
    //Carrega o produto a ser consultado
    //******************************************************************************
    private void carregaProduto(){
        BancoDados banco = new BancoDados(this);
        // Only rows with Pro_ativacao 'S' are read. For an inactive or unknown code, the header
        // views stay as the layout gave them.
        BancoDados.ProdutosCursor pro = banco.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente, "WHERE Pro_produto = " + codigo + " AND Pro_ativacao='S'");
        pro.moveToFirst();
        if (pro.getCount() > 0) {
            tv_nome.setText(pro.getDescricao());
            tv_preco.setText("R$ " + formatoValor.format(pro.getPreco()));
            tv_estoque.setText(formatoValor.format(pro.getEstoque()));
        }
        pro.close();
        banco.close();
    }
    private void procurar() {
        // A new list is created on each search, so rows from earlier date ranges are dropped
        // before the adapter gets the new data.
        itensLista = null;
        itensLista = new ArrayList<>();
        BancoDados banco = new BancoDados(this);
        try {

            String datai = "", dataf="";
            try {
                // If either field cannot be parsed, that date stays an empty string and is
                // compared as such in the filter below.
                datai = formatSQL.format(format.parse(et_inicial.getText().toString()));
                dataf = formatSQL.format(format.parse(et_final.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Both bounds are inclusive (>= and <=), so with start and end both set to the same
            // day, that day's orders are included.
            String filter = " WHERE m.Ped_data >= '" + datai + "' and m.Ped_data <= '" + dataf + "' and d.Ped_cd_produto = " + codigo;
            BancoDados.VendaProdutoCursor ven = banco.RetornarVendaProduto(BancoDados.VendaProdutoCursor.OrdenarPor.Decrescente, filter);
            ven.moveToFirst();
            double vl_total =0, qnt_total = 0;

            if (ven.getCount() > 0) {
                for (int r=0; r< ven.getCount();r++){
                    String txt;
                    ven.moveToPosition(r);
                    ArrayList<Object> item = new ArrayList<Object>();
                    // One client query per order line; the row shows "code - name", or a not-found
                    // text when no client matches.
                    BancoDados.ClientesCursor pes = banco.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + ven.getCliente());
                    pes.moveToFirst();
                    if(pes.getCount() > 0){
                        item.add(pes.getCliente()  + " - " + pes.getNome());
                    } else
                    {
                        item.add("ActCliente não encontrato");
                    }
                    pes.close();
                    item.add(ven.getPedido()) ; //pedido
                    item.add(Utilitarios.formataData(ven.getData()));//data
                    txt = "" + formatoValor.format(ven.getQuantidade()); //quantidade
                    item.add(txt);
                    txt = "R$ " + formatoValor.format(ven.getPreco());
                    item.add(txt);
                    // Maps the one-letter order type to its label, and any letter not listed
                    // becomes "Não encontrado". The test ignores case, so 'v' and 'V' both count
                    // as a sale.
                    if (ven.getTipo().equalsIgnoreCase("O")){

                        item.add("Tipo: Orçamento");
                    } else
                    if (ven.getTipo().equalsIgnoreCase("B")){
                        item.add("Tipo: Bonificação");
                    } else
                    if (ven.getTipo().equalsIgnoreCase("T")){
                        item.add("Tipo: Troca");
                    } else
                    if (ven.getTipo().equalsIgnoreCase("V")){
                        item.add("Tipo: Venda");
                    } else
                    if (ven.getTipo().equalsIgnoreCase("R")){
                        item.add("Tipo: Retorno Manifesto");
                    }
                    else {
                        item.add("Tipo: Não encontrado");
                    }
                    itensLista.add(item);
                    // Value is quantity times unit price. For example, a 'V' line with quantity 2
                    // at 5.00 plus an 'R' line with quantity 1 at 5.00 gives a quantity of 2.00
                    // and a value of 10.00, because the 'R' line is listed but not added.
                    if (!ven.getTipo().equalsIgnoreCase("R")) {
                        //só somar valores quando não for retorno de manifesto
                        qnt_total += ven.getQuantidade();
                        vl_total +=  ven.getPreco()*ven.getQuantidade();
                    }
                }
            }
            ven.close();
            tv_valor.setText(formatoValor.format(vl_total));
            tv_quantidade.setText(formatoValor.format(qnt_total));
            ((LinhaExtratoProduto)lv_extrato.getAdapter()).setDados(itensLista);

        } catch (Exception e) {
        }
        banco.close();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker always opens first on the current date, whatever the text field holds.
        Calendar calendario = Calendar.getInstance();
        year = calendario.get(Calendar.YEAR);
        month = calendario.get(Calendar.MONTH);
        day = calendario.get(Calendar.DAY_OF_MONTH);
        switch(id) {
            case DATE_DIALOG_ID:           //show the dialog
                return new DatePickerDialog(this, mDateSetListener, year, month, day);
        }
        return null;
    }

    //set the date picker listener
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int yearSelected,
                              int monthOfYear, int dayOfMonth) {
            // monthOfYear starts at zero, so 1 is added. Day and month are zero-padded to two
            // digits, for example day 5 and month index 2 become "05/03", which matches the
            // dd/MM/yyyy pattern that procurar parses.
            String d = dayOfMonth + "", m = (monthOfYear + 1) + "";

            if(dayOfMonth < 10)
                d = "0" + dayOfMonth;
            if((monthOfYear + 1) < 10)
                m = "0" + (monthOfYear + 1);

            if (origem == 'I')
                et_inicial.setText(d + "/" + m + "/" + yearSelected);
            else et_final.setText(d + "/" + m + "/" + yearSelected);

            // Reruns the search right away, so each date picked refreshes the list and totals.
            procurar();

        }
    };

}
