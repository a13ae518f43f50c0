package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.Print.A7Pedido;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that saves the items in itensLista as orders, one order per item type. salvaSaiNovo
 * does all the database writes in a single transaction, so either every order is stored or none
 * is.
 */
public class ActPedidos extends Activity {

    private int codigoFilial;

    private Button btDescontoValor;
    private Button btDescontoPercentual;

    public static ArrayList<ArrayList<Object>> itensLista;

    String  dataPrevisao;

    private int codigoSituacao=0;

    private int codigoBanco=0;
    private int codigoCondicao=0;

    private double valorSemImposto=0;
    private double valorDescontoProduto=0;
    private double valorDescontoGeral=0;

    private static int codigoCliente;

    private static int codOrcamento;

    private static int codPedido;

    public static char calculaImposto;

    private char imprimir;
    private char imprimirBoleto;

    public static String cpfCNPJ;
    public static String chaveOrigem;

    private EditText etObs;
    private EditText etOrdemCompra;
    private EditText etCodigoCliente;

    private double valorFlex =0;

    private double flexTroca =0;
    private double flexBonificacao =0;
    private double flexDesconto =0;

    private NumberFormat formatoValor = new DecimalFormat( "####0.00" );

    String nomeFantasia;

    int nNFe;
    private SimpleDateFormat formatSQL =new SimpleDateFormat("yyyy/MM/dd");

    private SimpleDateFormat formatHora =new SimpleDateFormat("HH:mm:ss");

    int nNFePedido;

