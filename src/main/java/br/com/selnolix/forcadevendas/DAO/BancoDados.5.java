package br.com.selnolix.forcadevendas.DAO;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BancoDados extends SQLiteOpenHelper {

    //Insere CATEGORIA
    public long InserirCategoria(int codigoCategoria, String nomeCategoria)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Cat_codigo", String.valueOf(codigoCategoria));
        cv.put("Cat_nome", String.valueOf(nomeCategoria));

        return db.insert("CATEGORIAS", null, cv);

    }


    //Insere GRUPO_PRODUTOS
    public long InserirGrupo(int codigoGrupo, String nomeGrupo)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Gru_codigo", String.valueOf(codigoGrupo));
        cv.put("Gru_nome", String.valueOf(nomeGrupo));

        return db.insert("GRUPO_PRODUTOS", null, cv);

    }


    //Insere SITUACAO
    public long InserirSituacao(int codigoCidade, String nomeCidade)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Sit_codigo", String.valueOf(codigoCidade));
        cv.put("Sit_nome", String.valueOf(nomeCidade));

        return db.insert("SITUACAO", null, cv);

    }


    //Insere ATIVIDADES
    public long InserirAtividades(int codigoAtividade, String nomeAtividade)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Ati_codigo", String.valueOf(codigoAtividade));
        cv.put("Ati_nome", String.valueOf(nomeAtividade));

        return db.insert("ATIVIDADES", null, cv);

    }


    //Insere VENDEDORES
    public long InserirVendedor(int cod_vendedor, String nome_vendedor)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Ven_codigo", String.valueOf(cod_vendedor));
        cv.put("Ven_nome", String.valueOf(nome_vendedor));

        return db.insert("VENDEDORES", null, cv);

    }

    //Insere DESCONTO_REGIAO
    public long InserirDescontoRegiao(int cod_regiao, int cod_produto, double desconto)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Des_cd_regiao", String.valueOf(cod_regiao));
        cv.put("Des_cd_produto", String.valueOf(cod_produto));
        cv.put("Des_percentual", String.valueOf(desconto));

        return db.insert("DESCONTO_REGIAO", null, cv);

    }

    // Insere o PEDIDO
    public long InserirPedido_Mestre(int numeropedido, char tipo, int codigovendedor,
                                     int codigocliente, int formapagamento, int condicao, String datapedido,
                                     String dataprevisao, double totalpedido, String obsPedido, char status, char imposto
            , double desconto, int NFe, char exportado_xml,  String hora, int filial, double descontoPedido,
                                     double percDesconto,String CpfCnpj, String chaveOrigem,String ordemCompra, int faturado, double valor_fat)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_tipo", String.valueOf(tipo));
        cv.put("Ped_cd_cliente", String.valueOf(codigocliente));
        cv.put("Ped_forma", String.valueOf(formapagamento));
        cv.put("Ped_condicao", String.valueOf(condicao));
        cv.put("Ped_data", String.valueOf(datapedido));
        cv.put("Ped_hora", String.valueOf(hora));
        cv.put("Ped_previsao", String.valueOf(dataprevisao));
        cv.put("Ped_valor", String.valueOf(totalpedido));
        cv.put("Ped_obs", obsPedido);
        cv.put("Ped_exportado", String.valueOf(status));
        cv.put("Ped_imposto", String.valueOf(imposto));
        cv.put("Ped_desconto", String.valueOf(desconto));
        cv.put("Ped_nfe", String.valueOf(NFe));
        cv.put("Ped_exportado_xml", String.valueOf(exportado_xml));
        cv.put("Ped_filial", String.valueOf(filial));
        cv.put("Ped_desconto_vl_geral", String.valueOf(descontoPedido));
        cv.put("Ped_desconto_pr_geral", String.valueOf(percDesconto));

        cv.put("Ped_cpf_cnpj", CpfCnpj);
        cv.put("Ped_chave_origem", chaveOrigem);
        cv.put("Ped_ordem_compra", ordemCompra);

        cv.put("Ped_situacao", faturado);

        cv.put("Ped_valor_flex", valor_fat);

        return db.insert("PEDIDO_MESTRE", null, cv);

    }


    // Insere o PEDIDO
    public long InserirPedidoMestre(int numeropedido, char tipo, int codigovendedor,
                                    int codigocliente, int formapagamento, int condicao, String datapedido,
                                    String dataprevisao, double totalpedido, String obsPedido, char exportado, char imposto, char exportado_xml, String hora,
                                    int filial, double descontoPedido, double percDesconto, int faturamento, double valor_fat,
                                    String cod_transportadora, int id, String cpf, String data_faturado)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_tipo", String.valueOf(tipo));
        cv.put("Ped_cd_cliente", String.valueOf(codigocliente));
        cv.put("Ped_forma", String.valueOf(formapagamento));
        cv.put("Ped_condicao", String.valueOf(condicao));
        cv.put("Ped_data", String.valueOf(datapedido));
        cv.put("Ped_hora", String.valueOf(hora));
        cv.put("Ped_previsao", String.valueOf(dataprevisao));
        cv.put("Ped_valor", String.valueOf(totalpedido));
        cv.put("Ped_obs", obsPedido);
        cv.put("Ped_exportado", String.valueOf(exportado));
        cv.put("Ped_imposto", String.valueOf(imposto));
        cv.put("Ped_exportado_xml", String.valueOf(exportado_xml));
        cv.put("Ped_filial", String.valueOf(filial));
        cv.put("Ped_desconto_vl_geral", String.valueOf(descontoPedido));
        cv.put("Ped_desconto_pr_geral", String.valueOf(percDesconto));

        cv.put("Ped_faturamento", String.valueOf(faturamento));
        cv.put("Ped_data_faturamento", String.valueOf(data_faturado));
        cv.put("Ped_valor_faturamento", String.valueOf(valor_fat));
        cv.put("Ped_transportadora", cod_transportadora);
        cv.put("Ped_id", id);
        cv.put("Ped_cpf_cnpj", cpf);


        return db.insert("PEDIDO_MESTRE", null, cv);

    }



    // Atualiza o PEDIDO
    public long UpdatePedidoMestre(int numeropedido, int codigovendedor, int faturamento, double valor_fat, String cod_transportadora, int id, String data_fat)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_valor_faturamento", String.valueOf(valor_fat));
        cv.put("Ped_faturamento", String.valueOf(faturamento));
        cv.put("Ped_data_faturamento", String.valueOf(data_fat));
        cv.put("Ped_transportadora", cod_transportadora);
        cv.put("Ped_id", id);

        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? AND Ped_cd_vendedor = ?", new String []{String.valueOf(numeropedido), String.valueOf(codigovendedor)});

    }


    // atualiza o PEDIDO
    public long UpdatePedido_Mestre(int numeropedido, char tipo, int codigovendedor,
                                    int codigocliente, String datapedido,
                                    double totalpedido, char status)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();


        cv.put("Ped_tipo", String.valueOf(tipo));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_cd_cliente", String.valueOf(codigocliente));
        cv.put("Ped_data", String.valueOf(datapedido));
        cv.put("Ped_valor", String.valueOf(totalpedido));
        cv.put("Ped_exportado", String.valueOf(status));



        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? AND Ped_cd_vendedor = ?", new String []{String.valueOf(numeropedido), String.valueOf(codigovendedor)});

    }


    //altera o status de exportado do pedido
    public long MarcaFinalizado(int Ped_numero, char status){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_exportado", String.valueOf(status));


        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? ", new String []{String.valueOf(Ped_numero)});
    }





    // Atualiza o PEDIDO
    public long AtualizaPedidoMestre(int numeropedido, String datapedido, char status)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_data", String.valueOf(datapedido));

        cv.put("Ped_exportado", String.valueOf(status));

        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? ", new String []{String.valueOf(numeropedido)});

    }


    //atualiza o campo pedido_mestre
    public long UpdatePedido_Mestre(int numeropedido, String status, String chave)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();


        cv.put("Ped_status", String.valueOf(status));
        cv.put("Ped_chave", String.valueOf(chave));



        return db.update("PEDIDO_MESTRE", cv, "Ped_numero = ? ", new String []{String.valueOf(numeropedido)});

    }


    //atualiza o campo pedido_mestre
    public long UpdatePedido_Mestre_NFe( int codigoNFe, char status)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();


        cv.put("Ped_exportado_xml", String.valueOf(status));


        return db.update("PEDIDO_MESTRE", cv, "Ped_nfe = ? ", new String []{String.valueOf(codigoNFe)});

    }

    //insere registro de sem venda
    public long InserirSem_Venda(int codcliente, int codMotivo, String Observacao, char status, String data, String hora)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Sem_cd_cliente", String.valueOf(codcliente));
        cv.put("Sem_tipo", String.valueOf(codMotivo));
        cv.put("Sem_obs", String.valueOf(Observacao));
        cv.put("Sem_exportado", String.valueOf(status));
        cv.put("Sem_data", String.valueOf(data));
        cv.put("Sem_hora", String.valueOf(hora));

        return db.insert("SEM_VENDA", null, cv);
    }

    //atualiza o status dos registros de sem venda ainda nao exportados
    public long UpdateSem_Venda(char status){

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Sem_exportado", String.valueOf(status));

        return db.update("SEM_VENDA", cv, "  Sem_exportado = 'N'", null);

    }


    public long InserirVisita(int codcliente, String data){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Vis_cd_cliente", String.valueOf(codcliente));
        cv.put("Vis_data", String.valueOf(data));

        return db.insert("VISITAS", null, cv);
    }

    public long UpdateVisita(int codcliente, String data){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Vis_cd_cliente", String.valueOf(codcliente));
        cv.put("Vis_data", String.valueOf(data));

        return db.update("VISITAS", cv, "Vis_cd_cliente = ?", new String[]{String.valueOf(codcliente)});
    }

    // Insere o Pedido Detalhe
    public long InserirPedido_Detalhe(int numeropedido, int codigovendedor,
                                      int sequencia, int produto, double quantidade,
                                      double preco, double desconto, double percreducao, double percTributo, double percDescPedido, double comissao, String cor)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_seq", String.valueOf(sequencia));
        cv.put("Ped_cd_produto", String.valueOf(produto));
        cv.put("Ped_quantidade", String.valueOf(quantidade));
        cv.put("Ped_preco", String.valueOf(preco));
        cv.put("Ped_desconto", String.valueOf(desconto));
        cv.put("Ped_ipi", String.valueOf(percreducao));
        cv.put("Ped_st", String.valueOf(percTributo));
        cv.put("Ped_desconto_percentual", String.valueOf(percDescPedido));
        cv.put("Ped_comissao", String.valueOf(comissao));
        cv.put("Ped_cor", cor);

        return db.insert("PEDIDO_DETALHE", null, cv);

    }



    // Atualiza Pedido de detalhe
    public long UpdatePedido_Detalhe(int numeropedido, int codigovendedor,
                                     int sequencia, int produto, double quantidade,
                                     double preco, double desconto, double percreducao, double percTributo)
    {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();



        cv.put("Ped_numero", String.valueOf(numeropedido));
        cv.put("Ped_cd_vendedor", String.valueOf(codigovendedor));
        cv.put("Ped_seq", String.valueOf(sequencia));
        cv.put("Ped_cd_produto", String.valueOf(produto));
        cv.put("Ped_quantidade", String.valueOf(quantidade));
        cv.put("Ped_preco", String.valueOf(preco));
        cv.put("Ped_desconto", String.valueOf(desconto));
        cv.put("Ped_ipi", String.valueOf(percreducao));
        cv.put("Ped_st", String.valueOf(percTributo));




        return db.update("PEDIDO_DETALHE", cv, "  Ped_numero = " + numeropedido + " AND Ped_cd_vendedor = " + codigovendedor + " AND Ped_seq = " + sequencia, null);

    }



    //CLIENTES
    public ClientesCursor RetornarClientes(ClientesCursor.OrdenarPor o, String filtro)
    {

        String sql = "";
        int cont = filtro.trim().length();

        if (cont > 0){
            sql += "SELECT * FROM CLIENTES LEFT JOIN CIDADES ON cli_cidade = cid_codigo LEFT JOIN  VISITAS ON cli_cliente = vis_cd_cliente ";
            sql += filtro + " and cli_cidade = cid_codigo ";
            sql += " ORDER BY Cli_sequencia ";

            sql += o != ClientesCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM CLIENTES LEFT JOIN CIDADES ON cli_cidade = cid_codigo LEFT JOIN  VISITAS ON cli_cliente = vis_cd_cliente  WHERE cli_cidade = cid_codigo ";

            sql += " ORDER BY Cli_sequencia ";

            sql += o != ClientesCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        ClientesCursor cursor = (ClientesCursor)db.rawQueryWithFactory(new ClientesCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //CLIENTES
    public ClientesCursor RetornarClientes(ClientesCursor.OrdenarPor o, String filtro, String ordem)
    {

        String sql = "";


        if (ordem.trim().length() == 0){
            ordem = " ORDER BY Cli_sequencia ";
        }

        int cont = filtro.trim().length();

        if (cont > 0){
            sql += "SELECT * FROM CLIENTES LEFT JOIN CIDADES ON cli_cidade = cid_codigo LEFT JOIN  VISITAS ON cli_cliente = vis_cd_cliente ";
            sql += filtro + " and cli_cidade = cid_codigo ";
            sql += ordem;

            sql += o != ClientesCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM CLIENTES LEFT JOIN CIDADES ON cli_cidade = cid_codigo LEFT JOIN  VISITAS ON cli_cliente = vis_cd_cliente  WHERE cli_cidade = cid_codigo ";

            sql += ordem;

            sql += o != ClientesCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        ClientesCursor cursor = (ClientesCursor)db.rawQueryWithFactory(new ClientesCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //MESTRE
    public MestreCursor RetornarMestre(MestreCursor.OrdenarPor mo, String filtro)
    {

        String sql = "";
        int cont = filtro.length();

        if (cont > 0){
            sql += "SELECT * FROM MESTRE ";
            sql += filtro + " ";
            sql += "ORDER BY Mes_vendedor ";

            sql += mo != MestreCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM MESTRE ";

            sql += "ORDER BY Mes_vendedor ";

            sql += mo != MestreCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        MestreCursor cursor = (MestreCursor)db.rawQueryWithFactory(new MestreCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }





    //TITULOS
    public TitulosCursor RetornarTitulos(TitulosCursor.OrdenarPor o, String filtro)
    {

        String sql = "";
        int cont =  filtro.length();


        if (cont > 0){
            sql += "SELECT * FROM TITULOS ";
            sql += filtro + " ";
            sql += "ORDER BY Tit_vencimento ";

            sql += o != TitulosCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM TITULOS ";

            sql += "ORDER BY Tit_vencimento ";

            sql += o != TitulosCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        System.out.println(sql);

        SQLiteDatabase db = this.getReadableDatabase();

        TitulosCursor cursor = (TitulosCursor)db.rawQueryWithFactory(new TitulosCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }





    //PRODUTO_TRIBUTACAO
    public ProdutoTributacaoCursor RetornarProdutoTributacao(ProdutoTributacaoCursor.OrdenarPor o,String filtro, String ordem)
    {

        ordem = " " + ordem + " ";

        String sql = "";
        int cont =  filtro.length();


        if (cont > 0){
            sql += "SELECT * FROM PRODUTO_TRIBUTACAO ";
            sql += filtro + " ";
            sql += ordem;

            sql += o != ProdutoTributacaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM PRODUTO_TRIBUTACAO ";

            sql += ordem;

            sql += o != ProdutoTributacaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        ProdutoTributacaoCursor cursor = (ProdutoTributacaoCursor)db.rawQueryWithFactory(new ProdutoTributacaoCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //PRODUTO_TRIBUTACAO
    public ProdutoTributacaoCursor RetornarProdutoTributacao(ProdutoTributacaoCursor.OrdenarPor o,String filtro)
    {

        return RetornarProdutoTributacao(o, filtro, "ORDER BY Sit_cd_produto ");

    }



    //PRODUTOS
    public ProdutosCursor RetornarProdutos(ProdutosCursor.OrdenarPor o, String filtro, String ordem)
    {

        ordem = " " + ordem + " ";

        String sql = "";
        int cont =  filtro.length();


        if (cont > 0){
            sql += "SELECT * FROM PRODUTOS ";
            sql += filtro + " ";
            sql += ordem;

            sql += o != ProdutosCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM PRODUTOS ";

            sql += ordem;

            sql += o != ProdutosCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        ProdutosCursor cursor = (ProdutosCursor)db.rawQueryWithFactory(new ProdutosCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //PRODUTOS
    public ProdutosCursor RetornarProdutos(ProdutosCursor.OrdenarPor o, String filtro)
    {

        return RetornarProdutos(o, filtro, "ORDER BY Pro_produto ");

    }



    //CONDICAO
    public CondicaoCursor RetornarCondicao(CondicaoCursor.OrdenarPor o,String filtro, String ordem)
    {

        ordem = " " + ordem + " ";

        String sql = "";
        int cont =  filtro.length();


        if (cont > 0){
            sql += "SELECT * FROM CONDICAO ";
            sql += filtro + " ";
            sql += ordem;

            sql += o != CondicaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC";


        }else {
            sql += "SELECT * FROM CONDICAO ";

            sql += ordem;

            sql += o != CondicaoCursor.OrdenarPor.Crescente ? " DESC" : " ASC";
        }


        SQLiteDatabase db = this.getReadableDatabase();

        CondicaoCursor cursor = (CondicaoCursor)db.rawQueryWithFactory(new CondicaoCursor.Factory(), sql, null, null);

        cursor.moveToFirst();

        return cursor;
    }


    //CONDICAO
    public CondicaoCursor RetornarCondicao(CondicaoCursor.OrdenarPor o,String filtro)
    {

        return RetornarCondicao(o, filtro, "ORDER BY Cond_prazo ");

    }

}
