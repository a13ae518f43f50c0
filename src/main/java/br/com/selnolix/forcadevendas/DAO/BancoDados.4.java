/*
 * Writes the sales app's local SQLite tables: configuration, master settings, stock manifest,
 * titles, installments, per-state product taxation, products and per-client prices. Every method
 * follows one path: it gets the helper's writable database, copies its arguments into a
 * ContentValues keyed by column name, then runs a single insert or update and returns that result.
 * Inserts return the new row id, or -1 when the insert fails. Updates return the number of rows
 * changed, widened to long. No state is shared beyond the database the helper opens, and no method
 * needs another to run first, though an Update finds nothing to change until an Inserir has
 * created the row.
 */
package br.com.selnolix.forcadevendas.DAO;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.Date;

/**
 * Extends SQLiteOpenHelper, so getWritableDatabase hands back the helper's cached connection,
 * which every method shares and none closes. Most ints, chars and doubles are turned into text
 * with String.valueOf before they are stored, so columns receive strings such as "7", "S" or
 * "2.5", unless a double is put directly.
 */
public class BancoDados extends SQLiteOpenHelper{

    /**
     * Adds one CONFIGURACOES row. The char flags are stored as one-character strings, so 'S'
     * becomes "S", and a cod of 3 becomes "3".
     */
    public long InserirConfiguracoes(int cod, char estoque, 
                                    char escalonado_automatico, char estoque_nfe){
        // getWritableDatabase may create or upgrade the database on first use, and it throws if
        // the file cannot be opened for writing, so every method here can fail before any insert
        // or update runs.
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        // Con_codigo is stored as the text form of cod, and UpdateConfiguracoes later finds the
        // row by comparing against that same text.
        cv.put("Con_codigo", String.valueOf(cod));
        cv.put("Con_estoque", String.valueOf(estoque));
        cv.put("Con_escalonado_automatico", String.valueOf(escalonado_automatico));
        cv.put("Con_estoque_nfe", String.valueOf(estoque_nfe));
        
        return db.insert("CONFIGURACOES", null, cv);
    }

    /**
     * The product code is stored as text, but the quantity and the loaded amount are put as
     * doubles, so they keep their numeric form.
     */
    public long InserirEstoqueManifesto(int cdProduto, double quantidade, double carregamento){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Est_cd_produto", String.valueOf(cdProduto));
        cv.put("Est_quantidade", quantidade);
        cv.put("Est_carregamento", carregamento);

        return db.insert("ESTOQUE_MANIFESTO", null, cv);
    }

    /**
     * Only the loaded amount changes here, and Est_quantidade keeps its stored value.
     * Est_cd_produto is written with the same value the filter matches on, so it never changes.
     * The method returns 0 when the product has no manifest row yet.
     */
    public long UpdateEstoqueManifesto(int cdProduto, double carregamento){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Est_cd_produto", String.valueOf(cdProduto));
        cv.put("Est_carregamento", carregamento);

        return db.update("ESTOQUE_MANIFESTO", cv,
                "Est_cd_produto = ?",
                new String[]{String.valueOf(cdProduto)});
    }

    /**
     * Sets Est_carregamento back to 0 and leaves Est_quantidade untouched. The return value is the
     * number of rows that were reset.
     */
    public long UpdateEstoqueManifestoExportado(){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Est_carregamento", 0);

        return db.update("ESTOQUE_MANIFESTO", cv,
                "",
                null);
    }

    /**
     * Rewrites all four configuration columns of the row whose Con_codigo equals the text of cod,
     * so 3 is matched as "3". It returns the number of rows changed, or 0 when no such row exists.
     */
    public long UpdateConfiguracoes(int cod, char estoque,
                                char escalonado_automatico, char estoque_nfe){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Con_codigo", String.valueOf(cod));
        cv.put("Con_estoque", String.valueOf(estoque));
        cv.put("Con_escalonado_automatico", String.valueOf(escalonado_automatico));
        cv.put("Con_estoque_nfe", String.valueOf(estoque_nfe));

        return db.update("CONFIGURACOES", cv,
                "Con_codigo = ?",
                new String[]{String.valueOf(cod)});
    }

    
    /**
     * Narrower overload that writes only Con_estoque, plus the unchanged key. The escalonado and
     * NF-e flags keep whatever values are already stored.
     */
    public long UpdateConfiguracoes(int cod, char estoque){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Con_codigo", String.valueOf(cod));
        cv.put("Con_estoque", String.valueOf(estoque));
        
        return db.update("CONFIGURACOES", cv, 
                "Con_codigo = ?", 
                new String[] { String.valueOf(cod) });
    }
        
