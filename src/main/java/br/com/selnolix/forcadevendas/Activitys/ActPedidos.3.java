package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import br.com.selnolix.forcadevendas.Adapter.MeuAdapter;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.DAO.ProdutoDAO;
import br.com.selnolix.forcadevendas.R;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class ActPedidos extends Activity {

    private static int codigoCliente = 0;
    private static int codOrcamento = 0;
    private static int codPedido = 0;
    public static char calculaImposto;
    public static String cpfCNPJ;
    public static String empresaSimples;
    public static String cliBloqueado;
    public static int nfeAltera;
    public static int regiaoCli;
    public static int tabelaPreco;
    public static String ufCliente;

    private Button btFilial, btSituacao, btBanco, btCondicao, btFinalizar, btIncluir;
    private Button btDescontoPercentual, btDescontoValor;

    private EditText etQtde;
    private EditText etPreco, etPrecoImp;
    private EditText etCor;
    private EditText  etObs;
    private EditText etDesconto;
    private AutoCompleteTextView acCodigoProduto;
    private AutoCompleteTextView acDescricao;
    private Spinner spTabela, spTipo, spVBT;
    public static ArrayList<ArrayList<Object>> itensLista = null;

    private int codigoFilial;
    String nomeFantasia;
    boolean alteraPreco = false;
    boolean alterFilial = false;
    private int codigoSituacao = 0;
    private int codigoBanco = 0;
    private int codigoCondicao = 0;
    private double valorFinal = 0.0;
    private double valorTroca = 0.0;
    private double valorBoni = 0.0;
    private double valorOrca = 0.0;
    private double percentualCondicao = 0.0;
    private NumberFormat formatoValor = new DecimalFormat("####0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);

        carregaComponentes();

        // NFe runs before the order is loaded, so valorBoni, valorTroca and valorOrca are still at
        // their initial 0.0 here and its checks on them cannot fire at this point.
        NFe();

        try {
            // The tax mode picks the spTipo entry by position: S=0, N=1, B=2, E=3, 3=4, 5=5. Any
            // other value leaves the spinner on its default, and reordering the spinner entries
            // breaks this mapping.
            if (calculaImposto == 'S') {
                spTipo.setSelection(0);
            } else if (calculaImposto == 'N') {
                spTipo.setSelection(1);
            } else if (calculaImposto == 'B') {
                spTipo.setSelection(2);
            } else if (calculaImposto == 'E') {
                spTipo.setSelection(3);
            } else if (calculaImposto == '3') {
                spTipo.setSelection(4);
            } else if (calculaImposto == '5') {
                spTipo.setSelection(5);
            }

            //***************************************************************************** Carregar Query
            BancoDados BD = new BancoDados(this);

            // The client, its city and the price table are read from the local database by
            // building the WHERE clause from the static codigoCliente, so that field must be set
            // before this activity starts.
            BancoDados.ClientesCursor cursorCliente = BD.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + codigoCliente);
            cursorCliente.moveToFirst();

            if (cursorCliente.getCount() > 0) {

                cpfCNPJ = cursorCliente.getCnpj();
                cliBloqueado = cursorCliente.getBloqueado();

                BancoDados.CidadesCursor cursorCid = BD.RetornarCidades("WHERE Cid_codigo = " + cursorCliente.getCdCidade());

                if (cursorCid.getCount() > 0) {
                    ufCliente = cursorCid.getUf();
                    regiaoCli = cursorCid.getCdMicro();
                } else {
                    Utilitarios.informaConfirma(this, "Cliente não possui cidade cadastrada!");
                }

                cursorCid.close();

                //Se cliente possui tabela 0 ou 1 ele altera e utiliza a principal
                if (cursorCliente.getTabela() > 1) {
                    tabelaPreco = cursorCliente.getTabela();
                    spTabela.setSelection(cursorCliente.getTabela() - 1);
                } else {

                    BancoDados.MestreCursor cursorMaster = BD.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
                    cursorMaster.moveToFirst();

                    if (cursorMaster.getCount() > 0 && cursorMaster.getTabela() > 0) {
                        spTabela.setSelection(cursorMaster.getTabela() - 1);
                        tabelaPreco = cursorMaster.getTabela();
                    } else {
                        spTabela.setSelection(0);
                        tabelaPreco = 1;
                    }
                }
            } else {
                Utilitarios.informaConfirma(this, "Erro ao carregar cadastro do cliente!", "Erro :(");
                // When the client cannot be read, tabelaPreco still gets 1 so later price lookups
                // have a table. cpfCNPJ, cliBloqueado and ufCliente keep whatever an earlier order
                // left in these statics.
                tabelaPreco = 1;
            }//cursorCliente


            cursorCliente.close();
            BD.close();
            //***************************************************************************** Carregar Query


            spTipo.setEnabled(true);

            //carregar pedido
            if (codPedido != 0) {
                alteraPedido(codPedido);
            } else if (codOrcamento != 0) {
                carregaOrcamento(codOrcamento);
                // The quote number is appended to whatever observation text carregaOrcamento put
                // in the field.
                etObs.setText(etObs.getText() + ". Ref. Orçamento:" + codOrcamento);
            } else {

                carrega(codigoCliente);
                nfeAltera = 0;
            }//Se codigo pedido ou codOrcamento

        } catch (Exception E) {
            E.printStackTrace();
            Utilitarios.informa(getApplicationContext(), "Erro ao carregar pedido. " + E);
        }//try

    }//onCreate

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void sugere(int codigo) {
        ActSugerePedido.setCodigo(codigo);
        ActSugerePedido.setCpfCNPJ(cpfCNPJ);
        startActivity(new Intent(this, ActSugerePedido.class));
    }

    /**
     * This only applies when the tax mode is 'E'. Each failed check shows its own message and
     * disables both Finalizar and Incluir. The checks never re-enable the buttons, so a single
     * failure blocks the order.
     */
    public void NFe() {

        if (calculaImposto == 'E') {
            BancoDados bd = new BancoDados(this);
            BancoDados.FilialCursor filial = bd.RetornarFilial("");
            filial.moveToFirst();

            if (filial.getCount() > 0) {

                if (filial.getNfe()==0) {
                    Utilitarios.informaConfirma(this, "Erro PS102, Motivo: Numero da próxima NF-e não cadastrado! Para resolver vá em: Opções > Administrativo > Configurações NF-e> Selecione a filial> Informe o numero inicial da NF-e", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }else{
                    // The next NF-e number is only compared against stored notes for new orders.
                    // verificaNFe returns -1 when there is no conflict, otherwise the number that
                    // already exists.
                    if (codPedido==0){
                        int nfeIncorreta = bd.verificaNFe(filial.getNfe());
                        if (nfeIncorreta != -1){
                            Utilitarios.informaConfirma(this, "Erro PS109, Motivo: Numero da próxima NF-e incorreto! O sistema já possui o numero: '"+nfeIncorreta+"' em sua base de dados!\n\nPara resolver vá em: Opções > Administrativo > Configurações NF-e> Selecione a filial> Altere o numero da próxima NF-e.", "Atenção!");
                            btFinalizar.setEnabled(false);
                            btIncluir.setEnabled(false);
                        }
                    }
                }

                if (valorBoni > 0){
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                    Utilitarios.informaConfirma(this, "Erro PS110, Motivo: Não é possivel incluir 'Bonificação' na emissão de Nota Fiscal Eletrônica!", "Atenção!");
                }

                if (valorTroca > 0){
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                    Utilitarios.informaConfirma(this, "Erro PS110, Motivo: Não é possivel incluir 'Troca' na emissão de Nota Fiscal Eletrônica!", "Atenção!");
                }

                if (valorOrca > 0){
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                    Utilitarios.informaConfirma(this, "Erro PS110, Motivo: Não é possivel incluir 'Orçamento' na emissão de Nota Fiscal Eletrônica!", "Atenção!");
                }
            }


            BancoDados.ClientesCursor cliente = bd.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, "WHERE Cli_cliente = " + codigoCliente);
            cliente.moveToFirst();

            if (cliente.getCount() > 0) {

                // The document type is decided by length alone: 11 characters means a CPF, 14
                // means a CNPJ, and any other length is rejected.
                if (cliente.getCnpj().length() == 11) {
                    if (!Utilitarios.isValidCPF(cliente.getCnpj())) {
                        Utilitarios.informaConfirma(this, "Erro PS103, Motivo: CPF do Cliente incorreto! Abra o cadastro de cliente> Ajuste o CPF> Salve as alterações", "Atenção!");
                        btFinalizar.setEnabled(false);
                        btIncluir.setEnabled(false);
                    }
                } else if (cliente.getCnpj().length() == 14) {
                    if (!Utilitarios.isValidCNPJ(cliente.getCnpj())) {
                        Utilitarios.informaConfirma(this, "Erro PS103, Motivo: CNPJ do Cliente incorreto! Abra o cadastro de cliente> Ajuste o CNPJ> Salve as alterações", "Atenção!");
                        btFinalizar.setEnabled(false);
                        btIncluir.setEnabled(false);
                    } else if (cliente.getIe().trim().length() > 0 && cliente.getIe().trim().length() < 8 && cliente.getIe().trim().length() > 10) { //Valida IE
                        Utilitarios.informaConfirma(this, "Erro PS108, Motivo: IE do ActCliente incorreto! Abra o cadastro de cliente> Ajuste a Inscrição Estadual> Salve as alterações", "Atenção!");
                        btFinalizar.setEnabled(false);
                        btIncluir.setEnabled(false);
                    }
                } else {
                    Utilitarios.informaConfirma(this, "Erro PS103, Motivo: CNPJ/CPF do ActCliente incorreto! Abra o cadastro de cliente> Ajuste o CNPJ/CPF> Salve as alterações", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }

                if (cliente.getBairro().length() < 2) {
                    Utilitarios.informaConfirma(this, "Erro PS104, Motivo: Bairro do ActCliente incorreto! Abra o cadastro de cliente> Ajuste o bairro> Salve as alterações", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }

                // The CEP has to be exactly 8 characters, for example "01310100". The city's IBGE
                // code has to be exactly 7.
                if (cliente.getCep().length() != 8) {
                    Utilitarios.informaConfirma(this, "Erro PS105, Motivo: Cep do cliente incorreto! Para resolver vá em: Clientes > Selecione o cliente > Informe o CEP Correto. Cep deve conter 8 digitos, apenas numeros!", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }


                BancoDados.CidadesCursor cidade = bd.RetornarCidades(" WHERE Cid_codigo = " + cliente.getCdCidade());

                cidade.moveToFirst();

                if (cidade.getCount() > 0) {

                    if (cidade.getIbge().length() != 7) {
                        Utilitarios.informaConfirma(this, "Erro PS106, Motivo: Codigo IBGE da Cidade: " + cidade.getNome() + " incorreto! Contate o responsavel para realizar o cadastro!", "Atenção!");
                        btFinalizar.setEnabled(false);
                        btIncluir.setEnabled(false);
                    }

                } else {
                    Utilitarios.informaConfirma(this, "Erro PS107, Motivo: Problemas com a cidade do cliente!", "Atenção!");
                    btFinalizar.setEnabled(false);
                    btIncluir.setEnabled(false);
                }

                cidade.close();
            }

            cliente.close();
            filial.close();
            bd.close();
        }//Empresa tipo NF-e
    }


    /**
     * When alterFilial is false, codigoFilial is reset to 1 after the button label has already
     * been built from the previous value.
     */
    public void alteraFilial(){
        BancoDados con = new BancoDados(this);
        String sql = "WHERE Fil_codigo = " + codigoFilial;

        BancoDados.FilialCursor c = con.RetornarFilial(sql);

        if (c.getCount() > 0) {
            c.moveToFirst();
            btFilial.setText("" + codigoFilial + " - " + c.getRazao());

            if (alterFilial) {
                empresaSimples = c.getSimples();
            } else {
                codigoFilial=1;
            }


            atualizaAdapters();
        }//count

        con.close();
    }


    public void alteraSituacao() {

        BancoDados con = new BancoDados(this);

        BancoDados.SituacaoCursor c = con.RetornarSituacao(" WHERE Sit_codigo = " + codigoSituacao);

        if (c.getCount() > 0) {
            c.moveToFirst();
            btSituacao.setText("" + codigoSituacao + " - " + c.getNome());
        }

        c.close();
        con.close();
    }

    public void alteraCondicao() {

        BancoDados con = new BancoDados(this);

        BancoDados.FormaCursor formaPgto = con.RetornarForma(BancoDados.FormaCursor.OrdenarPor.Crescente, "WHERE For_codigo = " + codigoBanco);

        if (formaPgto.getCount() > 0) {
            formaPgto.moveToFirst();
            btBanco.setText("" + codigoBanco + " - " + formaPgto.getPagamento());
            atualizaAdapters();
        } else {
            btBanco.setText("Selecionar Banco");
        }

        BancoDados.CondicaoCursor c = con.RetornarCondicao(BancoDados.CondicaoCursor.OrdenarPor.Crescente, "WHERE Cond_codigo = " + codigoCondicao);

        if (c.getCount() > 0) {
            c.moveToFirst();

            btCondicao.setText("" + codigoCondicao + " - " + c.getPrazo());

            int nroParcelas = 0;

            // The instalment count is the highest of P1..P6 that is greater than 0. A value of 0
            // means the condition is a cash sale.
            if (c.getP6() > 0) nroParcelas = 6;
            else if (c.getP5() > 0) nroParcelas = 5;
            else if (c.getP4() > 0) nroParcelas = 4;
            else if (c.getP3() > 0) nroParcelas = 3;
            else if (c.getP2() > 0) nroParcelas = 2;
            else if (c.getP1() > 0) nroParcelas = 1;

            // Clients with block flag "V" may only buy for cash. This reads cliBloqueado, which is
            // only filled once a client row has loaded.
            if (cliBloqueado.equalsIgnoreCase("V") && nroParcelas > 0) {
                Utilitarios.informaConfirma(this, "Venda somente 'A VISTA' para este cliente!", "Atenção!");
                btFinalizar.setEnabled(false);
            } else {
                btFinalizar.setEnabled(true);
            }

            //Não permite boleto a vista
            if (nroParcelas == 0) {
                // Cash sales are refused for payment forms 748 and 41, which the warning below
                // treats as boletos.
                if (!(codigoBanco == 748 || codigoBanco == 41)) {
                    btFinalizar.setEnabled(true);
                } else {
                    Utilitarios.informaConfirma(this, "Não é permitido 'Venda a vista' para boletos!", "Atenção!");
                    btFinalizar.setEnabled(false);
                }
            } else {
                btFinalizar.setEnabled(true);
            }


            // A negative condition percentage is a fixed discount. It is shown as a positive
            // value, for example -5 shows "5.00", and both discount buttons are locked.
            if (c.getPercentual() < 0) {
                btDescontoPercentual.setText("" + formatoValor.format(c.getPercentual() * -1));
                btDescontoValor.setEnabled(false);
                btDescontoPercentual.setEnabled(false);
            } else if (!btDescontoValor.isEnabled()) {
                percentualCondicao = c.getPercentual();
                btDescontoPercentual.setText("0");
                btDescontoValor.setText("0");
                btDescontoValor.setEnabled(true);
                btDescontoPercentual.setEnabled(true);
            }

            //atualiza somente se ja possui pelo menos 1 item
            if (itensLista != null)
                atualizaLista();

            atualizaAdapters();
            // The instalments are recalculated from valorFinal after the list and adapters have
            // been refreshed.
            atualizaParcela(valorFinal);
        } else {
            btCondicao.setText("Selecionar Condição");
        }

        formaPgto.close();
        c.close();
        con.close();
    }

    public void alteraPreco() throws ParseException {

        if (!acCodigoProduto.getText().toString().trim().equalsIgnoreCase("")) {
            // Before parsing, the price text has '.' swapped for ','. This means the DecimalFormat
            // parse depends on the device locale using a comma decimal separator.
            Produto produto = new ProdutoDAO().atualizaTributos(this, Integer.parseInt(acCodigoProduto.getText().toString()), 1.0, formatoValor.parse(etPreco.getText().toString().replace('.', ',')).doubleValue(), empresaSimples, calculaImposto, codigoCliente);

            // The unit price shown includes tax: the current price plus IPI plus ST.
            double valorUnitario = produto.getPrecoAtual() + produto.getIpi() + produto.getSt();

            if (nomeFantasia.equalsIgnoreCase("EMPRESA TESTE") || nomeFantasia.equalsIgnoreCase("REIS") || nomeFantasia.replace(' ', '_').equalsIgnoreCase("KERO_DOCE")) {
                if (produto.getPreco2() > 0) {
                    if (!(etDesconto.getText().toString().equalsIgnoreCase(""))) {
                        // The discount text is parsed and then thrown away. A malformed value
                        // still throws NumberFormatException to the caller.
                        Double.parseDouble(etDesconto.getText().toString().replace(",", "."));
                    }

                    // For these company names, a product with a second price shows the current
                    // price divided by the tax quantity. The guard on 0 avoids dividing by zero,
                    // and in that case the field is left unchanged.
                    if (produto.getQtdeTrib() != 0) {
                        etPrecoImp.setText(formatoValor.format(produto.getPrecoAtual() / produto.getQtdeTrib()));
                    }

                } else {
                    etPrecoImp.setText("" + formatoValor.format(valorUnitario));
                }
            } else {
                etPrecoImp.setText("" + formatoValor.format(valorUnitario));
            }
        }

    }

    /**
     * The linha index is captured when the dialog is built. If the list changes before a button is
     * pressed, the index may point to a different item or be out of range.
     */
    public void modificar(final int linha) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Opções");
        alert.setMessage("Opções para o item: " + itensLista.get(linha).get(0));

        alert.setPositiveButton("Alterar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alterar(linha);
            }
        });


        alert.setNeutralButton("Excluir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                excluir(linha);
            }
        });

        alert.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();

    }

    private void alterar(int linha) {

        // Item rows are positional: 0 description, 1 quantity, 3 type flag, 4 product code, 5
        // price, 6 price with tax, 15 colour.
        ArrayList<Object> linhaDaLista = itensLista.get(linha);

        try {
            //Preenche formulario
            etPreco.setText(linhaDaLista.get(5).toString());
            acCodigoProduto.setText(linhaDaLista.get(4).toString());
            acDescricao.setText(linhaDaLista.get(0).toString());
            atualizaAdapters();
            etQtde.setText(linhaDaLista.get(1).toString());

            if (etPrecoImp!=null) {etPrecoImp.setText(linhaDaLista.get(6).toString());}
            if (!linhaDaLista.get(15).toString().equalsIgnoreCase("")) {etCor.setText(linhaDaLista.get(15).toString());}

            int itemBonificado = 0;

            // The type flag maps to spVBT positions B=1, T=2, O=3, R=4, C=5. Any other flag maps
            // to 0.
            if (linhaDaLista.get(3).toString().equalsIgnoreCase("B"))
                itemBonificado = 1;
            else if (linhaDaLista.get(3).toString().equalsIgnoreCase("T"))
                itemBonificado = 2;
            else if (linhaDaLista.get(3).toString().equalsIgnoreCase("O"))
                itemBonificado = 3;
            else if (linhaDaLista.get(3).toString().equalsIgnoreCase("R"))
                itemBonificado = 4;
            else if (linhaDaLista.get(3).toString().equalsIgnoreCase("C"))
                itemBonificado = 5;

            spVBT.setSelection(itemBonificado);

            //Remover da lista
            itensLista.remove(linha);

            atualizaLista();

            etQtde.requestFocus();

            MeuAdapter m = (MeuAdapter) acDescricao.getAdapter();
            // The product is marked as not added in the adapter so it can be chosen again. A
            // non-numeric code or an adapter miss ends up in the catch block, but the item has
            // already been removed by then.
            m.getItemCodigo(Integer.parseInt(acCodigoProduto.getText().toString())).setAdicionado("N");

        } catch (Exception e) {
            Utilitarios.informa(this, "Erro ao alterar item! Motivo:" + e);
        }
    }

}
