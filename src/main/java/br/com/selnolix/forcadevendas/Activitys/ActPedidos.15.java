package br.com.selnolix.forcadevendas.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import br.com.selnolix.forcadevendas.Class.Produto;
import br.com.selnolix.forcadevendas.DAO.BancoDados;
import br.com.selnolix.forcadevendas.Util.Utilitarios;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActPedidos extends Activity {

    private Button btBanco;

    private static ArrayList<ArrayList<Object>> itensTitulo;

    private NumberFormat formatoValor = new DecimalFormat("####0.00");

    public static String situacaoFiscal, ufCliente;
    public static int nfeAltera;

    int nNFe, nNFePedido;
    String chave;
    boolean deduzirPisCofins = false;

    public boolean EnviarNFe(int pedA, int nfe) throws IOException {
        BancoDados db = new BancoDados(this);
        BancoDados.MestreCursor mestre = db.RetornarMestre(BancoDados.MestreCursor.OrdenarPor.Crescente, "");
        mestre.moveToFirst();
        BancoDados.PedidoMestreCursor pedido = db.RetornarPedidoMestre(BancoDados.PedidoMestreCursor.OrdenarPor.Crescente, "WHERE Ped_numero = " + pedA);
        pedido.moveToFirst();
        BancoDados.FilialCursor filial = db.RetornarFilial(" WHERE Fil_codigo = 1");
        filial.moveToFirst();
        
        // When nfe is 0 the number stored on the order is used for the note; otherwise the
        // caller's nfe is emitted and the order's number is kept in nNFe, which later suppresses
        // the filial lookup and decides the counter update.
        if (nfe == 0) {
            nfe = pedido.getNFe();
        } else {
            nNFe = pedido.getNFe();
        }

        BancoDados.CidadesCursor filialCidade = db.RetornarCidades(" WHERE Cid_codigo = " + filial.getCidade());
        filialCidade.moveToFirst();
        
        // The access key drives cNF (characters 35..42) and cDV (character 43), so it must be 44
        // characters long or the substrings below throw.
        chave = geraChaveAcesso("43", filial.getCnpj(), filial.getRazao(), nfe, mestre.getVendedor());
        
        String xml = "<NFe xmlns=\"http://www.portalfiscal.inf.br/nfe\">" +
                "<infNFe Id=\"NFe" + chave + "\" versao=\"4.00\">";
        //<ide>
        xml += "<ide><cUF>43</cUF>" +
                "<cNF>" + chave.substring(35,43) + "</cNF>" +
                "<natOp>VENDA FORA ESTABELECIMENTO</natOp>" +
                "<mod>55</mod>" +
                "<serie>" + mestre.getVendedor() + "</serie>" +
                "<nNF>" +  nfe +  "</nNF>";

        Date hoje = new Date();
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
        String dt = f.format(hoje);
        String[] split = dt.split("-");
        // Reorders dd-MM-yyyy-HH-mm-ss into yyyy-MM-ddTHH:mm:ss with a fixed -03:00 offset, e.g.
        // 05-03-2024-14-07-09 becomes 2024-03-05T14:07:09-03:00. The device clock is used, and the
        // offset is written regardless of the device time zone.
        dt =  split[2] + "-" + split[1] + "-" + split[0] + "T" + split[3] + ":" + split[4] + ":" + split[5] + "-03:00";
        xml += "<dhEmi>" + dt + "</dhEmi>" +
                "<tpNF>1</tpNF>";

        BancoDados.ClientesCursor cliente = db.RetornarClientes(BancoDados.ClientesCursor.OrdenarPor.Crescente, " WHERE Cli_cliente = " + pedido.getCdCliente());
        cliente.moveToFirst();

        BancoDados.CidadesCursor cidadesCursor = db.RetornarCidades(" WHERE Cid_codigo = " + cliente.getCdCidade());
        cidadesCursor.moveToFirst();

        // Destination inside RS gives idDest 1 (internal), any other UF gives 2 (interstate); the
        // same UF test picks 5xxx versus 6xxx CFOPs per item.
        if (cidadesCursor.getUf().equalsIgnoreCase("RS")){
            xml += "<idDest>1</idDest>";
        }else{
            xml += "<idDest>2</idDest>";
        }

        xml += "<cMunFG>" + filialCidade.getIbge() + "</cMunFG>" +
        "<tpImp>3</tpImp>" +
        "<tpEmis>1</tpEmis>" +
        "<cDV>" + chave.substring(43,44) + "</cDV>" +
        "<tpAmb>1</tpAmb>" +
        "<finNFe>1</finNFe>";
        // An 11-digit document is taken as a CPF, marking the buyer as final consumer (indFinal
        // 1); that flag also adds the effective-ICMS group in CSOSN 500 and CST 60.
        int fixo = 0;
        if (cliente.getCnpj().trim().length() == 11) {
            fixo = 1;
        }
        xml +=  "<indFinal>" + fixo + "</indFinal>" +
        "<indPres>1</indPres>" +
        "<procEmi>0</procEmi>" +
        "<verProc>2013</verProc></ide>";

        //<emit>
        xml +="<emit><CNPJ>" + filial.getCnpj() +"</CNPJ>" +
        "<xNome>" + filial.getRazao() + "</xNome>" +
        "<enderEmit><xLgr>" +filial.getEndereco()+"</xLgr>" +
        "<nro>" + filial.getNumero() + "</nro>" +
        "<xCpl>SC</xCpl>" +
        "<xBairro>" + filial.getBairro() +  "</xBairro>" +
        "<cMun>" + filialCidade.getIbge() + "</cMun>" +
        "<xMun>" + filialCidade.getNome() + "</xMun>" +
        "<UF>" + filialCidade.getUf() + "</UF>" +
        "<CEP>" + filial.getCep() + "</CEP>" +
        "<cPais>1058</cPais>" +
        "<xPais>BRASIL</xPais>";
        if (filial.getFone().length() > 7){
            xml += "<fone>" + filial.getFone().replace("-","").replace(" ","").replace("(","").replace(")","").trim() +"</fone>";
        }
        xml += "</enderEmit>" +
        "<IE>" + filial.getIe().replace("-","").replace("/","").replace(".","").replace(" ","") + "</IE>";
        if (filial.getSimples().equalsIgnoreCase("S")) {
            xml += "<CRT>1</CRT>";
        } else {
            xml += "<CRT>3</CRT>";
        }

        xml += "</emit>";

        //<dest>
            xml += "<dest>";
        
        if (cliente.getCnpj().trim().length() == 11){
            xml += "<CPF>" + cliente.getCnpj().replace("-","").replace("/","").replace(".","").replace(" ","") + "</CPF>";
        }else {
            xml += "<CNPJ>" + cliente.getCnpj().replace("-","").replace("/","").replace(".","").replace(" ","") + "</CNPJ>";
        }
        //Acrescenta codigo de cliente no nome
            xml += "<xNome>" + cliente.getNome() + " (" + cliente.getCliente() + ")" + "</xNome>";

            xml += "<enderDest>" +
            "<xLgr>" + cliente.getEndereco() +"</xLgr>" +
            "<nro>SN</nro>" +
            "<xCpl>SC</xCpl>" +
            "<xBairro>" + cliente.getBairro() + "</xBairro>" +
            "<cMun>" + cidadesCursor.getIbge() + "</cMun>" +
            "<xMun>" + cidadesCursor.getNome() + "</xMun>" +
            "<UF>" + cidadesCursor.getUf() + "</UF>" +
            "<CEP>" + cliente.getCep() + "</CEP>" +
            "<cPais>1058</cPais>" +
            "<xPais>BRASIL</xPais>";

        if (cliente.getTelefone().length() > 7){
            xml += "<fone>" + cliente.getTelefone().replace("-","").replace(" ","").replace("(","").replace(")","").replace(".","").trim() + "</fone>";
        }
        xml += "</enderDest>";
        
        // IE is sent only for a 14-digit CNPJ with a non-empty IE other than ISENTO; every other
        // case, including all CPFs, is declared as non-contributor (2).
        if (cliente.getIe().trim().equalsIgnoreCase("") || cliente.getCnpj().trim().length() != 14 || cliente.getIe().trim().equalsIgnoreCase("ISENTO")){
            xml += "<indIEDest>2</indIEDest>";
        }else{
            xml += "<indIEDest>1</indIEDest>" +
            "<IE>" + cliente.getIe().replace("-","").replace("/","").replace(".","").replace(" ","") + "</IE>";
        }
        if (!cliente.getEmail().equalsIgnoreCase("")){
            if (cliente.getEmail().contains(";")){
                // Only the first address of a semicolon-separated list is sent.
                xml += "<email>" + cliente.getEmail().substring(0, cliente.getEmail().indexOf(";")) + "</email>";
            }else{
                xml += "<email>" + cliente.getEmail() + "</email>";
            }
        }
        xml += "</dest>";
        
        //<det nItem="1">
        BancoDados.PedidoDetalheCursor itens = db.RetornarPedidoDetalhe(BancoDados.PedidoDetalheCursor.OrdenarPor.Crescente,
                " WHERE Ped_numero = " + pedido.getNumero());
        itens.moveToFirst();
        double creditoSimples = 0, valorSt = 0, baseIcms = 0, valorIpi = 0, baseSt = 0, valorIcms = 0, valorPis = 0, valorCofins = 0;
        double valorProdutos = 0;
        double deduzIcms =0;

        for ( int k = 0 ; k < itens.getCount(); k++) {
            itens.moveToPosition(k);

            BancoDados.ProdutosCursor produtosCursor = db.RetornarProdutos(BancoDados.ProdutosCursor.OrdenarPor.Crescente,
                    " WHERE Pro_produto = " + itens.getCdProduto());
            produtosCursor.moveToFirst();

            xml += "<det nItem=\"" + itens.getSeq() + "\"><prod>";
            
            // Products whose estruturado flag is null, blank or N use the plain product code; any
            // other value uses the item's structured code.
            if (produtosCursor.getEstruturado() == null || produtosCursor.getEstruturado().trim().equalsIgnoreCase("") || produtosCursor.getEstruturado().equalsIgnoreCase("N")){
                xml += "<cProd>" + itens.getCdProduto() + "</cProd>";
            }else{
                xml += "<cProd>" + itens.getEstruturado() + "</cProd>";
            }

            if (Utilitarios.validaEAN13(produtosCursor.getBarras())) {
                xml += "<cEAN>" + produtosCursor.getBarras() + "</cEAN>";
            } else {
                xml += "<cEAN>SEM GTIN</cEAN>";
            }
            xml += "<xProd>" + produtosCursor.getDescricao().trim() + "</xProd>";

            //NCM
            xml += "<NCM>" + produtosCursor.getNcm() + "</NCM>";
            if (produtosCursor.getCEST() != null && !produtosCursor.getCEST().trim().equalsIgnoreCase("") && !produtosCursor.getCEST().trim().equalsIgnoreCase("0")){
                xml += "<CEST>" + produtosCursor.getCEST() + "</CEST>";
            }

            if (produtosCursor.getBeneficio() != null && !produtosCursor.getBeneficio().trim().equalsIgnoreCase("") && !produtosCursor.getBeneficio().trim().equalsIgnoreCase("0")){
                String cstUso = "";

                BancoDados.ProdutoTributacaoCursor tributacaoProdutos = db.RetornarProdutoTributacao(BancoDados.ProdutoTributacaoCursor.OrdenarPor.Crescente,
                        " WHERE Sit_cd_estado = '" + ufCliente + "' AND Sit_indicador = '" + situacaoFiscal + "' AND Sit_cd_produto = " + produtosCursor.getProduto());
                tributacaoProdutos.moveToFirst();
                if (tributacaoProdutos.getCount() > 0){
                    cstUso = tributacaoProdutos.getCst();
                }else{
                    cstUso = produtosCursor.getComercio();
                }
                tributacaoProdutos.close();

                // cBenef is emitted only when the product's commerce CST (characters 1..2) is not
                // 00, 10 or 90. cstUso is read from the tax table but not used by this test.
                if (!produtosCursor.getComercio().substring(1,3).equalsIgnoreCase("00") && !produtosCursor.getComercio().substring(1,3).equalsIgnoreCase("10") &&
                    !produtosCursor.getComercio().substring(1,3).equalsIgnoreCase("90")){
                    xml += "<cBenef>" + produtosCursor.getBeneficio() + "</cBenef>";
                }
            }

            //CFOP
            if (produtosCursor.getIndustria().trim().equalsIgnoreCase("")){
                if (cidadesCursor.getUf().equalsIgnoreCase("RS")){
                    xml += "<CFOP>5104</CFOP>";
                }else{
                    xml += "<CFOP>6104</CFOP>";
                }
            }else{
                if (cidadesCursor.getUf().equalsIgnoreCase("RS")){
                    xml += "<CFOP>5103</CFOP>";
                }else{
                    xml += "<CFOP>6103</CFOP>";
                }
            }
            // Line value is price times quantity, accumulated unrounded into vProd; each item's
            // vProd tag is rounded separately, so the total can differ from the sum of items by
            // cents.
            valorProdutos += (itens.getPreco() * itens.getQuantidade());
            xml += "<uCom>" + produtosCursor.getUnidade() + "</uCom>" +
                "<qCom>" + formatoValor.format(itens.getQuantidade()) + "</qCom>" +
                "<vUnCom>" + itens.getPreco() + "</vUnCom>" +
                "<vProd>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vProd>";

            if (Utilitarios.validaEAN13(produtosCursor.getBarras())) {
                xml += "<cEANTrib>" + produtosCursor.getBarras() + "</cEANTrib>";
            } else {
                xml += "<cEANTrib>SEM GTIN</cEANTrib>";
            }
            xml += "<uTrib>" + produtosCursor.getUnidade() + "</uTrib>" +
            "<qTrib>" + formatoValor.format(itens.getQuantidade()) + "</qTrib>" +
            "<vUnTrib>" + formatoValor.format(itens.getPreco()) + "</vUnTrib>" +
            "<indTot>1</indTot>";

            if (pedido.getOrdemCompra() != null && !pedido.getOrdemCompra().equalsIgnoreCase("")) {
                xml += "<xPed>" + pedido.getOrdemCompra() + "</xPed>" +
                        "<nItemPed>" + itens.getSeq() + "</nItemPed>";
            }

            xml += "</prod>";
            xml += "<imposto><vTotTrib>0.00</vTotTrib><ICMS>";
            // ICMS do item deduzido da base de PIS/COFINS
            deduzIcms = 0;

           // Simples Nacional issuers use CSOSN groups derived from the product's own commerce
           // CST; regular issuers use CST groups and the per-state tax table. Commerce codes are
           // at least three characters: the origin digit followed by the two-digit CST.
           if (filial.getSimples().equalsIgnoreCase("S")){
               // With no Simples credit rate configured, taxed CSTs map to CSOSN 103.
               if (mestre.getIcmSimples() == 0 && (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("00") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("20") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("51") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("30") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("40")||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("41"))) {
                   xml += "<ICMSSN102><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>103</CSOSN></ICMSSN102>";
               } else if (cliente.getCnpj().trim().length() == 14 && cliente.getIe().trim().length() > 0 && mestre.getIcmSimples() > 0 && (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("00") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("20") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("51"))) {
                   xml += "<ICMSSN101><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>101</CSOSN>";
                   creditoSimples += (itens.getPreco() * itens.getQuantidade() * (mestre.getIcmSimples() / 100));
                   xml += "<pCredSN>" + formatoValor.format(mestre.getIcmSimples()) + "</pCredSN>" +
                           "<vCredICMSSN>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * (mestre.getIcmSimples() / 100)) + "</vCredICMSSN>";
                   xml += "</ICMSSN101>";
               } else if (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("00") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("20") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("51") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("30") ||
                       produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("40") || produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("41")) {
                   xml += "<ICMSSN102><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>102</CSOSN></ICMSSN102>";
               } else if (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("60")) {
                   xml += "<ICMSSN500><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>500</CSOSN>";

                       if (produtosCursor.getBasef() != 0) {
                           xml += "<vBCSTRet>" + formatoValor.format(produtosCursor.getBasef() * itens.getQuantidade()) + "</vBCSTRet>";
                       } else {
                           xml += "<vBCSTRet>0.00" + "</vBCSTRet>";
                       }

                       xml += "<pST>17</pST>";

                       if (produtosCursor.getIcmfp() != 0) {
                           xml += "<vICMSSubstituto>" + formatoValor.format(produtosCursor.getIcmfp()) + "</vICMSSubstituto>";
                       } else if (produtosCursor.getIcmsf() != 0) {
                           // Without a stored substitute ICMS, it is estimated as the per-unit ST
                           // value times quantity times 0.175. pST is written as 17 here but 17.50
                           // in the CST 60 branch.
                           xml += "<vICMSSubstituto>" + formatoValor.format(produtosCursor.getIcmsf() * itens.getQuantidade() * 0.175) + "</vICMSSubstituto>";
                       } else {
                           xml += "<vICMSSubstituto>0.00" + "</vICMSSubstituto>";
                       }

                       if (produtosCursor.getIcmsf() != 0) {
                           xml += "<vICMSSTRet>" + formatoValor.format(produtosCursor.getIcmsf() * itens.getQuantidade()) + "</vICMSSTRet>";
                       } else {
                           xml += "<vICMSSTRet>0.00" + "</vICMSSTRet>";
                       }
                       if (fixo == 1) {
                           xml += "<pRedBCEfet>0.00</pRedBCEfet>" +
                                   "<vBCEfet>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBCEfet>" +
                                   "<pICMSEfet>17</pICMSEfet>" +
                                   "<vICMSEfet>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * 0.175) + "</vICMSEfet>";
                       }
                   xml += "</ICMSSN500>";
               }else if (produtosCursor.getComercio().substring(1, 3).equalsIgnoreCase("10")) {
                   // The ST base is the value reduced by the base percentage, plus IPI, raised by
                   // MVA. For example, 100.00 with base 100, IPI 10 and MVA 40 gives (100+10)*1.40
                   // = 154.00. At 17% ST rate minus own ICMS 17% of 100, that is 26.18-17.00 =
                   // 9.18.
                   double valorIpiIcm = itens.getPreco() * itens.getQuantidade() * (produtosCursor.getIpi() / 100);
                   double valorTotalIcm = itens.getPreco() * itens.getQuantidade() * produtosCursor.getBaseCalculo() / 100 + valorIpiIcm;
                   valorTotalIcm = (valorTotalIcm * ((produtosCursor.getMva() + 100) / 100));
                   double valorTotalIcms = produtosCursor.getIcmsSt()/100 * valorTotalIcm;

                   if (produtosCursor.getIcmsSt() == 0) {
                       valorTotalIcms = 0;
                   } else {
                       valorTotalIcms = valorTotalIcms - itens.getPreco() * itens.getQuantidade() * produtosCursor.getBaseCalculo() / 100 * produtosCursor.getIcms() / 100;
                   }

                   // Simples ST uses Utilitarios.roudValor while the regular CST 10 path rounds by
                   // hand; both feed valorSt.
                   valorSt += Utilitarios.roudValor(valorTotalIcms);
                   baseSt += Utilitarios.valorDecimal2(valorTotalIcm);
                   xml += "<ICMSSN201><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CSOSN>201</CSOSN>" +
                           "<modBCST>4</modBCST><pMVAST>" + formatoValor.format(produtosCursor.getMva()) + "</pMVAST>" +
                           "<vBCST>" + formatoValor.format(valorTotalIcm) + "</vBCST>" +
                           "<pICMSST>" + formatoValor.format(produtosCursor.getIcmsSt()) + "</pICMSST>" +
                           "<vICMSST>" + formatoValor.format(valorTotalIcms) + "</vICMSST>";
                   if (cliente.getCnpj().trim().length() == 14 && cliente.getIe().trim().length() > 0 && mestre.getIcmSimples() > 0) {
                       creditoSimples += (itens.getPreco() * itens.getQuantidade() * (mestre.getIcmSimples() / 100));
                       xml += "<pCredSN>" + formatoValor.format(mestre.getIcmSimples()) + "</pCredSN>" +
                               "<vCredICMSSN>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * (mestre.getIcmSimples() / 100)) + "</vCredICMSSN>";
                   } else {
                       xml += "<pCredSN>0</pCredSN>" +
                               "<vCredICMSSN>0</vCredICMSSN>";
                   }

                   xml += "</ICMSSN201>";
               }
           } else {
               double valorIpiIcm = 0;
               double valorTotalIcm = 0;
               double valorTotalIcms = 0;

               // State- and indicator-specific tax rules override the product's defaults when a
               // row exists for the customer UF and situacaoFiscal; IPI always comes from the
               // product.
               BancoDados.ProdutoTributacaoCursor tributacaoProdutos = db.RetornarProdutoTributacao(BancoDados.ProdutoTributacaoCursor.OrdenarPor.Crescente,
                       " WHERE Sit_cd_estado = '" + ufCliente + "' AND Sit_indicador = '" + situacaoFiscal + "' AND Sit_cd_produto = " + produtosCursor.getProduto());
               tributacaoProdutos.moveToFirst();

               Produto prod = new Produto();
               System.out.println("Produto:" + produtosCursor.getProduto());
               if (k == 15){
                   System.out.println("Produto:" + produtosCursor.getProduto());
               }

               if (tributacaoProdutos.getCount() > 0){
                    prod.setCst(tributacaoProdutos.getCst());
                    prod.setIcms(tributacaoProdutos.getIcms());
                    prod.setBase(tributacaoProdutos.getBaseCalculo());
                    prod.setSt(tributacaoProdutos.getMva());
                    prod.setIcmSt(tributacaoProdutos.getIcmsSt());
               }else{
                   prod.setCst(produtosCursor.getComercio());
                   prod.setIcms(produtosCursor.getIcms());
                   prod.setBase(produtosCursor.getBaseCalculo());
                   prod.setSt(produtosCursor.getMva());
                   prod.setIcmSt(produtosCursor.getIcmsSt());
               }
               prod.setIpi(produtosCursor.getIpi());
               tributacaoProdutos.close();

                if (prod.getCst().substring(1, 3).equalsIgnoreCase("00")) {
                    try {
                        // The format/replace/parse round trip rounds the item value to two
                        // decimals before accumulating, so the header total matches the sum of the
                        // printed per-item values. formatoValor formats with the default locale's
                        // separator and parses back with it, which is why the dot is turned into a
                        // comma first.
                        baseIcms += Double.valueOf(formatoValor.parse(formatoValor.format(itens.getPreco() * itens.getQuantidade()).toString().replace('.', ',')).doubleValue());
                        valorIcms += Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade())).replace('.',',')).doubleValue());
                        // deduzIcms carries this item's ICMS into the PIS/COFINS base below; it
                        // must be set here, after the reset at the top of the item, and before the
                        // PIS block reads it.
                        deduzIcms = Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade())).replace('.',',')).doubleValue());
                    } catch (ParseException e) {
                        deduzIcms = 0;
                        e.printStackTrace();
                    }
                    xml += "<ICMS00><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>" +
                            "<modBC>3</modBC><vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBC>" +
                            "<pICMS>" + formatoValor.format(prod.getIcms()) + "</pICMS>" +
                            "<vICMS>" + formatoValor.format(prod.getIcms() / 100 *  (itens.getPreco() * itens.getQuantidade())) + "</vICMS></ICMS00>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("20")) {
                    try {
                        baseIcms += Double.valueOf(formatoValor.parse(formatoValor.format(itens.getPreco() * itens.getQuantidade() * (prod.getBase() / 100)).toString().replace('.', ',')).doubleValue());
                        valorIcms += Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade()  * (prod.getBase() / 100))).replace('.',',')).doubleValue());
                        deduzIcms = Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade()  * (prod.getBase() / 100))).replace('.',',')).doubleValue());
                    } catch (ParseException e) {
                        deduzIcms = 0;
                        e.printStackTrace();
                    }
                    xml += "<ICMS20><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>" +
                            "<modBC>3</modBC>" +
                            "<pRedBC>" + formatoValor.format(prod.getBase()) + "</pRedBC>" +
                            "<vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * (prod.getBase() / 100)) + "</vBC>" +
                            "<pICMS>" + formatoValor.format(prod.getIcms()) + "</pICMS>" +
                            "<vICMS>" + formatoValor.format(prod.getIcms() / 100 *  (itens.getPreco() * itens.getQuantidade() * (prod.getBase() / 100))) + "</vICMS></ICMS20>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("40") || prod.getCst().substring(1, 3).equalsIgnoreCase("41") || prod.getCst().substring(1, 3).equalsIgnoreCase("50")) {
                    // Origin and CST here come from the product's commerce code, not from
                    // prod.getCst(), so an override CST from the tax table is not reflected in the
                    // tag.
                    xml += "<ICMS40><orig>" + produtosCursor.getComercio().substring(0, 1) + "</orig><CST>" + produtosCursor.getComercio().substring(1, 3) + "</CST></ICMS40>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("51")) {
                    double numeroDecimal = 0;
                    double valor = 0;
                    try {
                        // ICMS due is the operation ICMS reduced by the deferral:
                        // value*(base-deferral)/100*rate. With 100.00, base 100, deferral 33.33
                        // and 18% that is 12.00; valor is 18.00, and the deferred part emitted is
                        // 6.00.
                        numeroDecimal = Double.valueOf(formatoValor.parse(formatoValor.format(itens.getQuantidade() * itens.getPreco() * ((prod.getBase() - prod.getSt()) / 100) * prod.getIcms() / 100).replace('.',',')).doubleValue());
                        valor = Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade())).replace('.',',')).doubleValue());
                        double outroValor = Double.valueOf(formatoValor.parse(formatoValor.format(itens.getPreco() * itens.getQuantidade()).toString().replace('.',',')).doubleValue());
                        valorIcms += numeroDecimal;
                        baseIcms += outroValor;
                        deduzIcms = numeroDecimal;
                    } catch (ParseException e) {
                        deduzIcms = 0;
                        e.printStackTrace();
                    }
                    xml += "<ICMS51><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>" +
                            "<modBC>3</modBC>" +
                            "<vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBC>" +
                            "<pICMS>" + formatoValor.format(prod.getIcms()) + "</pICMS>" +
                            "<vICMSOp>" + formatoValor.format(valor) + "</vICMSOp>" +
                            "<pDif>" + formatoValor.format(prod.getSt()) + "</pDif>" +
                            "<vICMSDif>" + formatoValor.format(valor - numeroDecimal) + "</vICMSDif>" +
                            "<vICMS>" + formatoValor.format(numeroDecimal) + "</vICMS>" + 
                            "</ICMS51>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("60")) {
                    xml += "<ICMS60><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>";

                    if (produtosCursor.getBasef() != 0) {
                        xml += "<vBCSTRet>" + formatoValor.format(produtosCursor.getBasef() * itens.getQuantidade()) + "</vBCSTRet>";
                    } else {
                        xml += "<vBCSTRet>0.00" + "</vBCSTRet>";
                    }

                    xml += "<pST>17.50</pST>";

                    if (produtosCursor.getIcmfp() != 0) {
                        xml += "<vICMSSubstituto>" + formatoValor.format(produtosCursor.getIcmfp()) + "</vICMSSubstituto>";
                    } else if (produtosCursor.getIcmsf() != 0) {
                        xml += "<vICMSSubstituto>" + formatoValor.format(produtosCursor.getIcmsf() * itens.getQuantidade() * 0.175) + "</vICMSSubstituto>";
                    } else {
                        xml += "<vICMSSubstituto>0.00" + "</vICMSSubstituto>";
                    }

                    if (produtosCursor.getIcmsf() != 0) {
                        xml += "<vICMSSTRet>" + formatoValor.format(produtosCursor.getIcmsf() * itens.getQuantidade()) + "</vICMSSTRet>";
                    } else {
                        xml += "<vICMSSTRet>0.00" + "</vICMSSTRet>";
                    }

                    if (fixo == 1) {
                        xml += "<pRedBCEfet>0.00</pRedBCEfet>" +
                                "<vBCEfet>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBCEfet>" +
                                "<pICMSEfet>17.50</pICMSEfet>" +
                                "<vICMSEfet>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * 0.175) + "</vICMSEfet>";
                    }
                    xml += "</ICMS60>";
                } else if (prod.getCst().substring(1, 3).equalsIgnoreCase("10")) {
                    // In this branch the base is accumulated unrounded, unlike the other CSTs.
                    baseIcms += itens.getPreco() * itens.getQuantidade();
                    try {
                        valorIcms += Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms()/100 * (itens.getPreco() * itens.getQuantidade())).replace('.',',')).doubleValue());
                        deduzIcms = Double.valueOf(formatoValor.parse(formatoValor.format(prod.getIcms() / 100 * (itens.getPreco() * itens.getQuantidade())).replace('.', ',')).doubleValue());
                    } catch (ParseException e) {
                        deduzIcms = 0;
                        e.printStackTrace();
                    }
                    double valorTotalST = 0;

                    valorIpiIcm = itens.getPreco() * itens.getQuantidade() * (prod.getIpi() / 100);
                    valorTotalIcm = (itens.getPreco() * itens.getQuantidade() * prod.getBase()/ 100) + valorIpiIcm;
                    valorTotalIcm = (valorTotalIcm * ((prod.getSt() + 100) / 100));
                    valorTotalIcms = (prod.getIcmSt()/100) * valorTotalIcm;

                    if (prod.getIcmSt() == 0) {
                        valorTotalIcms = 0;
                    } else {
                        valorTotalIcms = valorTotalIcms - itens.getPreco() * itens.getQuantidade() * prod.getBase() / 100 * prod.getIcms() / 100;
                    }

                    // Rounds the ST value to cents, e.g. 9.176 to 9.18, before adding to the
                    // total; the item tag prints its own formatted value.
                    valorTotalST = Math.round(valorTotalIcms * 100.0d);
                    valorTotalST = valorTotalST / 100.0d;
                    baseSt += Utilitarios.valorDecimal2(valorTotalIcm);
                    xml += "<ICMS10><orig>" + prod.getCst().substring(0, 1) + "</orig><CST>" + prod.getCst().substring(1, 3) + "</CST>" +
                            "<modBC>3</modBC>" +
                            "<vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBC>" +
                            "<pICMS>" + formatoValor.format(prod.getIcms()) + "</pICMS>" +
                            "<vICMS>" + formatoValor.format(prod.getIcms() / 100 * (itens.getPreco() * itens.getQuantidade())) + "</vICMS>" +
                            "<modBCST>4</modBCST>" +
                            "<vBCST>" + formatoValor.format(valorTotalIcm) + "</vBCST>" +
                            "<pICMSST>" + formatoValor.format(prod.getIcmSt()) + "</pICMSST>" +
                            "<vICMSST>" + formatoValor.format(valorTotalIcms) + "</vICMSST>" +
                            "</ICMS10>";
                    valorSt += valorTotalST;
                }
            }

            xml += "</ICMS>";

            // IPI is only emitted for regular issuers: rate 0 gives non-taxed CST 51, otherwise
            // CST 50 on the full item value.
            if (!filial.getSimples().equalsIgnoreCase("S")) {
                if (produtosCursor.getIpi() == 0) {
                    xml += "<IPI><cEnq>999</cEnq><IPINT><CST>51</CST></IPINT></IPI>";
                } else {
                    valorIpi += Utilitarios.valorDecimal2(itens.getPreco() * itens.getQuantidade() * (produtosCursor.getIpi() / 100));
                    xml += "<IPI><cEnq>999</cEnq><IPITrib><CST>50</CST>" +
                            "<vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade()) + "</vBC>" +
                            "<pIPI>" + formatoValor.format(produtosCursor.getIpi()) + "</pIPI>" +
                            "<vIPI>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() * (produtosCursor.getIpi() / 100)) + "</vIPI>" +
                            "</IPITrib></IPI>";
                }
            }
            // With deduzirPisCofins set, the ICMS is not subtracted and PIS/COFINS are computed on
            // the full item value. The flag is false as initialised and is not changed in this
            // method.
            if (deduzirPisCofins){
                deduzIcms =0;
            }

            xml += "<PIS>";

            // Simples issuers always declare PIS/COFINS as CST 99 with zero values and add nothing
            // to the totals.
            if (filial.getSimples().equalsIgnoreCase("S")) {
                xml += "<PISOutr><CST>99</CST><vBC>0.00</vBC><pPIS>0.00</pPIS><vPIS>0.00</vPIS></PISOutr>";
            }else if (produtosCursor.getPis() == 0) {
            xml += "<PISNT><CST>06</CST></PISNT>";
            } else {
                // PIS base is item value minus this item's ICMS, e.g. 100.00 with 17.5% ICMS
                // (17.50) and 1.65% PIS gives base 82.50 and PIS 1.36.
                valorPis += Utilitarios.valorDecimal2(produtosCursor.getPis() / 100 *  (itens.getPreco() * itens.getQuantidade() - deduzIcms));
                xml += "<PISAliq><CST>01</CST><vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() - deduzIcms) + "</vBC>" +
                        "<pPIS>" + formatoValor.format(produtosCursor.getPis()) + "</pPIS>" +
                        "<vPIS>" + formatoValor.format(produtosCursor.getPis() / 100 * (itens.getPreco() * itens.getQuantidade() - deduzIcms)) + "</vPIS>" +
                        "</PISAliq>";
            }

            xml += "</PIS><COFINS>";

            if (filial.getSimples().equalsIgnoreCase("S")) {
                xml += "<COFINSOutr><CST>99</CST><vBC>0.00</vBC><pCOFINS>0.00</pCOFINS><vCOFINS>0.00</vCOFINS></COFINSOutr>";
            } else if (produtosCursor.getCofins() == 0) {
                xml += "<COFINSNT><CST>06</CST></COFINSNT>";
            } else {
                valorCofins += Utilitarios.valorDecimal2(produtosCursor.getCofins() / 100 * (itens.getPreco() * itens.getQuantidade() - deduzIcms));
                xml += "<COFINSAliq><CST>01</CST><vBC>" + formatoValor.format(itens.getPreco() * itens.getQuantidade() - deduzIcms) + "</vBC>" +
                        "<pCOFINS>" + formatoValor.format(produtosCursor.getCofins()) + "</pCOFINS>" +
                        "<vCOFINS>" + formatoValor.format(produtosCursor.getCofins() / 100 * (itens.getPreco() * itens.getQuantidade() - deduzIcms)) + "</vCOFINS>" +
                        "</COFINSAliq>";
            }
            xml += "</COFINS>";

            xml += "</imposto></det>";
        }

        xml += "<total><ICMSTot><vBC>" + formatoValor.format(baseIcms) + "</vBC>" +
                "<vICMS>" + formatoValor.format(valorIcms) +  "</vICMS>" +
                "<vICMSDeson>0.00</vICMSDeson>" +
                "<vFCPUFDest>0.00</vFCPUFDest>" +
                "<vFCP>0.00</vFCP>"+
                "<vBCST>" + formatoValor.format(baseSt) + "</vBCST>" +
                "<vST>" + formatoValor.format(valorSt) + "</vST>" +
                "<vFCPST>0.00</vFCPST>" +
                "<vFCPSTRet>0.00</vFCPSTRet>" +
                "<vProd>" + formatoValor.format(valorProdutos) +"</vProd>"+
                "<vFrete>0.00</vFrete>" +
                "<vSeg>0.00</vSeg>" +
                "<vDesc>0.00</vDesc>" +
                "<vII>0.00</vII>" +
                "<vIPI>" + formatoValor.format(valorIpi) + "</vIPI>" +
                "<vIPIDevol>0.00</vIPIDevol>" +
                "<vPIS>" + formatoValor.format(valorPis) + "</vPIS>" +
                "<vCOFINS>" + formatoValor.format(valorCofins) + "</vCOFINS>" +
                "<vOutro>0.00</vOutro>" +
                "<vNF>" + formatoValor.format(valorIpi+valorSt+valorProdutos) + "</vNF>" +
                "<vTotTrib>0.00</vTotTrib></ICMSTot></total>";

        xml += "<transp><modFrete>9</modFrete><vol><qVol>1</qVol><esp>Volume(s)</esp><pesoL>0.000</pesoL><pesoB>0.000</pesoB></vol></transp>";

        double descontoTitulo = 0;
        String simples = "";

        if (filial.getSimples().equalsIgnoreCase("S")) {
            if (creditoSimples > 0) {
                simples = "EMPRESA OPTANTE PELO SIMPLES NACIONAL, GERA " + formatoValor.format(mestre.getIcmSimples()) +"% DE CREDITO DE ICMS NO VALOR DE R$: " + formatoValor.format(creditoSimples);
            } else {
                simples = "EMPRESA OPTANTE PELO SIMPLES NACIONAL, NAO GERA CREDITO DE ICMS E IPI";
            }
        }
        if (pedido.getOrdemCompra() != null && !pedido.getOrdemCompra().equalsIgnoreCase("")){
            simples += " O.C Num: " + pedido.getOrdemCompra();
        }
        
        String formaPag;
        // Payment forms 748 and 41 with installments produce a bill with duplicates and tPag 14;
        // otherwise tPag 01. itensTitulo must have been filled before this call; each row holds
        // the due date dd/MM/yyyy at index 1 and the value at index 2, which may use a comma as
        // decimal separator.
        if ((pedido.getForma() == 748 || pedido.getForma() == 41) && itensTitulo.size() > 0) {
            xml += "<cobr><fat><nFat>" + "001" + "</nFat><vOrig>" +
                    formatoValor.format(valorIpi + valorSt + valorProdutos) +
                    "</vOrig><vDesc>" + "0" + "</vDesc><vLiq>" +
                    formatoValor.format(valorIpi + valorSt + valorProdutos) +
                    "</vLiq></fat>";

            double valorTotalTitulos = 0;
            for (int x = 0; x < itensTitulo.size(); x++) {
                valorTotalTitulos += Double.parseDouble(itensTitulo.get(x).get(2).toString().replace(",","."));
            }

            double valorVarejoTotal = valorIpi + valorSt + valorProdutos;

            // Any difference between the installment sum and the note total is added to the first
            // duplicate, so the duplicates add up to vNF, e.g. total 100.00 with three titles of
            // 33.33 adds 0.01 to the first.
            if (valorTotalTitulos != valorVarejoTotal){
                descontoTitulo = valorVarejoTotal - valorTotalTitulos;
            }

            for (int x = 0; x < itensTitulo.size(); x++) {
                String[] dData = itensTitulo.get(x).get(1).toString().split("/");

                if (x == 0){
                    // The "00" prefix only gives three digits for up to nine installments; a tenth
                    // becomes 0010.
                    xml += "<dup><nDup>00" + (x+1) + "</nDup><dVenc>" +
                            dData[2] + "-" + dData[1] + "-" + dData[0] +
                            "</dVenc><vDup>" + formatoValor.format(Double.parseDouble(itensTitulo.get(x).get(2).toString().replace(",",".")) + descontoTitulo) +
                            "</vDup></dup>";
                } else {
                    xml += "<dup><nDup>00" + (x+1) + "</nDup><dVenc>" +
                            dData[2] + "-" + dData[1] + "-" + dData[0] +
                            "</dVenc><vDup>" + formatoValor.format(Double.parseDouble(itensTitulo.get(x).get(2).toString().replace(",","."))) +
                            "</vDup></dup>";
                }
            }
            xml += "</cobr>";
            formaPag = "14";
        }else{
            formaPag = "01";
        }
        xml += "<pag><detPag><tPag>" + formaPag  + "</tPag><vPag>" + formatoValor.format(valorIpi + valorSt + valorProdutos) + "</vPag></detPag></pag>";

        // btBanco must already be bound to a view, and mestre must have a non-null remessa and the
        // order a non-null obs, or this line throws.
        xml += "<infAdic><infCpl>BANCO: " + btBanco.getText() + " VENDEDOR: " + mestre.getNome() + " PEDIDO DE VENDA: " + pedA + ", " + mestre.getRemessa().trim().replaceAll("/", ".") + "," + pedido.getObs().trim().toUpperCase() + simples +"</infCpl></infAdic>";

        xml += "</infNFe></NFe>";
        // Runs over the whole document, so every comma becomes a dot: this also changes commas
        // inside names, addresses, observations and the infCpl text, not only decimal separators.
        xml = xml.replaceAll(",",".");
        xml = xml.replaceAll("\uFFFD", "");
        // Ampersands are dropped rather than escaped, so any name or description containing one
        // loses it; other XML-special characters such as < are left as they are.
        xml = xml.replaceAll("&","");
        xml = xml.replaceAll("\n", "");
        xml = xml.replaceAll("\r", "");
        xml = xml.replaceAll("\t", "");

        // Without a number from the order, the next number is taken from the filial counter and
        // then advanced by one. When nfeAltera is nonzero the counter is left unchanged.
        if (nNFe == 0){
            BancoDados.FilialCursor filialCursor = db.RetornarFilial(" where fil_codigo = 1");
            filialCursor.moveToFirst();
            nNFe = filialCursor.getNfe();
            filialCursor.close();
        }
        
        if (nfeAltera == 0){
            db.UpdateFilial(1, (nNFe+1));
        }
        cidadesCursor.close();
        cliente.close();
        filialCidade.close();
        itens.close();
        pedido.close();

        // The XML is sent in the background when online; when offline, the message and key are
        // stored on the order under nNFePedido and the screen closes with RESULT_OK. The true
        // return value does not indicate transmission success.
        if (isOnline()){
            new AsyncTaskNFe().execute(mestre.getEmpresa().replaceAll(" ","_").toString(), chave ,xml);
        }else{
            Utilitarios.informa(this, "Sem conexão com a internet!");
            db.UpdatePedido_Mestre(nNFePedido, "Sem conexão com a internet!", chave);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        mestre.close();
        db.close();
        return true;
    }
}