    /**
     * Inserts a MESTRE row from the fifteen basic fields. Mes_desconto and the columns set by the
     * longer overloads are not named in the INSERT. nome, empresa, email, provedor, username and
     * senha are put as given, so a null one becomes SQL NULL.
     */
    public long InserirMestre(int vendedor, String nome, char alter_preco, 
                        char sugerir_ped, String empresa, String email, 
                        String provedor, String username, String senha, 
                        String alter_condicao, String remessa, double ICM_simples, 
                        String data, double troca, double bonificacao){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_vendedor", String.valueOf(vendedor));
        cv.put("Mes_nome", nome);
        cv.put("Mes_alter_preco", String.valueOf(alter_preco));
        cv.put("Mes_sugerir_ped", String.valueOf(sugerir_ped));
        cv.put("Mes_empresa", empresa);
        cv.put("Mes_email", email);
        cv.put("Mes_provedor", provedor);
        cv.put("Mes_username", username);
        cv.put("Mes_senha", senha);
        // String.valueOf with a String argument resolves to valueOf(Object), so a null
        // alter_condicao or remessa is stored as the four-letter text "null", not as SQL NULL.
        cv.put("Mes_alter_condicao", String.valueOf(alter_condicao));
        cv.put("Mes_remessa", String.valueOf(remessa));
        // Doubles become Java's text form: 0.1 gives "0.1", 12 gives "12.0", and ten million gives
        // "1.0E7".
        cv.put("Mes_icm_simples", String.valueOf(ICM_simples));
        cv.put("Mes_troca", String.valueOf(troca));
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));
        cv.put("Mes_data", String.valueOf(data));

        return db.insert("MESTRE", null, cv);
    }
    
    /**
     * Does the same as the fifteen-argument form and also writes Mes_desconto as text.
     */
    public long InserirMestre(int vendedor, String nome, char alter_preco, 
                        char sugerir_ped, String empresa, String email, 
                        String provedor, String username, String senha, 
                        String alter_condicao, String remessa, double ICM_simples, 
                        String data, double troca, double bonificacao, double desconto){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_vendedor", String.valueOf(vendedor));
        cv.put("Mes_nome", nome);
        cv.put("Mes_alter_preco", String.valueOf(alter_preco));
        cv.put("Mes_sugerir_ped", String.valueOf(sugerir_ped));
        cv.put("Mes_empresa", empresa);
        cv.put("Mes_email", email);
        cv.put("Mes_provedor", provedor);
        cv.put("Mes_username", username);
        cv.put("Mes_senha", senha);
        cv.put("Mes_alter_condicao", String.valueOf(alter_condicao));
        cv.put("Mes_remessa", String.valueOf(remessa));
        cv.put("Mes_icm_simples", String.valueOf(ICM_simples));
        cv.put("Mes_troca", String.valueOf(troca));
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));
        cv.put("Mes_desconto", String.valueOf(desconto));
        cv.put("Mes_data", String.valueOf(data));

        return db.insert("MESTRE", null, cv);
    }
    
    /**
     * The fullest MESTRE insert, which adds payment, status, flex-discount, price-table and tax
     * fields to the sixteen-argument set.
     */
    public long InserirMestre(int vendedor, String nome, char alter_preco, 
                        char sugerir_ped, String empresa, String email, 
                        String provedor, String username, String senha, 
                        String alter_condicao, String remessa, double ICM_simples, 
                        String data, double troca, double bonificacao, double desconto, 
                        String venda, double valor_parcela, String banco, String alter_filial, int dias_vencimento, 
                        char status, char historico, double flex_desconto, int tabela, String chave, String pis_cofins){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_vendedor", String.valueOf(vendedor));
        cv.put("Mes_nome", nome);
        cv.put("Mes_alter_preco", String.valueOf(alter_preco));
        cv.put("Mes_sugerir_ped", String.valueOf(sugerir_ped));
        cv.put("Mes_empresa", empresa);
        cv.put("Mes_email", email);
        cv.put("Mes_provedor", provedor);
        cv.put("Mes_username", username);
        cv.put("Mes_senha", senha);
        cv.put("Mes_alter_condicao", String.valueOf(alter_condicao));
        cv.put("Mes_remessa", String.valueOf(remessa));
        cv.put("Mes_icm_simples", String.valueOf(ICM_simples));
        cv.put("Mes_troca", String.valueOf(troca));
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));
        cv.put("Mes_desconto", String.valueOf(desconto));
        cv.put("Mes_data", String.valueOf(data));

        // venda, banco and alter_filial are put directly, and valor_parcela is put as a double, so
        // these keep null and numeric values as they are. chave and pis_cofins below pass through
        // String.valueOf, which turns a null into "null".
        cv.put("Mes_venda", venda);
        cv.put("Mes_valor_parcela", valor_parcela);
        cv.put("Mes_banco", banco);
        cv.put("Mes_alter_filial", alter_filial);
        cv.put("Mes_dias_vencimento", String.valueOf(dias_vencimento));
        cv.put("Mes_status", String.valueOf(status));
        cv.put("Mes_historico", String.valueOf(historico));
        cv.put("Mes_flex_desconto", String.valueOf(flex_desconto));
        cv.put("Mes_tabela", String.valueOf(tabela));
        cv.put("Mes_chave", String.valueOf(chave));
        cv.put("Mes_pis_cofins", String.valueOf(pis_cofins));

        return db.insert("MESTRE", null, cv);
    }
    
    /**
     * Updates the rows whose Mes_vendedor equals the text of vendedor. remessa, ICM simples,
     * desconto and the fields from the longest insert are not in the ContentValues, so they keep
     * their stored values.
     */
    public long UpdateMestre(int vendedor, String nome, char alter_preco, 
                        char sugerir_ped, String empresa, String email, 
                        String provedor, String username, String senha, 
                        String alter_condicao, 
                        String data, double troca, double bonificacao){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_vendedor", String.valueOf(vendedor));
        cv.put("Mes_nome", nome);
        cv.put("Mes_alter_preco", String.valueOf(alter_preco));
        cv.put("Mes_sugerir_ped", String.valueOf(sugerir_ped));
        cv.put("Mes_empresa", empresa);
        cv.put("Mes_email", email);
        cv.put("Mes_provedor", provedor);
        cv.put("Mes_username", username);
        cv.put("Mes_senha", senha);
        cv.put("Mes_alter_condicao", String.valueOf(alter_condicao));
        cv.put("Mes_data", String.valueOf(data));
        cv.put("Mes_troca", String.valueOf(troca));
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));

        return db.update("MESTRE", cv, 
                "Mes_vendedor = ?", 
                new String[] { String.valueOf(vendedor) });
    }
    
    /**
     * Passes no where clause and no arguments, so Mes_flex_desconto is set on every MESTRE row.
     * The returned count is how many rows that covered.
     */
    public long UpdateMestreFlexDesconto(double desconto){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_flex_desconto", String.valueOf(desconto));

        return db.update("MESTRE", cv, 
                null, 
                null);
    }
    
    /**
     * Sets Mes_bonificacao on every MESTRE row, because no filter is given.
     */
    public long UpdateMestreFlexBonificacao(double bonificacao){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_bonificacao", String.valueOf(bonificacao));

        return db.update("MESTRE", cv, 
                null, 
                null);
    }
    
    /**
     * Sets Mes_troca on every MESTRE row, because no filter is given.
     */
    public long UpdateMestreFlexTroca(double troca){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Mes_troca", String.valueOf(troca));

        return db.update("MESTRE", cv, 
                null, 
                null);
    }
    
    /**
     * Adds one TITULOS row. vencimento already arrives as text and is stored as it is, except that
     * a null becomes "null".
     */
    public long InserirTitulos(int cd_cliente, int nota_fiscal, int parcela, 
                                    String vencimento, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Tit_cd_cliente", String.valueOf(cd_cliente));
        cv.put("Tit_nota", String.valueOf(nota_fiscal));
        cv.put("Tit_parcela", String.valueOf(parcela));
        cv.put("Tit_vencimento", String.valueOf(vencimento));
        cv.put("Tit_valor", String.valueOf(valor));

        return db.insert("TITULOS", null, cv);
    }
    
    /**
     * Rows are matched on Tit_cd_cliente alone, so every title row of that client receives these
     * same note, installment, due date and value. The method returns how many rows were rewritten.
     */
    public long UpdateTitulos(int cd_cliente, int nota_fiscal, int parcela, 
                                    String vencimento, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Tit_cd_cliente", String.valueOf(cd_cliente));
        cv.put("Tit_nota", String.valueOf(nota_fiscal));
        cv.put("Tit_parcela", String.valueOf(parcela));
        cv.put("Tit_vencimento", String.valueOf(vencimento));
        cv.put("Tit_valor", String.valueOf(valor));

        return db.update("TITULOS", cv, 
                "Tit_cd_cliente = ?",
                new String[] { String.valueOf(cd_cliente) });
    }
    
    /**
     * Inserts one installment. Both dates arrive as strings here, while UpdateParcelas takes Date
     * objects.
     */
    public long InserirParcelas(int pedido, int parc, int nfe, String vencimento, 
                                    String data_boleto, String nosso_numero, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Par_pedido", String.valueOf(pedido));
        cv.put("Par_parcela", String.valueOf(parc));
        cv.put("Par_nfe", String.valueOf(nfe));
        cv.put("Par_vencimento", String.valueOf(vencimento));
        cv.put("Par_data_boleto", String.valueOf(data_boleto));
        cv.put("Par_nosso_numero", String.valueOf(nosso_numero));
        cv.put("Par_valor", String.valueOf(valor));

        return db.insert("PARCELAS", null, cv);
    }
       
    /**
     * Dates are converted with String.valueOf, which calls Date.toString(), so the stored text
     * uses that default format, and a null Date stores "null". Rows are matched by Par_pedido
     * only, so every installment of that order gets the same parcela, nfe, dates and value.
     */
    public long UpdateParcelas(int pedido, int parcela, int nfe, Date vencimento, 
                                    Date data_boleto, String nosso_numero, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Par_pedido", String.valueOf(pedido));
        cv.put("Par_parcela", String.valueOf(parcela));
        cv.put("Par_nfe", String.valueOf(nfe));
        cv.put("Par_vencimento", String.valueOf(vencimento));
        cv.put("Par_data_boleto", String.valueOf(data_boleto));
        cv.put("Par_nosso_numero", String.valueOf(nosso_numero));
        cv.put("Par_valor", String.valueOf(valor));

        return db.update("PARCELAS", cv, 
                "Par_pedido = ?", 
                new String[] { String.valueOf(pedido)});
    }
      
    public long UpdateTributacao(int pedido, int parcela, int nfe, Date vencimento, 
                                    Date data_boleto, String nosso_numero, double valor){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Par_pedido", String.valueOf(pedido));
        cv.put("Par_parcela", String.valueOf(parcela));
        cv.put("Par_nfe", String.valueOf(nfe));
        cv.put("Par_vencimento", String.valueOf(vencimento));
        cv.put("Par_data_boleto", String.valueOf(data_boleto));
        cv.put("Par_nosso_numero", String.valueOf(nosso_numero));
        cv.put("Par_valor", String.valueOf(valor));

        return db.update("PARCELAS", cv, 
                "Par_pedido = ?", 
                new String[] { String.valueOf(pedido)});
    }
    
    /**
     * Matches one taxation row by state, indicator and product code. estado and indicador are
     * bound to the two placeholders in that order. The int produto is appended to the clause as
     * digits, so 15 yields "... AND Sit_cd_produto = 15". The method returns 0 when that
     * combination does not exist yet.
     */
    public long UpdateProdutoTributacao(String estado, String indicador, int produto, double mva, double base, 
                                        double ICM, double ICMSt, String cst){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Sit_cd_estado", String.valueOf(estado));
        cv.put("Sit_indicador", String.valueOf(indicador));
        cv.put("Sit_cst", String.valueOf(cst));
        cv.put("Sit_cd_produto", String.valueOf(produto));
        cv.put("Sit_mva", String.valueOf(mva));
        cv.put("Sit_base", String.valueOf(base));
        cv.put("Sit_icms", String.valueOf(ICM));
        cv.put("Sit_icms_st", String.valueOf(ICMSt));
        
        return db.update("PRODUTO_TRIBUTACAO", cv, 
                "  Sit_cd_estado = ? AND Sit_indicador = ? AND Sit_cd_produto = " + produto, 
                new String[] { String.valueOf(estado), String.valueOf(indicador) });
    }
    
    /**
     * Inserts the taxation row for one state, indicator and product combination, using the same
     * column mapping and text conversions as UpdateProdutoTributacao.
     */
    public long InserirProdutoTributacao(String estado, String indicador, int produto, double mva, double base, 
                                        double ICM, double ICMSt, String cst){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Sit_cd_estado", String.valueOf(estado));
        cv.put("Sit_indicador", String.valueOf(indicador));
        cv.put("Sit_cst", String.valueOf(cst));
        cv.put("Sit_cd_produto", String.valueOf(produto));
        cv.put("Sit_mva", String.valueOf(mva));
        cv.put("Sit_base", String.valueOf(base));
        cv.put("Sit_icms", String.valueOf(ICM));
        cv.put("Sit_icms_st", String.valueOf(ICMSt));
        
        return db.insert("PRODUTO_TRIBUTACAO", null, cv);
    }
    
    /**
     * Inserts one PRODUTOS row from forty-one fields. pis, cofins, preco2 to preco4, custo,
     * qtd_nota, preco_promocao and qtde_trib are put as numbers, while the other doubles go
     * through String.valueOf. String fields put directly keep a null as SQL NULL.
     */
    public long InserirProdutos(int produto, String descricao, 
                                    String barras, String unidade, 
                                    double base_calculo, double icms, double icms_st,
                                    double mva, double mva_simples, 
                                    double ipi, double preco, 
                                    double estoque, String ncm, String sit_comercio, 
                                    String sit_industria, double pis, double cofins, 
                                    double preco2, double preco3, double preco4, 
                                    double custo, String cest, double desconto, 
                                    double promocao1, double promocao2, double promocao3, 
                                    String combo, String grupo, double embalagem, 
                                    double base_calculo_fiscal, double icmf,
                                    int cd_grupo, double qtd_nota, double preco_promocao, 
                                    String obs, String foto, String beneficio,
                                    double icmf_sp, String estruturado, String cor,
                                    double qtde_trib, String data_ativacao){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Pro_produto", String.valueOf(produto));
        cv.put("Pro_estruturado", estruturado);
        cv.put("Pro_descricao", descricao);
        cv.put("Pro_barras", barras);
        cv.put("Pro_unidade", unidade);
        cv.put("Pro_base_calculo", String.valueOf(base_calculo));
        cv.put("Pro_icms", String.valueOf(icms));
        cv.put("Pro_icms_st", String.valueOf(icms_st));
        cv.put("Pro_mva", String.valueOf(mva));
        cv.put("Pro_mva_simples", String.valueOf(mva_simples));
        cv.put("Pro_ipi", String.valueOf(ipi));
        cv.put("Pro_preco", String.valueOf(preco));
        cv.put("Pro_estoque", String.valueOf(estoque));
        cv.put("Pro_ncm", ncm);
        cv.put("Pro_sit_comercio", sit_comercio);
        cv.put("Pro_sit_industria", sit_industria);
        cv.put("Pro_pis", pis);
        cv.put("Pro_cofins", cofins);
        cv.put("Pro_preco2", preco2);
        cv.put("Pro_preco3", preco3);
        cv.put("Pro_preco4", preco4);
        cv.put("Pro_custo", custo);
        cv.put("Pro_cest", cest);
        cv.put("Pro_desconto", String.valueOf(desconto));
        cv.put("Pro_promocao1", String.valueOf(promocao1));
        cv.put("Pro_promocao2", String.valueOf(promocao2));
        cv.put("Pro_promocao3", String.valueOf(promocao3));
        cv.put("Pro_combo", combo);
        cv.put("Pro_grupo", grupo);
        cv.put("Pro_embalagem", String.valueOf(embalagem));
        cv.put("Pro_ativacao", data_ativacao);
        // The fiscal fields map to shortened column names: base_calculo_fiscal goes to
        // Pro_base_calculof, icmf goes to Pro_icmf, and icmf_sp goes to Pro_icmfp.
        cv.put("Pro_base_calculof", String.valueOf(base_calculo_fiscal));
        cv.put("Pro_icmf", String.valueOf(icmf));
        cv.put("Pro_icmfp", String.valueOf(icmf_sp));
        cv.put("Pro_cd_grupo", String.valueOf(cd_grupo));
        cv.put("Pro_qtd_nota", qtd_nota);
        cv.put("Pro_preco_promocao", preco_promocao);
        cv.put("Pro_obs", obs);
        cv.put("Pro_foto", foto);
        cv.put("Pro_beneficio", beneficio);
        cv.put("Pro_cor", cor);
        cv.put("Pro_qtde_trib", qtde_trib);
        
        return db.insert("PRODUTOS", null, cv);
    }

    /**
     * With a null where clause and null arguments, Pro_ativacao is overwritten on every product
     * row with the same value.
     */
    public long UpdateAtivacao(String data_ativacao){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Pro_ativacao", data_ativacao);

        return db.update("PRODUTOS", cv,
                null,null);
    }

    /**
     * Rewrites a whole product, keyed by Pro_produto. The key column is not in the ContentValues.
     * Every other column that InserirProdutos sets is written here with the same conversion, text
     * or number, so stored types stay consistent between insert and update.
     */
    public long UpdateProdutos(int produto, String descricao,
                                String barras, String unidade,
                                double base_calculo, double icms, double icms_st,
                                double mva, double mva_simples,
                                double ipi, double preco,
                                double estoque, String ncm, String sit_comercio,
                                String sit_industria, double pis, double cofins,
                                double preco2, double preco3, double preco4,
                                double custo, String cest, double desconto,
                                double promocao1, double promocao2, double promocao3,
                                String combo, String grupo, double embalagem,
                                double base_calculo_fiscal, double icmf,
                                int cd_grupo, double qtd_nota, double preco_promocao,
                                String obs, String foto, String beneficio,
                                   double icmf_sp, String estruturado, String cor,
                                   double qtde_trib, String data_ativacao){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Pro_estruturado", estruturado);
        cv.put("Pro_descricao", descricao);
        cv.put("Pro_barras", barras);
        cv.put("Pro_unidade", unidade);
        cv.put("Pro_base_calculo", String.valueOf(base_calculo));
        cv.put("Pro_icms", String.valueOf(icms));
        cv.put("Pro_icms_st", String.valueOf(icms_st));
        cv.put("Pro_mva", String.valueOf(mva));
        cv.put("Pro_mva_simples", String.valueOf(mva_simples));
        cv.put("Pro_ipi", String.valueOf(ipi));
        cv.put("Pro_preco", String.valueOf(preco));
        cv.put("Pro_estoque", String.valueOf(estoque));
        cv.put("Pro_ncm", ncm);
        cv.put("Pro_sit_comercio", sit_comercio);
        cv.put("Pro_sit_industria", sit_industria);
        cv.put("Pro_pis", pis);
        cv.put("Pro_cofins", cofins);
        cv.put("Pro_preco2", preco2);
        cv.put("Pro_preco3", preco3);
        cv.put("Pro_preco4", preco4);
        cv.put("Pro_custo", custo);
        cv.put("Pro_cest", cest);
        cv.put("Pro_desconto", String.valueOf(desconto));
        cv.put("Pro_promocao1", String.valueOf(promocao1));
        cv.put("Pro_promocao2", String.valueOf(promocao2));
        cv.put("Pro_promocao3", String.valueOf(promocao3));
        cv.put("Pro_combo", combo);
        cv.put("Pro_grupo", grupo);
        cv.put("Pro_embalagem", String.valueOf(embalagem));
        cv.put("Pro_ativacao", data_ativacao);
        cv.put("Pro_base_calculof", String.valueOf(base_calculo_fiscal));
        cv.put("Pro_icmf", String.valueOf(icmf));
        cv.put("Pro_icmfp", String.valueOf(icmf_sp));
        cv.put("Pro_cd_grupo", String.valueOf(cd_grupo));
        cv.put("Pro_qtd_nota", qtd_nota);
        cv.put("Pro_preco_promocao", preco_promocao);
        cv.put("Pro_obs", obs);
        cv.put("Pro_foto", foto);
        cv.put("Pro_beneficio", beneficio);
        cv.put("Pro_cor", cor);
        cv.put("Pro_qtde_trib", qtde_trib);
        
        return db.update("PRODUTOS", cv, 
                "Pro_produto = ?", 
                new String[] { String.valueOf(produto) });
    }

    /**
     * Overload that writes only Pro_estoque, as text, so 4.5 is stored as "4.5". Every other
     * product column is left unchanged.
     */
    public long UpdateProdutos(int produto, double estoque){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("Pro_estoque", String.valueOf(estoque));

        return db.update("PRODUTOS", cv,
                "Pro_produto = ?",
                new String[] { String.valueOf(produto) });
    }
    
    /**
     * Adds one client-specific price. The code does not look for an existing row with the same
     * client and product, so a repeated call adds another row unless the table rejects it, in
     * which case -1 is returned.
     */
    public long InserirPrecoCliente(int cd_cliente, int cd_produto, String unidade, double preco){
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues cv = new ContentValues();
        cv.put("Pre_cd_cliente", String.valueOf(cd_cliente));
        cv.put("Pre_cd_produto", String.valueOf(cd_produto));
        cv.put("Pre_unidade", String.valueOf(unidade));
        cv.put("Pre_preco", String.valueOf(preco));
        
        return db.insert("PRECO_CLIENTE", null, cv);
    }
    
}