    /**
     * Writes one order header plus its detail rows for each item type found (V, T, B, O, R, C).
     * nPedido keeps each new order number in that same index order, and 0 means no order of that
     * type. Stock, printing, payment slip and NFe steps run only after the commit succeeds.
     */
    public void salvaSaiNovo(){

        Log.e("test", "salva sai novo");


        int nPedido[]={0,0,0,0,0,0};

        nNFe=0;

        // Empty discount buttons are set to "0" first, because every header insert parses both
        // values with Double.parseDouble. A comma is accepted as the decimal separator through
        // replace.
        if (btDescontoValor.getText().toString().equalsIgnoreCase(""))
            btDescontoValor.setText("0");

        if (btDescontoPercentual.getText().toString().equalsIgnoreCase(""))
            btDescontoPercentual.setText("0");

        BancoDados bd = new BancoDados(this);

        // Only the NFe mode reads the NFe number, and always from branch 1. Only the V order
        // header receives it; the other headers get 0.
        if(calculaImposto=='E'){

            BancoDados.FilialCursor Filial = bd.RetornarFilial(" where fil_codigo = 1");

            Filial.moveToFirst();

            nNFe = Filial.getNfe();

            Filial.close();

        }

        boolean sucesso=true;

        try {

            // calculaImposto is static, so the normalized value stays after this call. Any unknown
            // code becomes 'S', and 'B' is stored as 'N'.
            if(!(calculaImposto=='N' ||calculaImposto=='S'|| calculaImposto=='B' || calculaImposto=='E' || calculaImposto=='3'|| calculaImposto=='5')){

                calculaImposto='S';
            }

            if (calculaImposto=='B')
                calculaImposto='N';

            bd.beginTransaction();

            ArrayList<ArrayList<Object>> linhasV = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasT = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasB = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasO = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasR = new ArrayList<ArrayList<Object>>();

            ArrayList<ArrayList<Object>> linhasC = new ArrayList<ArrayList<Object>>();

            ArrayList<Object> linha = new ArrayList<Object>();

            BancoDados.MestreCursor Mestre = bd.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Decrescente, "");

            Mestre.moveToFirst();

            int cdUsuario = Mestre.getVendedor();

            Mestre.close();

            // Records today's visit for the client: updates the row if one exists, otherwise
            // inserts it. A non-numeric client code throws here and nothing is saved.
            BancoDados.VisitaCursor Visita = bd.RetornarVisita(BancoDados.VisitaCursor.OrdenarPor.Crescente,"WHERE Vis_cd_cliente = " + Integer.parseInt(etCodigoCliente.getText().toString()));

            if (Visita.getCount() > 0) {

                bd.UpdateVisita(Integer.parseInt(etCodigoCliente.getText().toString()), formatSQL.format(new Date()) + "");

            } else {

                bd.InserirVisita(Integer.parseInt(etCodigoCliente.getText().toString()), formatSQL.format(new Date()) + "");

            }
            Visita.close();
            double valTotal = 0;

            int valV = 0;
            int valT = 0;
            int valB = 0;
            int valO = 0;
            int valR = 0;

            int valC = 0;

            for (int i = 0; i < itensLista.size(); i++) {

                ArrayList<Object> lin = itensLista.get(i);

                // Column 3 holds the item type, compared case-insensitively. A type outside
                // V/T/B/O/R/C is silently left out of every order. An empty type string makes
                // charAt throw, which rolls the whole save back.
                switch (Character.toUpperCase(lin.get(3).toString().charAt(0))){

                    case 'V':
                        linhasV.add(lin);
                        valV++;
                        break;
                    case 'T':
                        linhasT.add(lin);
                        valT++;
                        break;
                    case 'B':
                        linhasB.add(lin);
                        valB++;
                        break;
                    case 'O':
                        linhasO.add(lin);
                        valO++;
                        break;
                    case 'R':
                        linhasR.add(lin);
                        valR++;
                        break;
                    case 'C':
                        linhasC.add(lin);
                        valC++;
                        break;

                }
            }



            if (valV > 0) {

                // Each order type draws its own number from ProximoPedido inside the same
                // transaction.
                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasV) {

                    // Column 2 is the item total, parsed with the "####0.00" pattern.
                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                // percentage discount takes precedence over the value discount
                double descontoPedido = 0;

                // The percentage discount wins whenever it is anything but empty, "0" or "0,00".
                // The value discount is used only in that case.
                if(btDescontoPercentual.getText().toString().equalsIgnoreCase("")||(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0"))||(btDescontoPercentual.getText().toString().trim().equalsIgnoreCase("0,00"))){

                    if(btDescontoValor.getText().toString().equalsIgnoreCase("")){

                    }else{

                        descontoPedido=Double.parseDouble(btDescontoValor.getText().toString().replace(",","."));

                        valTotal=valTotal-Double.parseDouble(btDescontoValor.getText().toString().replace(",","."));

                    }

                }else{

                    // The percentage is taken from valorSemImposto, not from the summed item
                    // totals. For example, with valorSemImposto 200 and "10" typed in, 20 is
                    // removed from valTotal.
                    descontoPedido=valorSemImposto*(Double.parseDouble(btDescontoPercentual.getText().toString().replace(",","."))/100);

                    valTotal=valTotal-(valorSemImposto*(Double.parseDouble(btDescontoPercentual.getText().toString().replace(",","."))/100));

                }

                if (0 < bd.InserirPedido_Mestre(cdPedido, 'V', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, formatSQL.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, descontoPedido + valorDescontoProduto, nNFe, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                }else{
                    sucesso = false;

                }

                // Detail sequence numbers start at 1 within each order.
                for (int i = 0; i < linhasV.size(); i++) {

                    linha = linhasV.get(i);

                    // Once sucesso is false, the short-circuit skips every later insert, but the
                    // loop keeps going. sucesso stays false, so the transaction is rolled back.
                    if (sucesso && 0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;

                    } else{

                        sucesso = false;
                    }

                    // Parses columns 12 and 1 only for items whose column 13 is not E, P, C, M, D
                    // or R. A value that fails to parse throws and sends the whole save into the
                    // catch block.
                    if(!(linha.get(13).toString().equalsIgnoreCase("E")||linha.get(13).toString().equalsIgnoreCase("P")||linha.get(13).toString().equalsIgnoreCase("C")||linha.get(13).toString().equalsIgnoreCase("M")||(linha.get(13).toString().equalsIgnoreCase("D")||(linha.get(13).toString().equalsIgnoreCase("R"))))){

                        // the values are only parsed here, nothing is kept
                        formatoValor.parse(linha.get(12).toString()).doubleValue();
                        formatoValor.parse(linha.get(1).toString()).doubleValue();
                    }

                }

                // The V order adds valorFlex to the discount flex balance. T and B subtract their
                // order totals from their own flex balances.
                bd.UpdateMestreFlexDesconto(flexDesconto+valorFlex);

                btDescontoValor.setText("0");
                btDescontoPercentual.setText("0");
                nPedido[0] = cdPedido;
            }
            if (valT > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasT) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");

                int codCondComTroca = codigoCondicao;

                // This nomeFantasia forces bank 7 and condition 20 for the T order. codigoBanco is
                // a field, so the change also applies to the B, O, R and C orders that follow, and
                // to the payment slip check.
                if (nomeFantasia.equalsIgnoreCase("REIS")){
                    codigoBanco=7;
                    codCondComTroca=20;
                }

                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'T', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codCondComTroca, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, 0, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasT.size(); i++) {

                    linha = linhasT.get(i);

                    // Stops adding details as soon as any earlier step failed. The rollback
                    // discards what was already written.
                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                bd.UpdateMestreFlexTroca(flexTroca-valTotal);

                nPedido[1] = cdPedido;
            }
            if (valB > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasB) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");

                int codCondComTroca = codigoCondicao;

                // Bank 8 and condition 11 for the B order. This overwrites codigoBanco again for
                // every later order and for the payment slip check.
                if (nomeFantasia.equalsIgnoreCase("REIS")){

                    codigoBanco=8;
                    codCondComTroca=11;
                }

                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'B', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codCondComTroca, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, 0, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasB.size(); i++) {

                    linha = linhasB.get(i);

                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                bd.UpdateMestreFlexBonificacao(flexBonificacao-valTotal);

                nPedido[2] = cdPedido;
            }
            if (valO > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasO) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");
                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'O', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, valorDescontoGeral+valorDescontoProduto, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasO.size(); i++) {

                    linha = linhasO.get(i);

                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                nPedido[3] = cdPedido;
            }
            if (valR > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasR) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");
                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'R', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, 0, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasR.size(); i++) {

                    linha = linhasR.get(i);

                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                nPedido[4] = cdPedido;
            }
            if (valC > 0) {

                int cdPedido = bd.ProximoPedido();
                valTotal = 0;
                for (ArrayList<Object> l : linhasC) {

                    valTotal += formatoValor.parse(l.get(2).toString()).doubleValue();
                }

                SimpleDateFormat formatu = new SimpleDateFormat("yyyy/MM/dd");
                if (sucesso && 0 < bd.InserirPedido_Mestre(cdPedido, 'C', cdUsuario, Integer.parseInt(etCodigoCliente.getText().toString()), codigoBanco, codigoCondicao, formatu.format(new Date()) + "", dataPrevisao, valTotal, etObs.getText().toString().replaceAll("\n", " "), 'N', calculaImposto, 0, 0, 'N', formatHora.format(new Date()) + "", codigoFilial,Double.parseDouble(btDescontoValor.getText().toString().replace(",",".")),Double.parseDouble(btDescontoPercentual.getText().toString().replace(",",".")),cpfCNPJ,chaveOrigem,etOrdemCompra.getText().toString(),codigoSituacao,valorFlex)) {

                    sucesso = true;

                } else{

                    sucesso = false;

                }

                for (int i = 0; i < linhasC.size(); i++) {

                    linha = linhasC.get(i);

                    if(!sucesso){
                        break;
                    }

                    if (0 < bd.InserirPedido_Detalhe(cdPedido, cdUsuario, i + 1, Integer.parseInt(linha.get(4).toString()), formatoValor.parse(linha.get(1).toString()).doubleValue(), formatoValor.parse(linha.get(5).toString()).doubleValue(), formatoValor.parse(linha.get(12).toString()).doubleValue(), formatoValor.parse(linha.get(9).toString()).doubleValue(), formatoValor.parse(linha.get(10).toString()).doubleValue(), formatoValor.parse(linha.get(8).toString()).doubleValue(), formatoValor.parse(linha.get(14).toString()).doubleValue(),linha.get(15).toString())) {

                        sucesso = true;
                    } else{

                        sucesso = false;
                    }
                }

                nPedido[5] = cdPedido;
            }




            // Still inside the transaction, so a failure here also undoes the orders.
            bd.UpdateCliente(codigoCliente, 1);

            // A quote the orders came from is marked finalized in the same transaction.
            if (codOrcamento != 0) {

                bd.MarcaFinalizado(codOrcamento, 'S');

            }

        } catch (Exception ex) {

            // Any exception, including parse errors in item columns, turns into a rollback and the
            // error message below.
            String mensagemErro = ex.toString() + "";

            Log.e("ERRO", "erro ao gerar pedido" + ex);

            sucesso = false;

        }

        // Without setTransactionSuccessful, endTransaction discards every insert and update made
        // above.
        if (sucesso) {
            bd.setTransactionSuccessful();
        }

        bd.endTransaction();

        bd.close();

        // Everything below runs only after the commit, so a failure here does not undo the saved
        // orders.
        if (sucesso) {

            // Stock goes down for V, T, B and R orders and up for C orders. O orders leave stock
            // unchanged.
            if(nPedido[0]>0)
                atualizaEstoque(nPedido[0],"-");

            if(nPedido[1]>0)
                atualizaEstoque(nPedido[1],"-");

            if(nPedido[2]>0)
                atualizaEstoque(nPedido[2],"-");

            if(nPedido[4]>0)
                atualizaEstoque(nPedido[4],"-");

            if(nPedido[5]>0)
                atualizaEstoque(nPedido[5],"+");

            if(imprimir == 'S' && calculaImposto!='E'){



                // Prints only the first order in V, T, B, O, C order. The R order is never
                // printed, and at most one print screen is opened.
                for (int i=0; i<6; i++){

                    if(nPedido[i]>0 && i!=4){

                        A7Pedido.numeroPedido=nPedido[i];

                        startActivity(new Intent(this, A7Pedido.class));

                        break;
                    }
                }

            }

            if(imprimirBoleto == 'S' && calculaImposto!='E') {
                try {

                    // Installments are saved only for banks 41 and 748, and only for the V order.
                    // If no V order exists, nPedido[0] is 0.
                    if (codigoBanco == 41||codigoBanco == 748) {

                        salvaParcela(nPedido[0],0);
                    }

                }catch (Exception ex){

                    Utilitarios.informa(getApplicationContext(), "Erro ao salvar parcelas!" + "Motivo:" + ex);

                }
            }

            // In NFe mode the activity is not finished here and no success message is shown.
            // EnviarNFe receives the V order number.
            if(calculaImposto=='E'){

                try {
                    nNFePedido=nPedido[0];

                    EnviarNFe(nPedido[0], 0);

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

            if (calculaImposto!='E'){

                Intent intent = new Intent();

                codOrcamento = 0;
                Utilitarios.informa(getApplicationContext(), "Pedido Gerado com Sucesso");
                setResult(RESULT_OK, intent);
                finish();
            }

            // Clears the static order and quote codes, so the next screen does not reuse them.
            codPedido = 0;
            codOrcamento = 0;



        } else {

            Utilitarios.informa(getApplicationContext(), "Erro ao Gerar Pedido");

        }


    }

}
